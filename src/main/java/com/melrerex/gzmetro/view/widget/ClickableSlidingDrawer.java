package com.melrerex.gzmetro.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SlidingDrawer;

/**
 * SlidingDrawer whose handle may hold clickable views (buttons, text links): a touch that lands
 * on a clickable child of the handle goes to that child instead of dragging the drawer.
 */
@SuppressWarnings("deprecation")
public class ClickableSlidingDrawer extends SlidingDrawer {

    private final Rect hitRect = new Rect();

    public ClickableSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View handle = getHandle();
        if (handle instanceof ViewGroup) {
            int x = (int) event.getX() - handle.getLeft();
            int y = (int) event.getY() - handle.getTop();
            ViewGroup group = (ViewGroup) handle;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && child.isClickable()) {
                    child.getHitRect(hitRect);
                    if (hitRect.contains(x, y)) {
                        return false;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
