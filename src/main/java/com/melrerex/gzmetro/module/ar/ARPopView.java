/*
 * Builds the floating label shown over the camera view for one place: a name, two line labels, an
 * optional entrance row and a distance, plus the place's stored coordinates. The owner fills the
 * fields, calls calculate with the user's position to refresh the distance text, and paints the
 * inflated layout itself through draw(Canvas, Rect).
 */
package com.melrerex.gzmetro.module.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;

public class ARPopView extends LinearLayout {

    private View child;

    private View llEntrance;

    private TextView tvName, tvLine1, tvLine2, tvEntrance, tvDistance;

    private double longitude, latitude;

    private String name;

    public ARPopView(Context context) {
        super(context);
        // The layout is inflated without a parent and then added, so the findViewById calls below
        // search this view's own subtree and must come after addView.
        child = LayoutInflater.from(context).inflate(R.layout.ar_pop_view, null);
        this.addView(child, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        llEntrance = findViewById(R.id.ll_entrance);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvLine1 = (TextView) findViewById(R.id.tv_line1);
        tvLine2 = (TextView) findViewById(R.id.tv_line2);
        tvEntrance = (TextView) findViewById(R.id.tv_entrance);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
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
        tvName.setText(name);
    }

    public void setEntrance(String entrance) {
        // A null or empty entrance hides the whole entrance row with GONE, so it takes no space;
        // any other text shows the row again.
        if (TextUtils.isEmpty(entrance)) {
            llEntrance.setVisibility(View.GONE);
        } else {
            llEntrance.setVisibility(View.VISIBLE);
            tvEntrance.setText(entrance);
        }
    }

    public float calculate(double latitude, double longitude) {
        float[] result = new float[3];
        // result[0] receives the distance in metres from the given position to the stored one; for
        // 123.6 m the label reads 124 followed by the meter string.
        Location.distanceBetween(latitude, longitude, this.latitude, this.longitude, result);
        tvDistance.setText(Math.round(result[0]) + MetroApp.getAppInstance().getString(R.string.meter));
        return result[0];
    }

    public TextView getTvLine1() {
        return tvLine1;
    }

    public TextView getTvLine2() {
        return tvLine2;
    }

    public void draw(Canvas canvas, Rect rect) {
        if (rect == null) {
            return;
        }
        // The canvas is shifted so the child's origin lands at rect's top-left, then shifted back
        // so later drawing on the same canvas is not offset.
        canvas.translate(rect.left, rect.top);
        child.draw(canvas);
        canvas.translate(-rect.left, -rect.top);
    }
}
