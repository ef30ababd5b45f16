/*
 * Runs the settings screen and the screens it opens against the server. The settings helper logs a
 * number in, opens the mine tab and waits until the profile's phone is stored in SpUtil before
 * tapping settings. Tests then move between screens with tap and await replies with answered.
 * Numbers registered with loggedIn and then replaced by another login serve as taken or former
 * numbers. Tests that open settings directly, without loggedIn, see the logged-out screen.
 */
package com.melrerex.gzmetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account screens reached from 我的 → 设置 (PersonSettingActivity), against the server. */
@RunWith(RobolectricTestRunner.class)
public class PersonSettingActivityTest {

    /** Logs the phone in, opens the mine tab (which loads the profile) and taps its settings button. */
    private static Activity settings(String phone) throws Exception {
        Accounts.loggedIn(phone);
        Activity main = Starter.toMain();
        main.findViewById(R.id.main_ui_radio_button4).performClick();
        // The mine tab loads the profile. Waiting until the stored phone matches ensures the
        // settings screen sees the logged-in account.
        Accounts.waitFor(() -> phone.equals(SpUtil.getString("phone", "")));
        main.findViewById(R.id.rv_icon_setting).performClick();
        return Starter.follow(main, 100);
    }

    /**
     * Taps a view and returns the screen that tap started.
     */
    private static Activity tap(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        return Starter.follow(activity, 100);
    }

