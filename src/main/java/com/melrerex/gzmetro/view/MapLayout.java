/*
 * Wraps an AMap MapView in a LinearLayout and forwards the host's lifecycle calls to it, but
 * creates the map only once the app reports privacy consent. onCreate stores its context and
 * listener before checking consent. If consent is missing at that point, a later onResume can
 * build the map with those same arguments once consent changes. Every other lifecycle method
 * checks for a null map view first, so each does nothing until creation has succeeded.
 */
package com.melrerex.gzmetro.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.melrerex.gzmetro.MetroApp;

public class MapLayout extends LinearLayout {
    private AMap aMap;
    MapView mapView;
    /**
     * isInit is static, so every MapLayout shares it. The context and listener from the most recent
     * onCreate call are the ones onResume reuses.
     */
    private static boolean isInit = false;
    private Context context;
    private AMap.OnMapLoadedListener listener;

    public MapLayout(Context context) {
        super(context);
    }

    public MapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        } else if (MetroApp.hasAgreePrivacyChange()) {
            // Passes a null saved state, so a map built here starts fresh. onCreate checks consent
            // again and may still leave mapView null, which is why the second null check follows.
            onCreate(context, null, listener);
            if (mapView != null) {
                mapView.onResume();
            }
        }
    }

    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void onCreate(Context context, Bundle savedInstanceState, AMap.OnMapLoadedListener listener) {
        this.context = context;
        this.listener = listener;
        if (!MetroApp.hasAgreePrivacy()) {
            // 未同意隐私权限
            return;
        }
        isInit = true;
        mapView = new MapView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mapView.setLayoutParams(layoutParams);
        // Removes earlier children so a repeated onCreate replaces the previous map view instead
        // of stacking a second one beside it.
        removeAllViews();
        addView(mapView);
        // The MapView's own onCreate runs before getMap, and the load listener and the hidden zoom
        // buttons are then applied to the map it returns.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMapLoadedListener(listener);
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    public void changeSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    public void onDestroyView() {
        if (aMap != null) {
            // Clears what is drawn on the map but keeps the MapView; onDestroy is the call that
            // forwards destruction to the MapView.
            aMap.clear();
        }
    }

    public AMap getAMap() {
        return aMap;
    }

    public MapView getMapView() {
        return mapView;
    }

    public boolean isInit() {
        // Reports the shared static flag. It is true once any instance has passed the consent
        // check, even if this instance has no map yet.
        return isInit;
    }
}
