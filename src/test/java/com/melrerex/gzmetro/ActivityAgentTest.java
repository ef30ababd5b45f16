/*
 * Turns care mode on through the app's own screens and checks where the following start lands;
 * Starter and Accounts move between screens and idle the looper.
 */
package com.melrerex.gzmetro;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import com.melrerex.gzmetro.module.Care.activity.CareMainActivity;
import com.melrerex.gzmetro.module.Care.activity.CareSettingActivity;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launch screen leads to the care-mode home page once care mode is the default. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAgentTest {

    @Test
    public void careModeSwitchedOnInSettingsIsWhereTheNextStartLands() throws Exception {
        Activity main = Starter.toMain();
        // Waits until the cache holds a non-empty value under "APP.GH.DEVICES" before tapping on.
        Accounts.waitFor(() -> !CacheUtil.get("APP.GH.DEVICES").isEmpty());
        main.findViewById(R.id.main_ui_radio_button0).performClick();
        Starter.follow(main, 100);
        main.findViewById(R.id.ll_care_enter).performClick();
        Activity care = Starter.next(main, CareMainActivity.class);
        care.findViewById(R.id.ll_setting).performClick();
        Activity settings = Starter.next(care, CareSettingActivity.class);
        View mode = settings.findViewById(R.id.switch_button_mode); // 进入APP时默认关怀模式
        // A down and an up at the same point inside the switch make one tap that goes through the
        // view's touch handling, not through performClick.
        mode.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        mode.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));

        // The second start must land on CareMainActivity; the failure message names whatever
        // screen came instead.
        Activity next = Starter.toMain();
        assertTrue(String.valueOf(next), next instanceof CareMainActivity);
    }
}
