/*
 * Animation listener for swapping two views: when the animation ends it posts a SwapViews task,
 * built from the stored flag and both views, to image1's message queue, then forwards the end
 * event to the callback. Because the swap is only queued, the callback runs before the swap
 * happens.
 */
package com.melrerex.gzmetro.view;

import android.view.View;
import android.view.animation.Animation;

public final class DisplayNextView implements Animation.AnimationListener {
    SwapViewsCallback callback;

    private boolean mCurrentView;

    View image1;

    View image2;

    public DisplayNextView(boolean currentView, View image1, View image2,
            SwapViewsCallback callback) {
        mCurrentView = currentView;
        this.image1 = image1;
        this.image2 = image2;
        this.callback = callback;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {

        image1.post(new SwapViews(mCurrentView, image1, image2));
        callback.onAnimationEnd(animation);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public interface SwapViewsCallback {
        void onAnimationEnd(Animation animation);
    }
}
