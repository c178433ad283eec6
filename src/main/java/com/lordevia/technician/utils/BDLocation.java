/*
 * Holds one shared location listener that sets up and starts a location client, then passes the
 * first accepted fix to a callback and stops the client. Callers register a callback with
 * setLocation and then call init with any Context. After that, onReceiveLocation runs on each
 * update until a fix with an accepted type arrives.
 */
package com.lordevia.technician.utils;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDLocation extends BDAbstractLocationListener{
    /**
     * Created eagerly, so the same listener receives every update in the process.
     */
    private static BDLocation INSTANCE = new BDLocation();
    LocationClient mLocationClient = null;
    private BDLocation.Location location;
    public void setLocation(BDLocation.Location location) {
        this.location = location;
    }

    private BDLocation() {}
    public static BDLocation getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mLocationClient = new LocationClient(context.getApplicationContext()); //声明LocationClient类
        // Registers this same singleton, so its location field receives the results and must be
        // set before init runs.
        mLocationClient.registerLocationListener(getInstance()); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Requests repeat every 1000 ms until stop is called.
        option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    public void stop() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }   }
    public interface Location {
        void result(com.baidu.location.BDLocation bdLocation);
    }

    @Override
    public void onReceiveLocation(com.baidu.location.BDLocation location) {
        //Receive Location
        if (location.getLocType() == 61 ||
                location.getLocType() == 161 || location.getLocType() == 66)  {
            this.location.result(location);
            // Stopping after the first accepted fix makes each init a one-shot request.
            BDLocation.getInstance().stop();
        }
    }
}
