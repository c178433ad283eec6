/*
 * Stand-in for Baidu's BaiduMap (a map renderer that can't be had): it keeps the centre, zoom and
 * markers, and turns a tap on its MapView into a point with a flat projection around the centre.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    private final MapView view;
    private MapStatus status = new MapStatus.Builder().build();
    private final List<Marker> markers = new ArrayList<>();
    private boolean myLocationEnabled;
    private OnMapClickListener clickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        status = update.status;
        view.invalidate();
    }

    List<Marker> getMarkers() {
        return markers;
    }

    /** Degrees per pixel at the current zoom (256 px show the whole world at zoom 0). */
    private double degreesPerPixel() {
        return 360.0 / (256 * Math.pow(2, status.zoom));
    }

    LatLng pointAt(float x, float y) {
        double d = degreesPerPixel();
        return new LatLng(status.target.latitude - (y - view.getHeight() / 2f) * d,
                status.target.longitude + (x - view.getWidth() / 2f) * d);
    }

    float[] pixelOf(LatLng point) {
        double d = degreesPerPixel();
        return new float[]{(float) (view.getWidth() / 2f + (point.longitude - status.target.longitude) / d),
                (float) (view.getHeight() / 2f - (point.latitude - status.target.latitude) / d)};
    }

    void tap(float x, float y) {
        if (clickListener != null) clickListener.onMapClick(pointAt(x, y));
    }
}
