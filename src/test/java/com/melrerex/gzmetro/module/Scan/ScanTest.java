/*
 * Covers the scan step, in which ScanMediumActivity starts the capture screen MipcaActivityCapture
 * for a result and acts on what comes back. scanner() logs a rider in, opens the scan entry of the
 * home page's popup menu, and keeps the request intent the medium screen started. Robolectric does
 * not pass results between activities, so each test hands the capture screen's result code and
 * intent back to the medium screen with receiveResult and that request. The third test opens the
 * medium screen directly with the camera permission denied.
 */
package com.melrerex.gzmetro.module.Scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.activity.BrowserActivity;
import com.melrerex.gzmetro.module.Scan.activity.MipcaActivityCapture;
import com.melrerex.gzmetro.module.Scan.activity.ScanMediumActivity;
import com.melrerex.gzmetro.module.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Holds the intent the medium screen started for the capture screen. receiveResult needs this
     * same intent to match the pending request.
     */
    private Intent request;

    /** Home page: the "+" menu's scan entry, logged in: the scanner screen behind the scan step. */
    private Activity[] scanner(String phone) throws Exception {
        // the beep file is a real sound; Robolectric's player needs to be told it can play one
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        Accounts.loggedIn(phone);
        Activity main = Starter.toMain();
        main.findViewById(R.id.main_ui_radio_button0).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.iv_drawer_scan).performClick();
        // The menu is a PopupWindow, found through the application shadow rather than the
        // activity.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.home_popu_item_scan).performClick();
        Activity medium = Starter.next(main, ScanMediumActivity.class);
        // peek leaves the intent in the queue, so Starter.next can still take it to open the
        // capture screen.
        request = shadowOf(medium).peekNextStartedActivity();
        Activity capture = Starter.next(medium, MipcaActivityCapture.class);
        return new Activity[] {medium, capture};
    }

    @Test
    public void scannedLinkOpensInTheBrowser() throws Exception {
        Activity[] screens = scanner("13800007711");
        // the camera's decoder hands over what it read (no camera frames come here)
        ((MipcaActivityCapture) screens[1]).handleDecode(new Result("http://127.0.0.1/h5/news/1.html", null, null, BarcodeFormat.QR_CODE), null);
        assertEquals(Activity.RESULT_OK, shadowOf(screens[1]).getResultCode());
        // Hands the capture screen's result intent back. The medium screen then starts the browser
        // with the scanned link as its URL extra.
        shadowOf(screens[0]).receiveResult(request, Activity.RESULT_OK, shadowOf(screens[1]).getResultIntent());
        Intent browser = shadowOf(screens[0]).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/news/1.html", browser.getStringExtra("URL"));
    }

    @Test
    public void backFromTheScannerEndsTheScanStep() throws Exception {
        Activity[] screens = scanner("13800007712");
        screens[1].findViewById(R.id.btn_back).performClick();
        // 8001 is the code the capture screen sets on back. The medium screen passes the same code
        // on as its own result and finishes.
        assertEquals(8001, shadowOf(screens[1]).getResultCode());
        shadowOf(screens[0]).receiveResult(request, 8001, shadowOf(screens[1]).getResultIntent());
        assertEquals(8001, shadowOf(screens[0]).getResultCode());
        assertEquals(true, screens[0].isFinishing());
    }

    @Test
    public void interruptedCameraRequestEndsTheScanStep() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity medium = Starter.open(new Intent(RuntimeEnvironment.getApplication(), ScanMediumActivity.class));
        // the permission dialog was closed before the user answered: no results come back
        medium.onRequestPermissionsResult(10033, new String[] {Manifest.permission.CAMERA}, new int[0]);
        assertTrue(medium.isFinishing());
        assertNull(shadowOf(medium).getNextStartedActivity());
    }
}
