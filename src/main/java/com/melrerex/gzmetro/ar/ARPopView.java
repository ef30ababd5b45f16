/*
 * Builds the label card for one station on the AR screen. The constructor inflates ar_pop_view and
 * caches its text views, and the setters fill in the name and exit text. calculate measures the
 * distance from a given position to the stored coordinates and shows it. draw(Canvas, Rect) paints
 * the inflated child at a rectangle's top-left corner. setLatitude and setLongitude must be called
 * before calculate, since it reads those fields.
 */
package com.melrerex.gzmetro.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;

public class ARPopView extends LinearLayout {

    private TextView tv_name;//站名
    private TextView tv_line1;//线路1
    private TextView tv_line2;//线路2
    private TextView tv_entrance;//出口
    private View ll_entrance;
    private TextView tv_distance;//距离

    private String name;
    private double latitude, longitude;

    private View child;

    public ARPopView(Context context) {
        super(context);
        // The layout is inflated with a null parent and then added with MATCH_PARENT params, so
        // its root's own layout params are not used.
        child = LayoutInflater.from(context).inflate(R.layout.ar_pop_view, null);
        addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ll_entrance = findViewById(R.id.ll_entrance);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_line1 = (TextView) findViewById(R.id.tv_line1);
        tv_line2 = (TextView) findViewById(R.id.tv_line2);
        tv_entrance = (TextView) findViewById(R.id.tv_entrance);
        tv_distance = (TextView) findViewById(R.id.tv_distance);

    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        tv_name.setText(name);
    }

    /**
     * A null entrance removes the whole exit row with GONE. Any non-null string, even an empty
     * one, shows it.
     */
    public void setEntrance(String entrance) {
        if (entrance == null) {
            ll_entrance.setVisibility(View.GONE);
        } else {
            ll_entrance.setVisibility(View.VISIBLE);
            tv_entrance.setText(entrance);
        }
    }

    /**
     * distanceBetween writes the distance in metres into results[0]. The label shows it rounded,
     * so 152.6 becomes "153" plus the meter string, while the method returns the unrounded float.
     */
    public float calculate(double lat, double lon) {
        float[] results = new float[3];
        Location.distanceBetween(lat, lon, latitude, longitude, results);
        tv_distance.setText(Math.round(results[0]) + MetroApp.getAppInstance().getString(R.string.meter));
        return results[0];
    }

    public TextView getTv_line1() {
        return tv_line1;
    }

    public TextView getTv_line2() {
        return tv_line2;
    }

    /**
     * Paints outside normal layout: the canvas is shifted to the rect's corner, the child is
     * drawn, and the shift is undone so later drawing on the same canvas is not offset. A null
     * rect draws nothing.
     */
    public void draw(Canvas canvas, Rect rect) {
        if (rect == null) {
            return;
        }
        canvas.translate(rect.left, rect.top);
        child.draw(canvas);
        canvas.translate(-rect.left, -rect.top);
    }

}
