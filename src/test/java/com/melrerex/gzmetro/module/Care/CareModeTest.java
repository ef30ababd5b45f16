/*
 * Walks the care-mode screens against the test server: the care home page reached from the main
 * screen, its spoken welcome and voice panel, the service lists, the line and station pickers,
 * station detail, settings, and help. careMain first waits until the device categories are cached.
 * It then waits until the care menu holds eight entries, so later clicks find the server's rows.
 * Screens are moved through by clicking a view and then calling Starter.next with the screen that
 * started the next one and the class expected. Waits use Accounts.waitFor with a condition rather
 * than a fixed delay.
 */
package com.melrerex.gzmetro.module.Care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.module.Care.activity.CareHelpActivity;
import com.melrerex.gzmetro.module.Care.activity.CareLineStationActivity;
import com.melrerex.gzmetro.module.Care.activity.CareSettingActivity;
import com.melrerex.gzmetro.module.Care.utils.CareSettingUtils;
import com.melrerex.gzmetro.module.Care.activity.CareMainActivity;
import com.melrerex.gzmetro.module.Care.activity.CareServiceActivity;
import com.melrerex.gzmetro.module.Care.activity.CareServiceListActivity;
import com.melrerex.gzmetro.module.Care.activity.CareStationDetailActivity;
import com.melrerex.gzmetro.module.Care.activity.LineSearchResultActivity;
import com.melrerex.gzmetro.module.MetroCode.AgreementActivity;
import com.melrerex.gzmetro.module.MetroCode.AgreementWebviewActivity;
import com.melrerex.gzmetro.module.Screens;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.MD5Util;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CareModeTest {

    /** Home page → care mode: the server's care menu (showrange 8), the spoken welcome, a menu entry. */
    private Activity careMain() throws Exception {
        // Starts from the plain main screen. The help test passes a main screen opened with
        // privacy declined instead.
        return careMain(Starter.toMain());
    }

    private Activity careMain(Activity main) throws Exception {
        // Waits until the device categories reach the cache under this key before the home tab is
        // used.
        Accounts.waitFor(() -> !CacheUtil.get("APP.GH.DEVICES").isEmpty());
        main.findViewById(R.id.main_ui_radio_button0).performClick();
        Starter.follow(main, 100);
        main.findViewById(R.id.ll_care_enter).performClick();
        Activity care = Starter.next(main, CareMainActivity.class);
        RecyclerView menu = care.findViewById(R.id.rv_list);
        // Eight is the size of the server's care menu. Before the server answers, the list can
        // hold a cached menu instead, as CareMenuAndLastTrainTest shows.
        Accounts.waitFor(() -> menu.getAdapter().getItemCount() == 8);
        return care;
    }

    @Test
    public void careMainListsTheCareMenuAndSpeaksThroughTheServer() throws Exception {
        Activity care = careMain();
        // the welcome is read aloud: the panel at the bottom shows the server's text, the player gets its audio url
        String welcome = "欢迎使用广州地铁官方APP关怀版，请选择您要操作的功能";
        // Builds the audio URL from the server's tts path, the MD5 of the welcome text and .wav.
        // It is derived from the same text the panel is expected to show.
        String audio = Starter.useServer() + "/app/tts/audio/" + MD5Util.getMD5Str(welcome) + ".wav";
        MediaPlayer player = ((CareMainActivity) care).mediaPlayer;
        View decor = care.getWindow().getDecorView();
        TextView spoken = decor.findViewById(R.id.tv_voice_contet);
        // Both conditions must hold at once: the panel shows the welcome, and the player's data
        // source equals the audio URL, compared through Robolectric's DataSource.
        Accounts.waitFor(() -> welcome.contentEquals(spoken.getText()) && DataSource.toDataSource(audio).equals(shadowOf(player).getDataSource()));
        // Reads the first four bytes of the served audio. A WAV file's header starts with the
        // ASCII text RIFF.
        assertEquals("RIFF", new String(new URL(audio).openStream().readNBytes(4), StandardCharsets.US_ASCII));
        // The decor view is measured and laid out by hand at 720x1280, because view positions stay
        // at zero until a layout pass runs.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        // The panel is found from the root of the view showing the voice-settings label, which
        // searches the whole window rather than only the activity content.
        View panel = Starter.withText(decor, "语音设置").getRootView().findViewById(R.id.rl_voice_max);
        int[] at = new int[2];
        panel.getLocationInWindow(at);
        // 640 is half of the 1280 height, so this asserts the voice panel sits in the lower half
        // of the window.
        assertTrue("voice panel at y=" + at[1], at[1] > 640);

        Screens.clickRow(care.findViewById(R.id.rv_list), "站点设施");
        Activity services = Starter.next(care, CareServiceActivity.class);
        RecyclerView grid = services.findViewById(R.id.rv_list);
        // The three service entries here and the three line groups below come from the test
        // server's data.
        assertEquals(3, grid.getAdapter().getItemCount());
        Screens.clickRow(grid, "洗手间");
        Activity toilets = Starter.next(services, CareServiceListActivity.class);
        ExpandableListView lines = toilets.findViewById(R.id.elv_line_station);
        assertEquals(3, lines.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void leavingCareModeClosesTheCareHomePageThatTheStartOpened() throws Exception {
        // The first start runs before care mode is stored. On the second start care mode is the
        // stored default, so the returned screen is the care home page with its exit button.
        Starter.toMain();
        CareSettingUtils.setIsCareMode(true);
        Activity care = Starter.toMain(); // care mode as the default: the start opens the care home page alone
        care.findViewById(R.id.btn_exit_mode).performClick();
        // Leaving starts the main screen and also finishes the care page.
        assertEquals(UIMainActivity.class.getName(), shadowOf(care).getNextStartedActivity().getComponent().getClassName());
        assertTrue(care.isFinishing());
    }

    @Test
    public void deviceScreensOpenBeforeTheDeviceCategoriesAreCached() throws Exception {
        // Clears the cached device categories. The service grid then opens empty, while the toilet
        // list, given its category id directly in the extra, still shows three line groups.
        CacheUtil.put("APP.GH.DEVICES", "");
        Activity services = Starter.open(new Intent(RuntimeEnvironment.getApplication(), CareServiceActivity.class));
        assertEquals(0, ((RecyclerView) services.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        Activity toilets = Starter.open(new Intent(services, CareServiceListActivity.class).putExtra("categoryid", 6));
        assertEquals(3, ((ExpandableListView) toilets.findViewById(R.id.elv_line_station)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void lineSearchPicksStartAndEndThenShowsTheRoute() throws Exception {
        Activity care = careMain();
        Screens.clickRow(care.findViewById(R.id.rv_list), "线路查询");
        Activity picker = Starter.next(care, CareLineStationActivity.class);
        ExpandableListView lines = picker.findViewById(R.id.elv_line_station);
        // The first pick fills in the start station. Picking the same child again shows a dialog
        // and starts nothing, so start and end must differ before the result screen opens.
        Screens.clickChild(lines, 0, 0);
        assertTrue(((TextView) picker.findViewById(R.id.tv_choose_station)).getText().toString().contains("花城西"));
        Screens.clickChild(lines, 0, 0);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(null, shadowOf(picker).getNextStartedActivity());
        // A child of the second line group becomes the end station and opens the result screen.
        Screens.clickChild(lines, 1, 4);
        Activity result = Starter.next(picker, LineSearchResultActivity.class);
        LinearLayout route = result.findViewById(R.id.ll_search);
        // Route rows are added after the search answers, so the test waits for the first row
        // before looking for station names in it.
        Accounts.waitFor(() -> route.getChildCount() > 0);
        assertNotNull(Starter.withText(route, "中心广场"));
        assertNotNull(Starter.withText(route, "南洲"));
        ((TabLayout) result.findViewById(R.id.tl_way)).getTabAt(3).select(); // 末班车, from the stored last transfers
        // 22:58 is the stored last-transfer time for this start and end pair, the same row
        // CareMenuAndLastTrainTest rewrites.
        assertEquals("22:58", ((TextView) result.findViewById(R.id.tv_lastTime)).getText().toString());
    }

    @Test
    public void stationDetailShowsTheChosenStation() throws Exception {
        Activity care = careMain();
        Screens.clickRow(care.findViewById(R.id.rv_list), "车站详情");
        Activity picker = Starter.next(care, CareLineStationActivity.class);
        Screens.clickChild(picker.findViewById(R.id.elv_line_station), 1, 2);
        Activity detail = Starter.next(picker, CareStationDetailActivity.class);
        // The station name view appears only once the detail data has loaded, hence the wait on
        // the view itself.
        Accounts.waitFor(() -> detail.findViewById(R.id.tv_station_name) != null);
        assertEquals("中心广场", ((TextView) detail.findViewById(R.id.tv_station_name)).getText().toString());
        assertEquals("03", ((TextView) detail.findViewById(R.id.tv_station_code_station1)).getText().toString()); // code 0103 of line 1
    }

    @Test
    public void stationDetailInEnglishKeepsAPeakTimeLabelThatHasNoTranslation() throws Exception {
        // English is selected through the cache before the screen opens. The weekday peak-time
        // label has no English text, so it must still show as stored.
        CacheUtil.put("Language", "en");
        Activity detail = Starter.open(new Intent(RuntimeEnvironment.getApplication(), CareStationDetailActivity.class)
                .putExtra(CareStationDetailActivity.STATION_ID, 3));
        Accounts.waitFor(() -> detail.findViewById(R.id.tv_week) != null);
        assertEquals("工作日", ((TextView) detail.findViewById(R.id.tv_week)).getText().toString());
    }

    @Test
    public void settingsChooseColourPlanTextSizeAndVoice() throws Exception {
        Activity care = careMain();
        care.findViewById(R.id.ll_setting).performClick();
        Activity settings = Starter.next(care, CareSettingActivity.class);
        assertEquals("护眼绿", ((TextView) settings.findViewById(R.id.tv_plan_3)).getText().toString());
        // Picking the third plan shows its check mark at once, before the looper is idled and the
        // text size changed.
        settings.findViewById(R.id.ll_plan3).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_color_check3).getVisibility());
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.rb_large).performClick();
        View voice = settings.findViewById(R.id.switch_button);
        // The voice switch is toggled by a touch down and up at one point. Afterwards auto voice
        // reads 0 and the voice rows are hidden.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(0, CareSettingUtils.getVoiceAuto());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_01).getVisibility());

        // the care screens opened next use them: buttons in the plan's colour, the large text, no spoken welcome
        Activity again = Starter.open(new Intent(settings, CareMainActivity.class));
        // The chosen plan's colour is read as an ARGB int from the setting button's background.
        // The title is larger than on the care page opened before the change, and no voice panel
        // is added to the window.
        assertEquals(0xFF388E3C, ((ColorDrawable) again.findViewById(R.id.ll_setting).getBackground()).getColor());
        assertTrue(((TextView) again.findViewById(R.id.tv_title)).getTextSize() > ((TextView) care.findViewById(R.id.tv_title)).getTextSize());
        assertNull(again.getWindow().getDecorView().findViewById(R.id.rl_voice_max));
    }

    @Test
    public void helpDialsTheEmergencyNumberWithoutALocationFix() throws Exception {
        // Starts from a main screen where privacy was declined, so asking for help first shows the
        // privacy dialog.
        Activity care = careMain(Starter.toMainDeclined());
        Screens.clickRow(care.findViewById(R.id.rv_list), "关怀求助");
        // privacy declined at the start: the app asks first, then opens help from the agreement screen
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Confirming leads to the agreement screen and then its web view screen. There the box
        // must be ticked before agreeing opens help.
        Activity agreement = Starter.next(Starter.next(care, AgreementActivity.class), AgreementWebviewActivity.class);
        ((CheckBox) agreement.findViewById(R.id.cb_agree)).setChecked(true);
        agreement.findViewById(R.id.btn_agree).performClick();
        Activity help = Starter.next(agreement, CareHelpActivity.class);
        Starter.follow(help, 500);
        // Without a location fix the help list stays empty. The emergency button still works:
        // ACTION_DIAL opens the dialer with the number but does not place the call.
        assertEquals(0, ((RecyclerView) help.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        help.findViewById(R.id.tv_call_120).performClick();
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:120", dial.getDataString());
    }
}
