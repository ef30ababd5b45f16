/*
 * Robolectric tests of real-name verification: the mine page's entry, the choice of ways, the
 * police check through the SDK, the status and unbind screens, the face photo and a portrait's
 * saved rotation. Screens are followed through the started-activity queues: next takes the next
 * screen started anywhere in the application and opens it with Starter.open. forgetStarted drains
 * that queue after sign-in, so next and peekNextStartedActivity see only screens the test itself
 * causes. signedInWithCamera grants the camera and storage permissions, and bindWiiAuthService
 * makes binding the SDK's service return a live binder.
 */
package com.melrerex.gzmetro.module.Auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import cn.obdavio.sdk.wiiauth.WiiAuthService;
import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.fragment.PayFragment;
import com.melrerex.gzmetro.module.Auth.activity.AuthChooseActivity;
import com.melrerex.gzmetro.module.Auth.activity.AuthMainActivity;
import com.melrerex.gzmetro.module.Auth.activity.AuthTakePicActivity;
import com.melrerex.gzmetro.module.Auth.activity.AuthUnbindActivity;
import com.melrerex.gzmetro.module.Auth.activity.GonganAuthActivity;
import com.melrerex.gzmetro.util.BitmapUtils;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 实名认证: the mine page's entry, the choice of ways, the police (wiiauth SDK) check, the status page. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Test
    public void mineEntryTakesAnUnverifiedUserToTheWaysToVerify() throws Exception {
        Accounts.loggedIn("13800006401");
        // Drains the screens the sign-in opened, so next() below does not return one of them.
        forgetStarted();
        Activity main = Starter.toMain();
        // The fourth tab is the mine page; idling the looper lets it draw the user's state.
        main.findViewById(R.id.main_ui_radio_button4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("未实名", ((TextView) main.findViewById(R.id.tv_auth)).getText().toString());
        main.findViewById(R.id.rl_auth).performClick();
        Activity screen = main;
        // Follows up to three started screens, so screens the app opens on the way to the choice
        // screen are passed over; the assertion message names the screen reached.
        for (int i = 0; i < 3 && !(screen instanceof AuthChooseActivity); i++) {
            screen = next();
        }
        assertTrue(String.valueOf(screen), screen instanceof AuthChooseActivity);
        // The police way is offered on the choice screen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_identify_wii).getVisibility());
    }

    @Test
    public void policeCheckGetsItsTokenFromTheServerAndShowsTheSdkResult() throws Exception {
        signedInWithCamera("13800006402");
        bindWiiAuthService();
        // The SDK check needs its service bound, which bindWiiAuthService arranged just before.
        Activity choose = Starter.open(new Intent(RuntimeEnvironment.getApplication(), AuthChooseActivity.class));
        choose.findViewById(R.id.ll_identify_wii).performClick();
        // With the agreement box unchecked the tap only shows a toast and opens nothing.
        assertEquals("实名认证前请先阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        choose.findViewById(R.id.cb_agree).performClick();
        choose.findViewById(R.id.ll_identify_wii).performClick();
        Activity police = next();
        assertTrue(String.valueOf(police), police instanceof GonganAuthActivity);

        police.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        // With the fields empty, the next button shows a dialog; confirming it asks for the name.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("请您输入本人姓名", ShadowToast.getTextOfLatestToast());

        Accounts.type(police, R.id.et_name, "张三");
        Accounts.type(police, R.id.et_idcard, "11010519491231002X");
        police.findViewById(R.id.btn_next).performClick();
        Activity sdk = next();
        assertTrue(String.valueOf(sdk), sdk instanceof AuthEntryActivity);
        AuthRequestContent request = sdk.getIntent().getParcelableExtra("authRequestContent");
        // The token comes from the stub server and is 32 characters long.
        assertEquals(32, request.getCertToken().length());
        assertEquals("张三", request.getFullName());
        // the SDK's key material is not in this program: its safety check fails, the screen says so
        Accounts.waitFor(() -> sdk.isFinishing());
        Accounts.waitFor(() -> "资源校验失败（0x11）".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weaklyVerifiedUserSeesTheStatusAndUnbindsWithTheBoundNameAndTheSmsCode() throws Exception {
        Activity register = Accounts.loggedIn("13800006403");
        // The check dialog is shown on the sign-in screen, and filling it verifies the user by
        // name and id number.
        Dialog check = PayFragment.showIdentifyCheckDialog(register);
        ((TextView) check.findViewById(R.id.et_name)).setText("李四");
        ((TextView) check.findViewById(R.id.et_idcard)).setText("11010519491231002X");
        check.findViewById(R.id.tv_verify).performClick();
        Accounts.waitFor(() -> "验证成功".equals(ShadowToast.getTextOfLatestToast()));
        Starter.toMain(); // the main screen's user sync keeps the phone number
        // Waits until the sync has stored a phone number, since the SMS request below uses it.
        Accounts.waitFor(() -> !UserLoginInfoUtil.getPhone().isEmpty());
        // Drains the queue so the null check on the status screen below sees only what that screen
        // starts.
        forgetStarted();

        Activity status = Starter.open(new Intent(RuntimeEnvironment.getApplication(), AuthMainActivity.class));
        // The name is masked, showing only its last character after an asterisk.
        Accounts.waitFor(() -> ((TextView) status.findViewById(R.id.tv_name)).getText().toString().equals("*四"));
        // A verified user stays on the status page: no mask and no other screen started.
        assertEquals(View.GONE, status.findViewById(R.id.mask).getVisibility());
        assertNull(shadowOf(status).peekNextStartedActivity());
        RecyclerView services = status.findViewById(R.id.rv_list);
        // Waits until the service list holds two entries.
        Accounts.waitFor(() -> services.getAdapter().getItemCount() == 2);

        status.findViewById(R.id.iv_more).performClick();
        ShadowLooper.idleMainLooper();
        // The more button opens a popup window; the unbind entry is found in its content view.
        View unbind = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_unbind);
        unbind.performClick();
        Intent started = shadowOf(status).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AuthUnbindActivity.class.getName(), started.getComponent().getClassName());

        Activity unbindScreen = Starter.open(started);
        assertEquals("李四", UserLoginInfoUtil.getRealName());
        Accounts.type(unbindScreen, R.id.et_name, "李四");
        Accounts.type(unbindScreen, R.id.et_idcard, "11010519491231002X");
        // Accounts.requestCode taps the code button and returns the SMS code the stub server sent
        // to this number.
        String code = Accounts.requestCode("13800006403", unbindScreen.findViewById(R.id.tv_get_verifi));
        unbindScreen.findViewById(R.id.cb_agree).performClick();
        ShadowLooper.idleMainLooper(); // butterknife takes one click a frame
        // Types a code that always differs from the real one: "111111" when the real one is
        // "000000", "000000" otherwise.
        Accounts.type(unbindScreen, R.id.et_smscode, code.equals("000000") ? "111111" : "000000");
        unbindScreen.findViewById(R.id.tv_next).performClick();
        Accounts.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the real name in place.
        assertEquals("李四", UserLoginInfoUtil.getRealName());

        Accounts.type(unbindScreen, R.id.et_smscode, code);
        unbindScreen.findViewById(R.id.tv_next).performClick();
        Accounts.waitFor(unbindScreen::isFinishing);
        assertEquals("解除实名认证成功", ShadowToast.getTextOfLatestToast());
        // The right code finishes the screen and clears the stored real name to "".
        assertEquals("", UserLoginInfoUtil.getRealName());
    }

    @Test
    public void facePhotoFromAWebPageGetsNoPictureFromTheCameraAndSaysSo() throws Exception {
        signedInWithCamera("13800006404");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthTakePicActivity.class);
        // The extras are passed as they stand; "flag" set to "browser" marks the web-page route
        // the test name describes.
        intent.putExtra("applicationid", "130");
        intent.putExtra("flag", "browser");
        Activity photo = Starter.open(intent);
        // Without a photo, the next button only shows a toast.
        photo.findViewById(R.id.btn_next).performClick();
        assertEquals("请拍摄本人头像正面照片", ShadowToast.getTextOfLatestToast());

        photo.findViewById(R.id.rl_photo).performClick();
        // The camera is asked for with startActivityForResult, so its intent is taken from the
        // for-result queue.
        ShadowActivity.IntentForResult asked = shadowOf(photo).getNextStartedActivityForResult();
        Activity camera = Starter.open(asked.intent);
        // the host's camera delivers an empty picture
        ((ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(camera.isFinishing());
        // Hands the camera's result code and intent back to the photo screen, as the system would
        // after it finishes.
        shadowOf(photo).receiveResult(asked.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals("获取图片失败，请查看应用权限是否受限。", ShadowToast.getTextOfLatestToast());
        // No tag on the photo view means no picture was kept.
        assertNull(photo.findViewById(R.id.iv_photo).getTag());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void portraitPhotoSavedOverItselfKeepsItsTurn() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "idcard_face.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 bitmap saved as JPEG at quality 90 gives a real file whose EXIF data can
            // be written.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // Marks the picture as turned by 90 degrees; saveAttributes rewrites the file with it.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The file's own path is passed as the save target, so the picture is saved over itself;
        // 13 is passed as it stands.
        String saved = BitmapUtils.getRealFilePath(RuntimeEnvironment.getApplication(), Uri.fromFile(photo), photo.getPath(), 13);
        // The saved file still reads as turned by 90 degrees.
        assertEquals(90, BitmapUtils.getPictureDegree(saved));
    }

    /** A signed-in user who let the app use the camera and storage (the screens the sign-in opened are left). */
    private static void signedInWithCamera(String phone) throws Exception {
        Accounts.loggedIn(phone);
        // Grants the camera and both storage permissions before any screen asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Drains the screens the sign-in started.
        forgetStarted();
    }

    /** What the system does when the app binds the SDK's service (action android.intent.action.wiiauth.service). */
    private static void bindWiiAuthService() {
        Application app = RuntimeEnvironment.getApplication();
        // The package is set so the intent matches the one the app binds with.
        Intent bind = new Intent("android.intent.action.wiiauth.service").setPackage(app.getPackageName());
        // Robolectric gives the binder of a created SDK service to any bindService call with a
        // matching intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, WiiAuthService.class), Robolectric.setupService(WiiAuthService.class).onBind(bind));
    }

    /** The next screen that the app opens (from a screen, or from a service for the SDK's). */
    static Activity next() throws Exception {
        // The application's queue is used so that screens started from a service count as well as
        // those started from a screen.
        Accounts.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Starter.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Forgets the screens that the account helper's register screen opened. */
    private static void forgetStarted() {
        // Drains the application's started-activity queue, one intent per pass, and idles the main
        // looper between them so work posted by the screens still runs.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            ShadowLooper.idleMainLooper();
        }
    }
}
