/*
 * Makes the keyboard view VISIBLE both when the show slide starts and when it ends, so it is on
 * screen during and after the slide; cancel and repeat do nothing.
 */
package app.keyboard;

import android.animation.Animator;
import android.view.View;

public class ShowAnimatorListener implements Animator.AnimatorListener {
    public final CustomKeyboard keyboard;

    public ShowAnimatorListener(CustomKeyboard customKeyboard) {
        this.keyboard = customKeyboard;
    }

    public void onAnimationEnd(Animator animator) {
        this.keyboard.keyboardView.setVisibility(View.VISIBLE);
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
        this.keyboard.keyboardView.setVisibility(View.VISIBLE);
    }
}
