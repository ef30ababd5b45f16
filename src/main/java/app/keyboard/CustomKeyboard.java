/*
 * Drives an in-app KeyboardView in place of the system soft keyboard for a set of EditText fields.
 * bind attaches a touch listener to each field. On touch-down it hides the system keyboard, styles
 * the action key for that field's action code, sends key events to a new KeyboardActionHandler and
 * slides the view up if it is not already visible. hide slides the view back down by
 * keyboardHeight and sets it GONE once the slide ends. keyboardHeight, visible and masked are
 * shared with KeyboardActionHandler, KeyboardHeightUpdater, ShowAnimatorListener and
 * KeyboardTouchListener.
 */
package app.keyboard;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import app.auth.core.AuthHelper;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.widget.RzmEditText;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CustomKeyboard {

    public final KeyboardView keyboardView;
    public final Keyboard keyboard;

    /**
     * Every field bound so far; KeyboardTouchListener walks this list to clear focus from each
     * one.
     */
    public final List<BoundField> editTexts = new ArrayList<>();

    /**
     * Distance the view travels when shown or hidden. It stays 0 until set, for example by
     * KeyboardHeightUpdater, and at 0 both animations run from 0 to 0.
     */
    public int keyboardHeight;
    /**
     * True from the first touch-down on a bound field until hide, so a second touch does not
     * replay the show animation.
     */
    public boolean visible;

    /**
     * Read by updateActionKey for action 11: true gives the eye-open icon, false the eye-close
     * icon. KeyboardActionHandler flips it.
     */
    public boolean masked;

    public final Drawable eyeOpenIcon;

    public final Drawable eyeCloseIcon;

    public CustomKeyboard(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
        Context context = keyboardView.getContext();
        this.eyeOpenIcon = ContextCompat.getDrawable(context, R.drawable.wa_keyboard_eye_open);
        this.eyeCloseIcon = ContextCompat.getDrawable(context, R.drawable.wa_keyboard_eye_close);
        this.keyboard = new Keyboard(context, R.xml.wa_keyboard);
        this.keyboardView.setKeyboard(keyboard);
        this.keyboardView.setEnabled(true);
        // With previews off, pressing a key shows no pop-up above it.
        this.keyboardView.setPreviewEnabled(false);
    }

    /**
     * Static setter that returns the value it stored, so a caller can assign and test in one
     * expression.
     */
    public static boolean setMasked(CustomKeyboard customKeyboard, boolean masked) {
        customKeyboard.masked = masked;
        return masked;
    }

    public void bind(BoundField... actionBy) {
        for (BoundField field : actionBy) {
            // A null field or null EditText ends the loop, so later arguments are not bound.
            if (field == null || field.editText == null) {
                break;
            }
            EditText edit = field.editText;
            try {
                // keep the system soft keyboard from showing when the field gains focus
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                for (EditText editText : new EditText[]{edit}) {
                    method.invoke(editText, false);
                }
            } catch (Exception e) {
                // A failed reflective call is only printed; the field keeps its default focus
                // behaviour and is still bound.
                e.printStackTrace();
            }
            edit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The listener is attached only to edit, so this compares the touched view
                    // with it by id.
                    if (v.getId() == edit.getId()) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            for (EditText editText : new EditText[]{field.editText}) {
                                ((InputMethodManager) AuthHelper.appContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            }
                            int action = field.action;
                            // For action 11, masked is set again on each touch: false for an
                            // RzmEditText, otherwise true unless the input type is exactly text
                            // with the password variation.
                            if (action == 11) {
                                EditText editText = field.editText;
                                if (editText instanceof RzmEditText) masked = false;
                                else
                                    masked = (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) != editText.getInputType();
                            }
                            updateActionKey(action);
                            // A new handler is installed on each touch, so key events go to the
                            // field touched last and use that field's action.
                            keyboardView.setOnKeyboardActionListener(new KeyboardActionHandler(CustomKeyboard.this, field, action));

                            if (!visible) {
                                // 位移动画
                                ObjectAnimator moveKeyboardAnimator = ObjectAnimator.ofFloat(keyboardView, "translationY", keyboardHeight, 0);
                                moveKeyboardAnimator.addListener(new ShowAnimatorListener(CustomKeyboard.this));
                                moveKeyboardAnimator.setDuration(300).start();
                            }
                            visible = true;
                        }
                    }
                    // Returning false leaves the touch unconsumed, so the EditText still takes
                    // focus and places its cursor.
                    return false;
                }
            });
            editTexts.add(field);
        }
    }

    /**
     * Restyles only the first key whose primary code is -3, then stops. Actions other than 10, 11
     * and 12 leave the key unchanged but still set the keyboard on the view again, so it picks up
     * any new icon or label.
     */
    public final void updateActionKey(int action) {
        List<Keyboard.Key> keys = keyboard.getKeys();
        for (Keyboard.Key key : keys) {
            if (key.codes[0] != -3) {
                continue;
            }
            switch (action) {
                case 10:
                    key.icon = null;
                    key.label = "X";
                    break;
                case 11:
                    if (masked) {
                        key.icon = eyeOpenIcon;
                    } else {
                        key.icon = eyeCloseIcon;
                    }
                    key.label = null;
                    break;
                case 12:
                    key.icon = null;
                    key.label = "完成";
                    break;
            }
            keyboardView.setKeyboard(keyboard);
            break;
        }
    }

    /**
     * visible is cleared even when the view was not showing, so a later touch on a bound field
     * plays the show animation.
     */
    public void hide() {
        if (visible) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(keyboardView, "translationY", 0, keyboardHeight).setDuration(300);
            animator.addListener(
                    new Animator.AnimatorListener() {
                        public void onAnimationStart(Animator animator) {
                        }

                        public void onAnimationEnd(Animator animator) {
                            // GONE is set only after the slide finishes, so the keyboard stays on
                            // screen while it moves out.
                            keyboardView.setVisibility(View.GONE);
                        }

                        public void onAnimationCancel(Animator animator) {
                        }

                        public void onAnimationRepeat(Animator animator) {
                        }
                    }
            );
            animator.start();
        }
        visible = false;
    }

    /**
     * Pairs an EditText with the action code for its -3 key and an optional listener, which
     * KeyboardActionHandler casts for action 11.
     */
    public static class BoundField {

        public EditText editText;

        public int action;

        public ActionListener listener;

        public BoundField(EditText editText, int action) {
            this.editText = editText;
            this.action = action;
        }

        public interface ActionListener {
        }
    }
}
