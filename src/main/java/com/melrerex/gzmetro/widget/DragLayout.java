/*
 * Slides the last child sideways by touch to uncover the views beneath it, within 0 to 70% of the
 * layout width, and animates it to the nearer end on release. onInterceptTouchEvent records the
 * start of each gesture and takes it over once it moves far enough; onTouchEvent then moves and
 * settles the child, whose translation getStatus reads back.
 */
package com.melrerex.gzmetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Side menu layout: the first child is the menu, the second the main content. Dragging the main
 * content to the right uncovers the menu (up to 70% of the width); on release it settles open or
 * closed, whichever is nearer.
 */
public class DragLayout extends FrameLayout {

    public enum Status {
        Drag, Open, Close
    }

    private float downX;
    private float startOffset;
    private boolean dragging;

    public DragLayout(Context context) {
        super(context);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View mainView() {
        return getChildAt(getChildCount() - 1);
    }

    private float range() {
        return getWidth() * 0.7f;
    }

    public Status getStatus() {
        // The status comes from the child's translation alone, so a view still mid-animation reads
        // as Drag.
        float offset = mainView() == null ? 0 : mainView().getTranslationX();
        if (offset <= 0) {
            return Status.Close;
        }
        if (offset >= range()) {
            return Status.Open;
        }
        return Status.Drag;
    }

    public void open() {
        mainView().animate().translationX(range()).setDuration(200).start();
    }

    public void close() {
        mainView().animate().translationX(0).setDuration(200).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startOffset = mainView() == null ? 0 : mainView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The layout takes over the gesture only after a horizontal move of more than 24
                // dp; shorter moves stay with the children.
                if (Math.abs(ev.getX() - downX) > 24 * getResources().getDisplayMetrics().density) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mainView() == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The offset is clamped to 0..range: with a width of 1000 the range is 700, and a
                // drag of +900 from 0 stops at 700.
                float offset = Math.max(0, Math.min(range(), startOffset + ev.getX() - downX));
                mainView().setTranslationX(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The view settles at the nearer end: with a range of 700, a release at 400 opens
                // and one at 350 closes.
                if (mainView().getTranslationX() > range() / 2) {
                    open();
                } else {
                    close();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
