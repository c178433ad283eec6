/* Stand-in for Baidu's LocationClientOption: what LocationClient is asked for. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    int scanSpan;
    boolean needAddress;

    public void setOpenGps(boolean open) {
    }

    /** Coordinates are the device's own here. */
    public void setCoorType(String type) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setScanSpan(int millis) {
        scanSpan = millis;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }
}
