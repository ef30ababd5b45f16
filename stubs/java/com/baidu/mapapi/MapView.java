/*
 * Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi, not served: native renderer and Baidu's
 * servers). A plain view with a neutral background in place of
 * the map tiles; it holds the overlays and child views put on it.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final MapController mController = new MapController();
    private final Projection mProjection = new Projection(this);
    private final List<Overlay> mOverlays = new ArrayList<>();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEDEBE6);
    }

    public MapController getController() {
        return mController;
    }

    public Projection getProjection() {
        return mProjection;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public void setDrawOverlayWhenZooming(boolean on) {
    }

    /** A child placed on the map; alignment is a Gravity (BOTTOM_CENTER is bottom, centred). */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public static final int BOTTOM_CENTER = 81;

        public GeoPoint point;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height, alignment);
            this.point = point;
        }
    }
}
