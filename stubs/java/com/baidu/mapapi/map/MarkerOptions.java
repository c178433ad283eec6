/* Stand-in for Baidu's MarkerOptions: where a marker goes and how it looks. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** The stand-in map drags no markers. */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
