/*
 * Forwards every onOverScrolled call to all registered listeners, in the order they were added.
 * ScrollView calls it as the scroll position changes, with the clamped flags set when a scroll is
 * stopped at an edge.
 */
package com.melrerex.gzmetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView that reports every scroll position (and whether it hit an edge) to its listeners.
 */
public class MyScrollView extends ScrollView {

    public interface ScrollChangeListener {
        void ScrollChanged(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    private final List<ScrollChangeListener> listeners = new ArrayList<>();

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnScrollChangeListener(ScrollChangeListener listener) {
        // A listener added twice is called twice for each scroll change.
        listeners.add(listener);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // The super call applies the new position, so listeners see it already in place.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        for (ScrollChangeListener listener : listeners) {
            listener.ScrollChanged(scrollX, scrollY, clampedX, clampedY);
        }
    }
}
