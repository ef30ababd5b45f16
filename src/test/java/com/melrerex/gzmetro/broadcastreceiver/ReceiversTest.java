/*
 * Sends broadcasts to the app's receivers and checks what they record. send delivers the intent
 * and then drains the main looper, so the receivers have run before any assertion reads stored
 * settings or activity state.
 */
package com.melrerex.gzmetro.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import cn.jpush.android.api.JPushInterface;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The receivers the manifest and the screens register, sent the broadcasts they listen to. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pushNotificationsRaiseTheBadgeAndCustomMessagesFlagTheirData() {
        // Two notifications are sent, so the stored count shows that each one adds one: 0, then 1,
        // then 2.
        for (int i = 0; i < 2; i++) {
            send(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                    .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                    .putExtra(JPushInterface.EXTRA_EXTRA, "{\"url\":\"http://127.0.0.1/h5/news/1.html?msgbadge=1\"}"));
        }
        assertEquals(2, MetroSpUtils.getInt("NOTIFICATION_NUM", 0));

        // A custom message with the code discount-sum-changed sets the flag that asks for that
        // view's data to be refreshed.
        send(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"code\":\"discount-sum-changed\"}"));
        assertTrue(OnWorkSpUtils.getBoolean("NEED_REFRESH_OCOC_VIEW", false));
    }

    @Test
    public void homeKeyLeavesTheApp() throws Exception {
        Activity main = Starter.toMain();
        // Only the homekey reason finishes the main screen. The recentapps reason leaves it
        // running, which is checked first.
        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        assertTrue(!main.isFinishing());
        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertTrue(main.isFinishing());
    }
}
