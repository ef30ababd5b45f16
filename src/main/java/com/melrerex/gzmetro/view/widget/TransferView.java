/*
 * Draws in a fixed order: two half-height colour bands, then a white disc over the centre, then a
 * ring made of two half arcs in the same two colours. Each half of the ring therefore matches the
 * band behind it. Both colours are grey until setColor is called.
 */
package com.melrerex.gzmetro.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The transfer point of a route time line: the upper half is drawn in the colour of the line
 * left, the lower half in the colour of the line taken, with a ring at the middle.
 */
public class TransferView extends View {

    private int topColor = Color.GRAY;
    private int bottomColor = Color.GRAY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TransferView(Context context) {
        super(context);
    }

    public TransferView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransferView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int topColor, int bottomColor) {
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        // The style is reset because the previous onDraw left the shared paint in STROKE mode.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(topColor);
        canvas.drawRect(0, 0, w, cy, paint);
        paint.setColor(bottomColor);
        canvas.drawRect(0, cy, w, h, paint);
        // The disc's diameter equals the shorter side; a 20x60 view gets a radius of 10 centred at
        // (10,30).
        float radius = Math.min(w, h) / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is a third of the radius but at least 2px; a radius of 10 gives about 3.3px.
        paint.setStrokeWidth(Math.max(2f, radius / 3f));
        paint.setColor(topColor);
        // Angles grow clockwise from the positive x axis and y points down, so 180 to 360 is the
        // upper half and 0 to 180 below is the lower half. The four-float drawArc overload needs
        // API 21.
        canvas.drawArc(cx - radius * 0.8f, cy - radius * 0.8f, cx + radius * 0.8f, cy + radius * 0.8f, 180, 180, false, paint);
        paint.setColor(bottomColor);
        canvas.drawArc(cx - radius * 0.8f, cy - radius * 0.8f, cx + radius * 0.8f, cy + radius * 0.8f, 0, 180, false, paint);
    }
}