    private static void answered(Activity activity) throws Exception {
        // Does not reset the toast record, so callers reset it first wherever an earlier toast
        // would otherwise end the wait.
        Accounts.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || activity.isFinishing());
    }

    @Test
    public void loggedOutSettingsHideTheAccountRowsAndCheckTheVersion() throws Exception {
        // Opened without a login, so the logout and change-password rows are gone.
        Activity settings = Starter.open(new Intent(RuntimeEnvironment.getApplication(), PersonSettingActivity.class));
        assertEquals(View.GONE, settings.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.change_psw).getVisibility());
        settings.findViewById(R.id.rl_upgrade).performClick(); // the server has this version
        answered(settings);
        assertEquals(settings.getString(R.string.dialog_update_none), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateOnAPhoneWithoutAnAppStoreSaysSo() throws Exception {
        Activity settings = Starter.open(new Intent(RuntimeEnvironment.getApplication(), PersonSettingActivity.class));
        // With activity checking on, starting an intent that no installed activity handles throws.
        // The update dialog's confirm button turns that into the no-market toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app store on this phone
        DialogUtils.showUpgrade(settings, false, "新版本", "9.9.9", false, "").findViewById(R.id.btn_confirm).performClick();
        assertEquals("未找到可用的应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordChecksTheOldOneThenLogout() throws Exception {
        Activity settings = settings("13800000020");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_logout).getVisibility());
        Activity change = tap(settings, R.id.change_psw);
        change.findViewById(R.id.btn_change).performClick();
        assertEquals(change.getString(R.string.changepsw_oldpsw_empty), ShadowToast.getTextOfLatestToast());
        Accounts.typePassword(change, R.id.et_old_psw, "zz99@#");
        Accounts.typePassword(change, R.id.et_psw_new, "cd34$&");
        Accounts.typePassword(change, R.id.et_psw_confirm, "cd34$&");
        // Reset so the validation toast shown above cannot end the wait before the server answers.
        ShadowToast.reset();
        change.findViewById(R.id.btn_change).performClick();
        answered(change);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        change.findViewById(R.id.et_old_psw).setTag(null);
        // Retyped after clearing the field's tag, with the password the account was created with.
        Accounts.typePassword(change, R.id.et_old_psw, Accounts.PASSWORD);
        ShadowToast.reset();
        change.findViewById(R.id.btn_change).performClick();
        answered(change);
        assertEquals(change.getString(R.string.changepsw_psw_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());

        // Logout needs no server wait: the login is cleared and the screen finishes on the tap
        // itself.
        settings.findViewById(R.id.tv_logout).performClick();
        assertFalse(UserLoginInfoUtil.isLogined());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void profileEditIsSavedAndChecked() throws Exception {
        Activity info = tap(settings("13800000021"), R.id.rl_information);
        assertEquals("13800000021", ((android.widget.TextView) info.findViewById(R.id.ed_phone)).getText().toString());
        info.findViewById(R.id.tv_compile).performClick();
        // A nickname holding a symbol is refused locally with the symbol message.
        Accounts.type(info, R.id.ed_nickname, "小@明");
        info.findViewById(R.id.tv_finish).performClick();
        assertEquals(info.getString(R.string.information_nickname_symbol), ShadowToast.getTextOfLatestToast());
        Accounts.type(info, R.id.ed_nickname, "小明");
        info.findViewById(R.id.rb_woman).performClick();
        ShadowToast.reset();
        info.findViewById(R.id.tv_finish).performClick();
        answered(info);
        assertEquals(info.getString(R.string.information_reset_successful), ShadowToast.getTextOfLatestToast());
        // The saved profile is written back to SpUtil: gender F for the woman button, and a
        // birthday key that is present but empty, since otherwise the lookup's default x would be
        // returned.
        assertEquals("F", SpUtil.getString("sex", ""));
        assertEquals("", SpUtil.getString("birthday", "x"));
    }

    @Test
    public void phoneNumberChangeNeedsAFreeNumberAndItsCode() throws Exception {
        // Registers 13800000022 first so it is a taken number. Typing it shows the tv_msg warning,
        // and typing a free number hides it again.
        Accounts.loggedIn("13800000022");
        Activity change = tap(settings("13800000023"), R.id.rl_reset);
        Accounts.type(change, R.id.et_phone, "13800000022");
        Accounts.waitFor(() -> change.findViewById(R.id.tv_msg).getVisibility() == View.VISIBLE);
        Accounts.type(change, R.id.et_phone, "13800000024");
        Accounts.waitFor(() -> change.findViewById(R.id.tv_msg).getVisibility() == View.GONE);
        ShadowLooper.idleMainLooper();
        Accounts.type(change, R.id.et_verification_code, Accounts.requestCode("13800000024", change.findViewById(R.id.tv_get_verif)));
        change.findViewById(R.id.btn_reg).performClick();
        answered(change);
        assertEquals(change.getString(R.string.accountseting_cellphone_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals("13800000024", SpUtil.getString("phone", ""));
    }

    @Test
    public void accountCancellationWithTheCodeOfOwnNumber() throws Exception {
        Activity delete = tap(settings("13800000025"), R.id.rl_cancel);
        Activity cancel = tap(delete, R.id.ll_cancel_account);
        ShadowLooper.idleMainLooper();
        Accounts.type(cancel, R.id.et_phone, "13800000025");
        Accounts.type(cancel, R.id.et_verification_code, Accounts.requestCode("13800000025", cancel.findViewById(R.id.tv_get_verif)));
        cancel.findViewById(R.id.btn_reg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick(); // the 确定 button
        // Confirming cancels the account, so the user ends logged out and the main screen is
        // started.
        Accounts.waitFor(() -> !UserLoginInfoUtil.isLogined());
        assertEquals(UIMainActivity.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formerNumberCancellationGoesOnToTheIdentityStep() throws Exception {
        // 13800000026 is registered and then replaced by the login of 13800000027, leaving it
        // registered but not logged in.
        Accounts.loggedIn("13800000026");
        Activity delete = tap(settings("13800000027"), R.id.rl_cancel);
        Activity other = tap(delete, R.id.ll_cancel_other_account);
        other.findViewById(R.id.btn_confirm_phone).performClick();
        assertEquals(other.getString(R.string.cellphone_password_empty), ShadowToast.getTextOfLatestToast());
        Accounts.type(other, R.id.et_phone, "13800000026");
        ShadowLooper.idleMainLooper(); // butterknife takes one click a frame
        other.findViewById(R.id.btn_confirm_phone).performClick();
        // A registered former number moves the screen from the phone step ll_phone to the next
        // step ll_02.
        Accounts.waitFor(() -> other.findViewById(R.id.ll_02).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, other.findViewById(R.id.ll_phone).getVisibility());
    }
    @Test
    public void defaultPageChoiceDecidesTheTabTheAppOpensOn() throws Exception {
        Activity page = tap(settings("13800000028"), R.id.select_default_page);
        android.widget.ListView list = page.findViewById(R.id.lv_default_page);
        // Five choices are listed. Row 4 stores MainMineController as the cached default page, and
        // a newly started main screen then opens on the mine tab.
        assertEquals(5, list.getAdapter().getCount());
        list.performItemClick(null, 4, 0); // 我的
        assertEquals("MainMineController", DefaultPageActivity.getCacheDefaultPage());
        Activity main = Starter.toMain();
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.main_ui_radio_button4)).isChecked());
    }

    @Test
    public void languageChoiceIsStoredAndReported() throws Exception {
        Activity settings = Starter.open(new Intent(RuntimeEnvironment.getApplication(), PersonSettingActivity.class));
        Activity language = tap(settings, R.id.select_language);
        ((android.widget.ListView) language.findViewById(R.id.lv_language)).performItemClick(null, 1, 0);
        language.findViewById(R.id.tv_back).performClick();
        // Row 1 picks English: on back the screen reports LANGUAGE_RESULT, en is stored under
        // language, and the app no longer counts as Chinese.
        assertEquals(LanguageActivity.LANGUAGE_RESULT, shadowOf(language).getResultCode());
        assertEquals("en", com.melrerex.gzmetro.util.MetroSpUtils.getString("language", ""));
        assertFalse(com.melrerex.gzmetro.MetroApp.getAppUtil().isChinese());
    }
}
