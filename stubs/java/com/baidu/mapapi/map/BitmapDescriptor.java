/* Stand-in for Baidu's BitmapDescriptor: a marker's picture, by resource. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
