/*
 * Drives the login screen and the screens it opens against the server. Accounts are prepared with
 * the Accounts helpers, fields are filled and buttons tapped, and the server's answer is awaited
 * by polling until a toast appears or the screen finishes. Login state is read from
 * UserLoginInfoUtil. It is cleared after registering so that each later login starts logged out.
 */
package com.melrerex.gzmetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.module.MetroCode.AgreementActivity;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.view.widget.DialogKeyBoardWithTextView;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Register (RegisterActivity) and log in (LoginActivity) against the server, as the mine page opens them. */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest {

    private static Activity openLogin() throws Exception {
        return openLogin(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /**
     * Stores the privacy agreement as accepted before the screen starts, then taps the consent row
     * once so it is ticked. The empty-fields test shows that a second tap unticks it.
     */
    private static Activity openLogin(Intent intent) throws Exception {
        CacheUtil.put(MetroApp.AGREE_PRIVACY, true);
        Activity login = Starter.open(intent);
        login.findViewById(R.id.ll_agreement).performClick();
        return login;
    }

    private static void loginAndWaitForAnswer(Activity login) throws Exception {
        // The toast record is reset first so an earlier toast cannot end the wait. The wait then
        // ends on the server's toast or on the screen finishing, whichever comes first.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        Accounts.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || login.isFinishing());
    }

    @Test
    public void registeredUserLogsInWithPasswordAndWrongPasswordIsRefused() throws Exception {
        // The returned register screen has started the main screen. User info is then cleared so
        // the login below begins logged out.
        Activity register = Accounts.loggedIn("13800000001");
        assertEquals(UIMainActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        UserLoginInfoUtil.clearUserinfo();

        Activity login = openLogin();
        // Switches to password login. Without this tap the screen takes a phone and a verification
        // code, as the scanner test shows.
        login.findViewById(R.id.login_view_change).performClick();
        Accounts.type(login, R.id.et_user_phone, "13800000001");
        Accounts.typePassword(login, R.id.et_psw, "ab12@$");
        loginAndWaitForAnswer(login);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserLoginInfoUtil.isLogined());

        // The field's tag is set to null before the second password is typed. The settings tests
        // take the same step before retyping a password into a field.
        login.findViewById(R.id.et_psw).setTag(null);
        Accounts.typePassword(login, R.id.et_psw, Accounts.PASSWORD);
        loginAndWaitForAnswer(login);
        assertTrue(UserLoginInfoUtil.isLogined());
        assertTrue(login.isFinishing());
        // A successful password login finishes the screen with result code 8002.
        assertEquals(8002, shadowOf(login).getResultCode());
    }

    @Test
    public void codeLoginFromTheScannerTakesTheSentCodeOnly() throws Exception {
        Activity login = openLogin(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("Type", "scan"));
        Accounts.type(login, R.id.et_user_phone, "13800000002");
        String code = Accounts.requestCode("13800000002", login.findViewById(R.id.tv_login_get_verifi));
        // The wrong code is chosen so it can never equal the sent one: if the server sent 000000
        // the test types 111111, otherwise it types 000000.
        Accounts.type(login, R.id.et_login_pass_code, code.equals("000000") ? "111111" : "000000");
        loginAndWaitForAnswer(login);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(UserLoginInfoUtil.isLogined());

        Accounts.type(login, R.id.et_login_pass_code, code);
        loginAndWaitForAnswer(login);
        assertTrue(UserLoginInfoUtil.isLogined());
        assertEquals("success", shadowOf(login).getResultIntent().getStringExtra("login")); // read by the scanner
    }

    @Test
    public void loginAnsweredAfterTheUserLeftIsKept() throws Exception {
        // The account is registered and then logged out. The screen is built with a controller so
        // it can be destroyed while the request is still in flight.
        Accounts.loggedIn("13800000005");
        UserLoginInfoUtil.clearUserinfo();
        CacheUtil.put(MetroApp.AGREE_PRIVACY, true);
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity login = screen.get();
        login.findViewById(R.id.ll_agreement).performClick();
        login.findViewById(R.id.login_view_change).performClick();
        Accounts.type(login, R.id.et_user_phone, "13800000005");
        Accounts.typePassword(login, R.id.et_psw, Accounts.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        screen.pause().stop().destroy(); // the user leaves before the answer comes
        // Passes only if the answer arriving after destroy still stores the login, and if running
        // the main thread's queued work afterwards throws nothing.
        Accounts.waitFor(() -> UserLoginInfoUtil.isLogined());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTapOnThePasswordKeyboardsBackspaceDeletesOneCharacter() throws Exception {
        Activity login = openLogin();
        login.findViewById(R.id.login_view_change).performClick();
        Accounts.typePassword(login, R.id.et_psw, "ab12");
        login.findViewById(R.id.et_psw).performClick();
        ShadowLooper.idleMainLooper();
        // The password keyboard opens as a dialog, and the backspace key is the last child of its
        // row ll_05.
        ViewGroup row = ShadowDialog.getLatestDialog().findViewById(R.id.ll_05);
        View backspace = row.getChildAt(row.getChildCount() - 1);
        // a press, a slight move and the release, each more than 100 ms after the one before
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Each step sleeps 150 ms of real time and also advances the main looper by 150 ms, so
            // both clocks pass the gap. The touch is at (5, 5) with down and event times of 0.
            Thread.sleep(150);
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
            backspace.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
        }
        // One press, move and release removes exactly one character: ab12 becomes ab1.
        assertEquals("ab1", DialogKeyBoardWithTextView.getPswString(login.findViewById(R.id.et_psw)));
    }

    @Test
    public void emptyFieldsAndMissingConsentAreCaughtBeforeSending() throws Exception {
        Activity login = openLogin();
        // Checks run in order before any request. With nothing typed, the empty phone-and-password
        // message shows; with a phone but no code, the empty code message shows.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.cellphone_password_empty), ShadowToast.getTextOfLatestToast());
        Accounts.type(login, R.id.et_user_phone, "13800000003");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_code_empty), ShadowToast.getTextOfLatestToast());

        // This second tap unticks the consent row ticked in openLogin, so the consent message
        // shows.
        login.findViewById(R.id.ll_agreement).performClick();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_please_check_agreement), ShadowToast.getTextOfLatestToast());

        // With the stored privacy flag false, the login button instead shows a dialog whose
        // confirm button starts the agreement screen.
        CacheUtil.put(MetroApp.AGREE_PRIVACY, false);
        login.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(AgreementActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
    @Test
    public void forgottenPasswordIsResetWithTheCodeAndLogsIn() throws Exception {
        Accounts.loggedIn("13800000004");
        UserLoginInfoUtil.clearUserinfo();
        Activity login = openLogin();
        login.findViewById(R.id.login_view_change).performClick();
        login.findViewById(R.id.tv_find_psw).performClick();
        // The forgotten-password link opens the register layout titled for changing the password.
        // Its button first checks that a phone and password are given.
        Activity reset = Starter.follow(login, 100);
        assertEquals(reset.getString(R.string.register_change_password), ((TextView) reset.findViewById(R.id.tv_title)).getText().toString());
        reset.findViewById(R.id.btn_register).performClick(); // nothing typed yet
        assertEquals(reset.getString(R.string.cellphone_password_empty), ShadowToast.getTextOfLatestToast());
        Accounts.type(reset, R.id.et_register, "13800000004");
        Accounts.type(reset, R.id.et_verification_code, Accounts.requestCode("13800000004", reset.findViewById(R.id.tv_get_verifi)));
        Accounts.typePassword(reset, R.id.et_psw, "xy78^*");
        reset.findViewById(R.id.btn_register).performClick();
        Accounts.waitFor(() -> UserLoginInfoUtil.isLogined());
        assertEquals(UIMainActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
    }
}
