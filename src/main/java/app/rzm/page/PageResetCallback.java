/*
 * Returns an InputRzmPage to its first-entry state. It clears the typed field and both stored
 * codes, hides and disables the submit button, and sets the keyboard's action key back to its
 * unmasked eye icon while hiding the text. It then plays the page's input animation and focuses
 * the field only once that animation ends.
 */
package app.rzm.page;

import app.auth.core.AuthHelper;

import app.widget.callback.ResetCallback;

import android.view.View;
import android.view.animation.Animation;

import cn.obdavio.sdk.wiiauth.page.InputRzmPage;

public class PageResetCallback implements ResetCallback {
    public final InputRzmPage page;

    public PageResetCallback(InputRzmPage inputRzmPage) {
        this.page = inputRzmPage;
    }

    @Override
    public void reset() {
        this.page.rzmEditText.getText().clear();
        this.page.submitButton.setVisibility(View.GONE);
        InputRzmPage.setFirstEntry(this.page, true);
        this.page.inputCode = "";
        this.page.confirmCode = "";
        this.page.submitButton.setEnabled(false);
        // masked is set to false before updateActionKey(11), so the key shows the eye-close icon.
        this.page.keyboard.masked = false;
        this.page.keyboard.updateActionKey(11);
        this.page.rzmEditText.hideText();
        InputRzmPage.startInputAnimation(this.page, new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                AuthHelper.focusView(PageResetCallback.this.page.rzmEditText);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }
}
