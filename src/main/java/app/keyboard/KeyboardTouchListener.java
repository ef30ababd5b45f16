/*
 * A touch listener that hides the custom keyboard and clears focus from every bound field. It
 * returns false, so the touched view still receives the event.
 */
package app.keyboard;

import android.view.MotionEvent;
import android.view.View;

public class KeyboardTouchListener implements View.OnTouchListener {
    public final CustomKeyboard keyboard;

    public KeyboardTouchListener(CustomKeyboard customKeyboard) {
        this.keyboard = customKeyboard;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.keyboard.hide();
        for (CustomKeyboard.BoundField boundField : this.keyboard.editTexts) {
            boundField.editText.clearFocus();
        }
        return false;
    }
}
