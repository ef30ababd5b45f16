package com.melrerex.gzmetro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.melrerex.gzmetro.activity.RegisterActivity;
import com.melrerex.gzmetro.stubserver.StubServer;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Test helper: an account made through the app's own register screen, the way a user makes one. */
public final class Accounts {
    /** The password that {@link #loggedIn} registers (letters, digits and a sign, as the app asks). */
    public static final String PASSWORD = "ab12@#";

    private Accounts() {
    }

    /**
     * Registers the phone (11 digits, one not registered yet in this JVM) on RegisterActivity with the
     * code the server sent, which logs the app in; returns the register screen.
     */
    public static Activity loggedIn(String phone) throws Exception {
        Activity register = Starter.open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(register, R.id.et_register, phone);
        type(register, R.id.et_verification_code, requestCode(phone, register.findViewById(R.id.tv_get_verifi)));
        typePassword(register, R.id.et_psw, PASSWORD);
        register.findViewById(R.id.btn_register).performClick();
        waitFor(() -> UserLoginInfoUtil.isLogined());
        return register;
    }

    /** Taps the screen's "get code" button and returns the new code the server sent to the phone. */
    public static String requestCode(String phone, View button) throws Exception {
        String before = StubServer.getSmsCode(phone);
        button.performClick();
        waitFor(() -> StubServer.getSmsCode(phone) != null && !StubServer.getSmsCode(phone).equals(before));
        return StubServer.getSmsCode(phone);
    }

    /** Puts text into an EditText of the screen. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types on the app's own password keyboard (DialogKeyBoardWithTextView) that the field opens. */
    public static void typePassword(Activity activity, int id, String password) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // the keyboard is the last shown dialog with keys (another may have come up over it meanwhile)
        Dialog keyboard = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (key(dialog.getWindow().getDecorView(), password.substring(0, 1)) != null) {
                keyboard = dialog;
            }
        }
        for (char c : password.toCharArray()) {
            key(keyboard.getWindow().getDecorView(), String.valueOf(c)).performClick();
        }
        keyboard.dismiss();
    }

    // a key is a label with a touch layer laid over it in the same cell
    private static View key(View view, String label) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group.getChildCount() == 2 && group.getChildAt(0) instanceof TextView
                    && label.equals(((TextView) group.getChildAt(0)).getText().toString())) {
                return group.getChildAt(1);
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = key(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Idles the main looper in short steps until the condition holds: 100 steps of 50 ms, and more
     * for up to 30 s (the server answers on its own threads, slowly on a busy machine).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        for (int i = 0; !condition.call() && (i < 100 || System.nanoTime() < end); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        if (!condition.call()) {
            throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
