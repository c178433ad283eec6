/*
 * Stand-in for Baidu's MapView (a map renderer that can't be had): a plain surface that draws the
 * markers at their places and reports a tap to its BaiduMap.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE3EED9);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.tap(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : map.getMarkers()) {
            Drawable icon = getContext().getDrawable(marker.options.icon.resourceId);
            float[] at = map.pixelOf(marker.getPosition());
            int w = icon.getIntrinsicWidth(), h = icon.getIntrinsicHeight();
            icon.setBounds((int) at[0] - w / 2, (int) at[1] - h, (int) at[0] + w / 2, (int) at[1]);
            icon.draw(canvas);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
