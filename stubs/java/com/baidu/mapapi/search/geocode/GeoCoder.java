/*
 * Stand-in for Baidu's GeoCoder (a map service that can't be had): reverse geocoding hands on to
 * Android's Geocoder, so the host supplies the address; the answer comes on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The first address line that Android's Geocoder gives for the point, or null, as Baidu's results have none then. */
    public static String addressOf(double latitude, double longitude) {
        try {
            List<Address> found = SDKInitializer.getGeocoder().getFromLocation(latitude, longitude, 1);
            if (found != null && !found.isEmpty()) return found.get(0).getAddressLine(0);
        } catch (java.io.IOException e) {
            // no geocoder: no address
        }
        return null;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(addressOf(option.location.latitude, option.location.longitude));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetReverseGeoCodeResult(result);
        });
        return true;
    }

    /** Releases the search: answers still on their way reach no one. */
    public void destroy() {
        listener = null;
    }
}
