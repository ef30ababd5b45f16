/*
 * Vertical layout for one exit, built in code: a 48 dp title bar and, below it, a MapLayout that
 * takes the rest of the height. The map is created lazily on the first load, and its loaded
 * callback centres the camera on the exit at zoom 17 and adds a marker. load, leave and destory
 * pass the resume, pause and destroy steps on to the map layout, with destory the last of them.
 */
package com.melrerex.gzmetro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

/**
 * Page for one station exit: a title bar with the exit's road name and a map centred on the
 * exit with a marker on it. The map is built on load() and follows leave()/destory().
 */
public class StreetDetailView extends LinearLayout {

    private final Context context;
    private final LatLng position;
    private final MapLayout mapLayout;

    public StreetDetailView(Context context, double longitude, double latitude, String road) {
        super(context);
        this.context = context;
        // The constructor takes longitude before latitude, while LatLng takes latitude first,
        // hence the swapped order.
        this.position = new LatLng(latitude, longitude);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.parseColor("#0288CE"));
        int pad = (int) (12 * density);
        TextView back = new TextView(context);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) StreetDetailView.this.context).finish();
            }
        });
        TextView title = new TextView(context);
        title.setText(road);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        titleBar.addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleBar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // Keeps 48 dp free at the right end of the bar, so the centred title sits between the back
        // button and that space.
        titleBar.setPadding(0, 0, (int) (48 * density), 0);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));

        mapLayout = new MapLayout(context);
        // Zero height with weight 1 gives the map all the height below the title bar.
        addView(mapLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void load() {
        // The map is only created when the layout has none yet, so later load calls just resume it
        // and do not set up the camera and marker again.
        if (mapLayout.getMapView() == null) {
            mapLayout.onCreate(context, null, new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    AMap aMap = mapLayout.getAMap();
                    // The map is centred first and then zoomed, both only once the map reports it
                    // has loaded.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(position));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                    aMap.addMarker(new MarkerOptions().position(position));
                }
            });
        }
        mapLayout.onResume();
    }

    public void leave() {
        // Pauses the map; a later load resumes the same map.
        mapLayout.onPause();
    }

    public void destory() {
        // Ends the map's lifecycle, so it is called after leave, when the page is done.
        mapLayout.onDestroy();
    }
}
