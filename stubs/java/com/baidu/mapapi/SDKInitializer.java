/*
 * Stand-in for Baidu's SDKInitializer: with the application context it opens the one Android
 * Geocoder through which the location and geocoder stand-ins name places, so the host supplies
 * the addresses.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class SDKInitializer {
    private static Geocoder geocoder;

    public static void initialize(Context applicationContext) {
        geocoder = new Geocoder(applicationContext);
    }

    public static Geocoder getGeocoder() {
        return geocoder;
    }
}
