/*
 * Staggered grid layout manager that scales horizontal scroll distance by a ratio set through
 * setSpeedRatio.
 */
package com.melrerex.gzmetro.view.gridView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melrerex.gzmetro.util.MLog;

public class CustomSGLayoutManager extends StaggeredGridLayoutManager {
    /**
     * Defaults to 0 until setSpeedRatio is called, which makes the scaled distance 0.
     */
    private double speedRatio;

    public CustomSGLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomSGLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrolls speedRatio times the requested distance; when all of it is consumed the original
        // dx is reported, so with ratio 0.5 a dx of 40 scrolls 20 and returns 40, while a
        // shortfall at the edge is returned as is.
        int res = super.scrollHorizontallyBy((int) (speedRatio * dx), recycler, state);
        if (res == (int) (speedRatio * dx)) {
            return dx;
        }
        return res;
    }

    public void setSpeedRatio(double speedRatio) {
        this.speedRatio = speedRatio;
    }

    private void setRecyclerView(){
        MLog.empty();
    }
}
