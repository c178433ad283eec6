/*
 * Stand-in for Baidu's LocationClient (a device service): it hands on to Android's
 * LocationManager (last known fix) and Geocoder (address), so the host supplies the values, and
 * reports on the main thread, again every scanSpan ms (1000 or more) until stopped.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void requestLocation() {
        handler.post(this::locate);
    }

    private void locate() {
        if (!started) return;
        BDLocation result = new BDLocation(62, 0, 0, "");
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (fix != null) {
                String addr = option.needAddress ? GeoCoder.addressOf(fix.getLatitude(), fix.getLongitude()) : "";
                result = new BDLocation(61, fix.getLatitude(), fix.getLongitude(), addr);
            }
        } catch (SecurityException e) {
            // no permission: no fix this time
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(result);
        if (started && option.scanSpan >= 1000) handler.postDelayed(this::locate, option.scanSpan);
    }
}
