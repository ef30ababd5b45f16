/*
 * Turns key presses on the custom keyboard into edits of one bound EditText at its selection
 * start; the press and swipe callbacks do nothing. Code -3 runs the field's action: 10 inserts
 * "X"; 11 flips CustomKeyboard.masked, shows or hides the text of the listener's page field and
 * redraws the action key; 12 hides the keyboard. Code -5 deletes one character, -4 hides the
 * keyboard, and any other code is inserted as a character.
 */
package app.keyboard;

import android.inputmethodservice.KeyboardView;
import android.text.Editable;

import cn.obdavio.sdk.wiiauth.page.InputRzmPage;
import cn.obdavio.sdk.wiiauth.widget.RzmEditText;

public class KeyboardActionHandler implements KeyboardView.OnKeyboardActionListener {

    public final CustomKeyboard keyboard;
    public final CustomKeyboard.BoundField field;
    public final int action;

    public KeyboardActionHandler(CustomKeyboard customKeyboard, CustomKeyboard.BoundField boundField, int action) {
        this.keyboard = customKeyboard;
        this.field = boundField;
        this.action = action;
    }

    public void onPress(int i) {
    }

    public void onRelease(int i) {
    }

    public void onText(CharSequence charSequence) {
    }

    public void swipeDown() {
    }

    public void swipeLeft() {
    }

    public void swipeRight() {
    }

    public void swipeUp() {
    }

    public void onKey(int code, int[] keyCodes) {
        Editable text = this.field.editText.getText();
        // Edits use the selection start only, so a selected range is not replaced.
        int start = this.field.editText.getSelectionStart();
        if (code == -3) {
            switch (this.action) {
                case 10:
                    text.insert(start, Character.toString('X'));
                    return;
                case 11:
                    // The listener is cast to InputRzmPage.MaskToggleListener without a check, so
                    // for action 11 it must be that type or null.
                    CustomKeyboard.BoundField.ActionListener listener = this.field.listener;
                    if (this.keyboard.masked) {
                        CustomKeyboard.setMasked(this.keyboard, false);
                        if (listener != null) {
                            ((InputRzmPage.MaskToggleListener) listener).page.rzmEditText.hideText();
                        }
                    } else {
                        CustomKeyboard.setMasked(this.keyboard, true);
                        if (listener != null) {
                            RzmEditText editText = ((InputRzmPage.MaskToggleListener) listener).page.rzmEditText;
                            editText.showText = true;
                            editText.invalidate();
                        }
                    }
                    // The key is redrawn after the flip, so masked true now shows the eye-open
                    // icon.
                    this.keyboard.updateActionKey(this.action);
                    return;
                case 12:
                    this.keyboard.hide();
                    return;
            }
        } else if (code == -5) {
            // Deletes the character before the cursor; nothing happens at position 0 or on empty
            // text. For example, start 3 removes index 2.
            if (text != null && text.length() > 0 && start > 0) {
                text.delete(start - 1, start);
            }
        } else if (code == -4) {
            this.keyboard.hide();
        } else {
            // Any other code becomes a char, for example 49 inserts '1'.
            text.insert(start, Character.toString((char) code));
        }
    }
}
