/*
 * Checks the auth SDK's entry and police-check pages and some helpers: refused requests, an
 * unreadable server answer, release of the Bluetooth reader service, byte joining and log
 * contents. Result codes are caught by resultCodes. It points AuthHelper's static context and
 * LocalBroadcastManager at the test application and registers one receiver for both result
 * actions, so it must run before the code that broadcasts. Receivers get broadcasts only when the
 * main looper is idled, so each test idles it before asserting. restoreFlow puts back the static
 * AppConfig.flowType after each test.
 */
package cn.obdavio.sdk.wiiauth.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import app.auth.core.AuthHelper;
import app.auth.gaauth.callback.GaAuthRequestCallback;
import app.auth.net.GaResponseCallback;
import app.callback.ResultCallback;
import app.config.AppConfig;

import cn.obdavio.sdk.wiiauth.activities.ga_auth.GaAuth66Activity;
import cn.obdavio.sdk.wiiauth.activities.ga_auth.GaAuth79BleActivity;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthRequestAuthResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IDAuthDataBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean;
import cn.obdavio.sdk.wiiauth.util.dkble.BleNfcDeviceService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric supplies the activities, main looper, shadows and local broadcasts that these tests
 * drive inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthEntryActivityTest {

    @After
    public void restoreFlow() {
        // Sets the static flow type back to "silent" after every test, because the carryPortrait
        // tests change it and a leftover value would reach whichever test runs next.
        AppConfig.flowType = "silent";
    }

    /** A carryPortrait request without its portrait is an invalid parameter on both channels. */
    @Test
    public void aCarryPortraitRequestWithoutPortraitIsRefusedAsInvalidOnBothChannels() {
        assertCarryPortraitRefusedOnBothChannels(null);
    }

    /** A carried portrait that is not Base64 is an invalid parameter on both channels too. */
    @Test
    public void aCarriedPortraitThatIsNotBase64IsRefusedAsInvalidOnBothChannels() {
        // The '.' in this value lies outside the Base64 alphabet, so it cannot be decoded.
        assertCarryPortraitRefusedOnBothChannels("photo.jpeg");
    }

    /** Runs a carryPortrait request with this portrait and expects 10006 on the ID and the NIA channel. */
    private static void assertCarryPortraitRefusedOnBothChannels(String portrait) {
        // Collection starts before the activity exists, so no result broadcast is missed.
        final List<Integer> codes = resultCodes();
        AppConfig.flowType = "carryPortrait";
        AuthRequestContent request = new AuthRequestContent();
        request.setCertToken("token-1");
        request.setMode(144);
        request.setCarryBase64Portrait(portrait);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthEntryActivity.class).putExtra("authRequestContent", request);
        // Only create() runs; the request is then processed by a direct call instead of by a later
        // lifecycle step.
        AuthEntryActivity activity = Robolectric.buildActivity(AuthEntryActivity.class, intent).create().get();

        activity.processAuthRequest();
        // LocalBroadcastManager delivers to receivers on the main thread, so the looper is idled
        // before the codes are read.
        ShadowLooper.idleMainLooper();

        // There must be exactly one code per channel, and both are checked for 10006, so the order
        // in which the two channels were delivered does not matter.
        assertEquals(2, codes.size());
        assertEquals(10006, (int) codes.get(0));
        assertEquals(10006, (int) codes.get(1));
    }

    /** A police check answer that cannot be read (an empty body) is reported as invalid, not as verified. */
    @Test
    public void anUnreadablePoliceCheckAnswerIsReportedAsInvalid() {
        final List<Integer> codes = resultCodes();
        GaAuthCheckCertTokenResp certTokenResp = new GaAuthCheckCertTokenResp();
        certTokenResp.certToken = "token-1";
        certTokenResp.mode = 66;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GaAuth66Activity.class)
                .putExtra("GaAuthCertTokenExtra", certTokenResp)
                .putExtra("GaAuthIdInfoExtra", new GaAuthDataBean());
        GaAuth66Activity activity = Robolectric.buildActivity(GaAuth66Activity.class, intent).create().get();
        ShadowLooper.idleMainLooper();
        // Drops any results sent while the page was created, so only the callback's answer below
        // is counted.
        codes.clear();

        // Hands the callback an empty body with status 0 directly, as if the server had answered;
        // no network is used.
        new GaResponseCallback<>("0123456789abcdef", GaAuthRequestAuthResp.class,
                new GaAuthRequestCallback(activity, "token-1")).onResponse("", 0);
        ShadowLooper.idleMainLooper();

        // A single result is required, so the empty answer may not also produce a second report.
        assertEquals(1, codes.size());
        assertEquals(10003, (int) codes.get(0));
    }

    /** A Bluetooth ID-card page that is left unbinds the reader service it bound on start. */
    @Test
    public void aClosedBluetoothCardPageUnbindsTheReaderService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Any bindService for the reader component now connects to the binder of a real
        // BleNfcDeviceService set up by Robolectric, so the page holds a live connection that it
        // has to release.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleNfcDeviceService.class),
                Robolectric.setupService(BleNfcDeviceService.class).onBind(null));
        GaAuthCheckCertTokenResp certTokenResp = new GaAuthCheckCertTokenResp();
        certTokenResp.certToken = "token-1";
        certTokenResp.mode = 79;
        Intent intent = new Intent(app, GaAuth79BleActivity.class)
                .putExtra("GaAuthCertTokenExtra", certTokenResp)
                .putExtra("GaAuthIdInfoExtra", new GaAuthDataBean());
        ActivityController<GaAuth79BleActivity> page = Robolectric.buildActivity(GaAuth79BleActivity.class, intent).create();
        ShadowLooper.idleMainLooper();

        page.destroy();

        // Robolectric records each connection passed to unbindService; the very connection object
        // held by the page's bleController must be among them.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(page.get().bleController.serviceConnection));
    }

    /** Joining the first array with length bytes of the second, taken from offset on. */
    @Test
    public void concatBytesJoinsThePartOfTheSecondArrayThatStartsAtTheOffset() {
        // Offset 1 and length 2 pick {4, 5} from {3, 4, 5}; appended to {1, 2}, this gives {1, 2,
        // 4, 5}.
        assertArrayEquals(new byte[]{1, 2, 4, 5}, AuthHelper.concatBytes(new byte[]{1, 2}, new byte[]{3, 4, 5}, 1, 2));
    }

    /** With the SDK's log open (log.tag.tsWZ at DEBUG), an identity request is logged without the person's name and ID number. */
    @Test
    public void anIdentityRequestIsLoggedWithoutThePersonsData() {
        // With this setting, Log.isLoggable for the SDK's tag at DEBUG returns true, so the SDK's
        // debug lines are written and ShadowLog captures them.
        ShadowLog.setLoggable("tsWZ", Log.DEBUG);
        AuthHelper.init(RuntimeEnvironment.getApplication());
        IdInfoEntity idInfo = new IdInfoEntity();
        idInfo.setFullName("张三");
        idInfo.setIdNum("110101199001011234");
        IDAuthDataBean.AuthDataBean authData = new IDAuthDataBean.AuthDataBean();
        authData.setIdInfo(idInfo);
        IDAuthDataBean bean = new IDAuthDataBean();
        bean.setAuthData(authData);

        // Only the log written while posting is examined; the callback does nothing and no answer
        // is awaited.
        AuthHelper.postAuth(this, "https://auth.example/enc/apiauth/idauthdata", bean, IDAuthDataResp.class, new ResultCallback<IDAuthDataResp>() { });

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Each captured message is searched for the name and the ID number; the message itself
            // becomes the failure text, which shows the line that leaked.
            assertFalse(item.msg, item.msg.contains("张三") || item.msg.contains("110101199001011234"));
        }
    }

    /** The result codes sent on the ID and the NIA channels, in order. */
    private static List<Integer> resultCodes() {
        Context context = RuntimeEnvironment.getApplication();
        // Setting the static fields here makes the SDK broadcast through the manager that this
        // receiver listens on.
        AuthHelper.appContext = context;
        AuthHelper.broadcastManager = LocalBroadcastManager.getInstance(context);
        final List<Integer> codes = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                AuthResultContent result = intent.getParcelableExtra("authResultContent");
                codes.add(result.getRetCode());
            }
        };
        // One receiver serves both actions, so codes from either channel land in the same list in
        // delivery order.
        AuthHelper.broadcastManager.registerReceiver(receiver, new IntentFilter("cn.obdavio.sdk.android.NIAWIIAUTH"));
        AuthHelper.broadcastManager.registerReceiver(receiver, new IntentFilter("cn.obdavio.sdk.android.WIIAUTH"));
        // The list is live: it fills as the caller idles the main looper after its action.
        return codes;
    }
}
