/*
 * Opens each screen of the "more" menu straight from an intent through Starter.open, taps its list
 * rows or buttons as a user would, checks the intent each tap starts, then opens that intent to
 * check the detail screen. The rows and texts come from the station database that TestMetroApp
 * puts in place for each test, and from files and a cache written by the tests themselves. Detail
 * text shown in a WebView is checked on its shadow: data loaded with a base URL is polled with
 * Accounts.waitFor until it holds the expected words, and a page loaded from a file address is
 * read back from disk. Dialogs are checked through ShadowDialog's latest dialog. No locale
 * qualifier is set, so the texts come from the default configuration.
 */
package com.melrerex.gzmetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.logic.LogicControl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The information screens of the "more" menu, filled from the app's station database. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity open(Class<? extends Activity> type) throws Exception {
        return Starter.open(new Intent(app, type));
    }

    /** Taps the list's row at the position, as a finger does; returns the screen it started. */
    private Intent tapRow(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // A ListView's children are only the rows on screen, while item positions count header
        // views: with one header and the list scrolled to the top, position 1 is child 2, and that
        // 2 is also the position passed to the click.
        int index = position + list.getHeaderViewsCount() - list.getFirstVisiblePosition();
        list.performItemClick(list.getChildAt(index), index, 0);
        // Returns null if the tap started no screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForPage(Activity activity, int webId, String part) throws Exception {
        WebView web = activity.findViewById(webId);
        // The detail page's data arrives after open returns, so this polls until the last data
        // loaded with a base URL contains the given words.
        Accounts.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains(part));
    }

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        Activity menu = open(MenuActivity.class);
        // entries and screens go in pairs by index: the i-th button must start the i-th screen.
        // Each start is popped right after its click, so every check sees only the start of that
        // one click.
        int[] entries = {R.id.iv_more_entries_btn_law, R.id.iv_more_entries_btn_ticket, R.id.iv_more_entries_btn_safety,
                R.id.iv_more_entries_btn_contact, R.id.iv_more_entries_btn_update, R.id.iv_more_entries_btn_about};
        Class<?>[] screens = {PolicyActivity.class, TicketPolicyActivity.class, SafetyInstructionActivity.class,
                ContactActivity.class, DataUpdateActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            menu.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void policyRowOpensItsText() throws Exception {
        Intent next = tapRow(open(PolicyActivity.class), R.id.lv_policy, 1);
        // The row at position 1 opens the policy with id 2.
        assertEquals(2, next.getIntExtra("policyId", 0));
        Activity detail = Starter.open(next);
        assertEquals("禁止携带物品", text(detail, R.id.tv_title));
        waitForPage(detail, R.id.wv_policy_info, "易燃、易爆");
    }

    @Test
    public void safetyRowOpensItsText() throws Exception {
        Intent next = tapRow(open(SafetyInstructionActivity.class), R.id.lv_instruction, 1);
        Activity detail = Starter.open(next);
        assertEquals("紧急疏散", text(detail, R.id.tv_safety_title));
        waitForPage(detail, R.id.wv_safety_info, "沿疏散标志");
    }

    @Test
    public void ticketRowOpensItsFaresAndUse() throws Exception {
        Intent next = tapRow(open(TicketPolicyActivity.class), R.id.lv_ticket_policy, 1);
        assertEquals(2, next.getIntExtra("ticketId", 0));
        Activity detail = Starter.open(next);
        assertEquals("储值票", text(detail, R.id.tv_title));
        String url = shadowOf((WebView) detail.findViewById(R.id.wv_policy_info)).getLastLoadedUrl();
        String page = new String(java.nio.file.Files.readAllBytes(new java.io.File(url.replace("file:///", "")).toPath()), "UTF-8");
        assertTrue(page, page.contains("乘车按票价扣费") && page.contains("车站客服中心购买") && page.contains("可多次使用"));
    }

    @Test
    public void contactListsTheChannelsAndAsksBeforeDialing() throws Exception {
        Activity contact = open(ContactActivity.class);
        // The contact rows are found by view ids 0 and 1, the ids this screen gives its rows: 1 is
        // the hotline, 0 the web address.
        View hotline = contact.findViewById(1);
        assertEquals("96891", ((TextView) hotline.findViewById(R.id.tv_subTitle)).getText().toString());
        assertEquals("https://metro.example", ((TextView) contact.findViewById(0).findViewById(R.id.tv_subTitle)).getText().toString());
        hotline.performClick();
        // The cast fails if the latest dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("96891"));
    }

    @Test
    public void noticeOpensItsTextAndIsMarkedRead() throws Exception {
        Activity notices = open(OperationNoticeActivity.class);
        Intent next = tapRow(notices, R.id.lv_notice, 0);
        assertEquals(2, next.getIntExtra("service_info_id", 0)); // the newest first
        // Checked before the detail screen is opened, so the notice is already marked read by the
        // tap itself.
        assertTrue(LogicControl.getServiceInfoWithId(2).isRead());
        Activity info = Starter.open(next);
        assertEquals("花城西站B口临时关闭", text(info, R.id.tv_title));
        assertEquals("运营公告", text(info, R.id.tv_category));
        waitForPage(info, R.id.wv_operation_notice_info, "请从A1口进出");
    }

    @Test
    public void noticeOpenedWithoutAnIdClosesItself() throws Exception {
        // Starter.open does not start or resume a screen that finishes in onCreate, so this
        // returns that screen still finishing.
        assertTrue(open(OperationNoticeInfoActivity.class).isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheUsageNotes() throws Exception {
        Activity about = open(AboutActivity.class);
        // Only the end of the label is compared, so any words before the version number do not
        // matter.
        assertTrue(text(about, R.id.tv_version).endsWith(com.melrerex.gzmetro.util.NativeUtils.getVersionName()));
        about.findViewById(R.id.ll_usage).performClick();
        assertEquals(UsageActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dataUpdateOffersOnlyAWaitingUpdate() throws Exception {
        Activity none = open(DataUpdateActivity.class);
        assertEquals("当前已是最新数据", text(none, R.id.update_lab));
        assertEquals(View.GONE, none.findViewById(R.id.update_container).getVisibility());
        // A cached reply that offers data version 5 in 2 parts; the first screen was opened before
        // this file existed, so a new screen is opened after it is written and must offer the
        // update.
        java.nio.file.Files.write(new java.io.File(com.melrerex.gzmetro.MetroApp.getAppUtil().getCachePath() + "application_data_cache").toPath(),
                "<data><status>200</status><max_version>5</max_version><count>2</count></data>".getBytes("UTF-8"));
        Activity waiting = open(DataUpdateActivity.class);
        assertEquals("数据更新", text(waiting, R.id.update_lab));
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.update_container).getVisibility());
    }

    @Test
    public void stationFacilitiesListTheStationsDevices() throws Exception {
        Activity facilities = Starter.open(new Intent(app, CommunalActivity.class).putExtra("stationId", 1).putExtra("type", 0));
        assertEquals(2, ((ListView) facilities.findViewById(R.id.lv_communal)).getAdapter().getCount()); // lift, service centre
    }

    @Test
    public void stationExitOpensItsMap() throws Exception {
        Activity exits = Starter.open(new Intent(app, StreetActivity.class).putExtra("stationId", 1));
        // The exit rows show up only after a wait, and tapRow needs the row views, so this waits
        // for both rows to be laid out.
        Accounts.waitFor(() -> ((ListView) exits.findViewById(R.id.lv_station_street)).getChildCount() == 2);
        Intent next = tapRow(exits, R.id.lv_station_street, 0);
        // The tap hands the exit's position to the map screen; the coordinates are compared to
        // within 1e-6.
        assertEquals(23.1805, next.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(113.29, next.getDoubleExtra("longitude", 0), 1e-6);
        Activity map = Starter.open(next);
        assertTrue(Starter.withText(map.getWindow().getDecorView(), "A1口") != null);
    }
}
