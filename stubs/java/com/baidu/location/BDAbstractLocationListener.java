/* Stand-in for Baidu's location SDK (a device service): where a fix is delivered. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
