/* Stand-in for Baidu's BDLocation: a fix (type 61, from the device) or none (type 62). */
package com.baidu.location;

/**
 * Once made, its values cannot change: it has no setters, unlike Baidu's BDLocation.
 */
public class BDLocation {
    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String addrStr;

    BDLocation(int locType, double latitude, double longitude, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
