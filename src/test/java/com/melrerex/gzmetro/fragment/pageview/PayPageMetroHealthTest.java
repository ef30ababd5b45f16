/*
 * Checks that a card the phone holds but the server no longer lists raises an expiry notice and
 * leaves storage. After PayTab.open the stored card list is overwritten with one card. Posting the
 * browser event starts the check, and expiryNotice is polled through Accounts.waitFor until the
 * notice appears.
 */
package com.melrerex.gzmetro.fragment.pageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.fragment.PayTab;
import com.melrerex.gzmetro.module.Browser.BrowserEvent;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayPageMetroHealthTest {

    @Test
    public void aCardGoneFromTheServersCardListIsNotifiedAsExpired() throws Exception {
        PayTab.open("13800139051", true);
        // the card list the phone held before: one passenger card that the server no longer lists
        MetroQrCodeManager.putMultipleCardData("[{\"npsCardType\":\"0303\",\"npsCardName\":\"次票\"}]");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        EventBus.getDefault().post(new BrowserEvent("EVT_QRCODE_GET_USER_MULTICKET"));
        Accounts.waitFor(() -> expiryNotice(notifications) != null);

        // The notice text starts with the card's name as given in the stored list.
        assertTrue(expiryNotice(notifications).startsWith("您的【次票】已失效"));
        // Afterwards the stored card list is empty.
        assertEquals("[]", MetroQrCodeManager.getMultipleCardData().toString());
    }

    /**
     * Text of the first notification whose title is the card-update title, or null when none has
     * been posted yet; the wait above keeps calling it.
     */
    private static String expiryNotice(NotificationManager notifications) {
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if ("票卡更新提醒".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            }
        }
        return null;
    }
}
