/*
 * Keeps one int status that both the touch handler and onDraw read. A finger lift flips it and
 * redraws; drawing puts the knob at the right end when the status is 1 and at the left end when it
 * is 0. The view measures itself at 48x28dp unless the parent imposes a size.
 */
package com.melrerex.gzmetro.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn as a track with a round knob. Status 1 is on, 0 is off. A tap flips the
 * status and calls the OnSwitchListener, unless setSwitchEnable(false) was called; a click
 * listener set on the view is called on every tap either way. setCurrentStatus does not call the
 * listener.
 */
public class SwitchButton extends View {

    public interface OnSwitchListener {
        void onSwitch();
    }

    /**
     * Holds only 0 or 1, because setCurrentStatus maps any other value to 0 and the toggle
     * switches between the two.
     */
    private int currentStatus = 0;
    private boolean switchEnable = true;
    private OnSwitchListener onSwitchListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int status) {
        currentStatus = status == 1 ? 1 : 0;
        invalidate();
    }

    public void setSwitchEnable(boolean enable) {
        switchEnable = enable;
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        onSwitchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize treats 48dp as the desired size but follows an EXACTLY or AT_MOST spec from
        // the parent.
        int w = resolveSize((int) (48 * density), widthMeasureSpec);
        int h = resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes no touches, so it neither flips nor fires a click.
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (switchEnable) {
                // The status flips before the listener runs, so getCurrentStatus inside onSwitch
                // already returns the new value.
                currentStatus = currentStatus == 1 ? 0 : 1;
                invalidate();
                if (onSwitchListener != null) {
                    onSwitchListener.onSwitch();
                }
            }
            // Runs even when switching is disabled, so click listeners and accessibility still see
            // the tap.
            performClick();
        }
        // Returning true for every event, ACTION_DOWN included, is what makes the later ACTION_UP
        // arrive here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height gives fully round ends.
        float r = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(currentStatus == 1 ? Color.parseColor("#4CD964") : Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(rect, r, r, paint);
        // The knob is inset by 1/14 of the height; at 28px tall, r is 14, the inset is 2 and the
        // knob radius is 12.
        float inset = h / 14f;
        // The knob's centre sits r from one end, so the knob is centred in that rounded cap.
        float cx = currentStatus == 1 ? w - r : r;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, r, r - inset, paint);
    }
}
