/*
 * Checks the message centre for a logged-in account. The system tab's list and the personal
 * fragment's list are filled from the server, and marking all messages read on the personal tab
 * brings MessageService's unread count to zero.
 */
package com.melrerex.gzmetro.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.fragment.PersonMsgFragement;
import com.melrerex.gzmetro.service.MessageService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message centre (as the home page's message entry opens it) lists the server's messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Builds a fresh row view for the position straight from the list's adapter and reads its
     * title, so the list need not be laid out.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void showsSystemAndPersonalMessagesNewestFirst() throws Exception {
        Accounts.loggedIn("13800000010");
        MessageActivity activity = (MessageActivity) Starter.open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        ViewPager pager = activity.findViewById(R.id.vp);
        ListView system = activity.findViewById(R.id.lv_msg);
        Accounts.waitFor(() -> system.getAdapter().getCount() == 2);
        assertEquals("乘车码新增自助补登功能", row(system, 0));
        assertEquals("系统维护通知：本周日凌晨1:00-3:00暂停服务", row(system, 1));

        pager.setCurrentItem(1);
        // The personal list belongs to the fragment at index 1, so its data list is polled after
        // paging to it.
        Accounts.waitFor(() -> ((PersonMsgFragement) activity.getSupportFragmentManager().getFragments().get(1)).mMessageInfoDataList.size() == 2);
        PersonMsgFragement person = (PersonMsgFragement) activity.getSupportFragmentManager().getFragments().get(1);
        ListView personal = person.getView().findViewById(R.id.lv_msg);
        assertEquals("您有一笔行程待支付", row(personal, 0));
        assertEquals(2, MessageService.getUnReadSize());

        // Both personal messages start unread. After this action the count drops to 0 and the
        // first entry's isread becomes 1.
        activity.onItemClick(null, 0); // 全部标为已读 on the personal tab
        Accounts.waitFor(() -> MessageService.getUnReadSize() == 0);
        assertEquals(1, person.mMessageInfoDataList.get(0).getIsread());
    }
}
