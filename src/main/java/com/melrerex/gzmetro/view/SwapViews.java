package com.melrerex.gzmetro.view;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Second half of a flip, run when the first half (turning to 90 degrees) has ended: the view
 * that was turned away is hidden, the other one shown and turned back in from the edge.
 */
public final class SwapViews implements Runnable {

    private final boolean isFirstView;
    private final View view1;
    private final View view2;

    public SwapViews(boolean isFirstView, View view1, View view2) {
        this.isFirstView = isFirstView;
        this.view1 = view1;
        this.view2 = view2;
    }

    @Override
    public void run() {
        float centerX = view1.getWidth() / 2.0f;
        float centerY = view1.getHeight() / 2.0f;
        View shown;
        Flip3dAnimation rotation;
        if (isFirstView) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
            shown = view2;
            rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
        } else {
            view2.setVisibility(View.GONE);
            view1.setVisibility(View.VISIBLE);
            shown = view1;
            rotation = new Flip3dAnimation(90, 0, centerX, centerY);
        }
        rotation.setDuration(300);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        shown.startAnimation(rotation);
    }
}
