/*
 * A Runnable that fills CustomKeyboard.keyboardHeight from AuthHelper.measureView only while it is
 * zero or negative, so later runs keep the first measured height.
 */
package app.keyboard;

import app.auth.core.AuthHelper;

public class KeyboardHeightUpdater implements Runnable {
    public final CustomKeyboard keyboard;

    public KeyboardHeightUpdater(CustomKeyboard customKeyboard) {
        this.keyboard = customKeyboard;
    }

    public void run() {
        if (this.keyboard.keyboardHeight <= 0) {
            KeyboardMeasure measure = AuthHelper.measureView(this.keyboard.keyboardView);
            this.keyboard.keyboardHeight = measure.height;
        }
    }
}
