/*
 * Covers the function pages: the service hall screen, the main screen's function and light-life
 * tabs, and the home grid that shows a user's saved functions. lifeTab opens the main screen on
 * its third tab. tapItem finds the list row holding a view and taps it the way that list expects.
 * openHall waits until the hall's three groups have loaded. Saved listens on EventBus for the
 * function menu's save, and some tests set cached values before opening a screen.
 */
package com.melrerex.gzmetro.fragment;

import static com.melrerex.gzmetro.Starter.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.activity.BrowserActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.util.GsonUtil;
import com.melrerex.gzmetro.util.ImageLoaderUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The function pages: the service hall (home page's last cell), the function tab, the light-life tab. */
@RunWith(RobolectricTestRunner.class)
public class FunctionTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the light-life tab from the main screen and returns its page. */
    private static View lifeTab() throws Exception {
        Activity main = Starter.toMain();
        // Radio button 3 selects the light-life tab. Idling lets the fragment switch finish before
        // its view is read.
        main.findViewById(R.id.main_ui_radio_button3).performClick();
        ShadowLooper.idleMainLooper();
        return ((com.melrerex.gzmetro.tabGroup.UIMainActivity) main).lifeFragment.getView();
    }

    /** Taps the row or grid cell of a list that holds the view (after the pending layout, as a finger would). */
    private static void tapItem(View view) {
        // Running 100 ms of main-looper work first lets a pending layout place the row.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Climbs from the view to the child that sits directly in a RecyclerView or AdapterView.
        // The view must therefore be inside one of those lists.
        while (!(view.getParent() instanceof RecyclerView) && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        // An AdapterView row with no click listener of its own is tapped through performItemClick
        // with its position and id, which reaches the list's item listener. Rows that have a
        // listener, and every RecyclerView row, get a plain click.
        if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    private Activity openHall() throws Exception {
        Activity hall = Starter.open(new Intent(app, FunctionActivity.class));
        ViewGroup groups = hall.findViewById(R.id.ll_container_2);
        // The hall is ready once its container holds three group views, and callers read the
        // groups only after that.
        Accounts.waitFor(() -> groups.getChildCount() == 3);
        return hall;
    }

    @Test
    public void serviceHallOpensAWebFunctionInTheBrowser() throws Exception {
        Activity hall = openHall();
        View groups = hall.findViewById(R.id.ll_container_2);
        // 关怀服务 is a group title, and 乘客须知 is a function inside a group that opens as a web page.
        assertNotNull(withText(groups, "关怀服务"));
        tapItem(withText(groups, "乘客须知"));
        Intent next = shadowOf(hall).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("乘客须知", next.getStringExtra("title"));
        Activity browser = Starter.open(next);
        assertEquals("乘客须知", ((android.widget.TextView) browser.findViewById(R.id.tv_title)).getText().toString());
        // The browser loads the function's page from the test server, so the url is the server
        // base followed by the page path.
        String url = shadowOf(Starter.web(browser.findViewById(R.id.web_container))).getLastLoadedUrl();
        assertEquals(Starter.useServer() + "/h5/news/1.html", url);
    }

    /**
     * An EventBus subscriber that records whether a UIMainBean with key function has been posted.
     * Once true it stays true, whatever later events carry.
     */
    public static class Saved {
        final AtomicBoolean done = new AtomicBoolean();

        @Subscribe
        public void on(UIMainBean event) {
            done.set(done.get() || "function".equals(event.getK()));
        }
    }

    @Test
    public void editedFunctionsAreKeptForTheUser() throws Exception {
        // A signed-in user is set first, since the edited functions are kept for that user.
        Accounts.loggedIn("13800007801");
        Activity hall = openHall();
        View groups = hall.findViewById(R.id.ll_container_2);
        // The edit button shows the container for the user's own list. While editing, a tap on a
        // group's item adds it there instead of opening it.
        hall.findViewById(R.id.home_my_function_edit).performClick();
        assertEquals(View.VISIBLE, hall.findViewById(R.id.home_function_container).getVisibility());
        tapItem(withText(groups, "支付方式")); // while editing a tap adds the function
        Accounts.waitFor(() -> withText(hall.findViewById(R.id.home_my_function_recyclerView), "支付方式") != null);
        Saved saved = new Saved();
        // The subscriber is registered before the save tap, so the event that the tap posts is not
        // missed.
        EventBus.getDefault().register(saved);
        hall.findViewById(R.id.home_my_function_icon).performClick();
        Accounts.waitFor(saved.done::get);

        // Clearing the cached function data makes the reopened hall load the menu from the server.
        // The saved function must therefore come back from there.
        CacheUtil.put("function_data", ""); // a new install: the list comes from the server again
        Activity again = openHall();
        assertEquals("我的功能", ((android.widget.TextView) again.findViewById(R.id.tv_function_header_name)).getText().toString());
        Accounts.waitFor(() -> withText(again.findViewById(R.id.rv_my_function), "支付方式") != null);

        // the home grid shows the saved menu (周边车站 of the defaults, 支付方式) and "more"
        Activity main = Starter.toMain();
        main.findViewById(R.id.main_ui_radio_button0).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = main.findViewById(R.id.rv_list);
        // The grid holds the two saved items plus the more cell, three in all, and 支付方式 must be
        // one of them.
        Accounts.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        Starter.row(grid, "支付方式");
    }

    @Test
    public void olderServiceHallSavesAMenuOfTwoGroups() throws Exception {
        // The hall reads the user id from shared preferences, and the image loader is created
        // before the hall builds its icons.
        SpUtil.putString(app, "user_id", "7801"); // the account this screen reads
        ImageLoaderUtils.getInstance(app); // set up by the main screen's pages
        Activity hall = Starter.open(new Intent(app, com.melrerex.gzmetro.activity.FunctionActivity.class));
        // the menu server (a fixed host, not here) answers only the two service groups, no "my functions"
        // group; the answer reaches the screen as getHomemenu hands it over
        Bundle answer = new Bundle();
        // The answer has two groups, classify ids 1 and 2, each holding one app of apptype 4, and
        // no group of the user's own functions.
        answer.putParcelable("function", GsonUtil.get().fromJson(
                "{\"code\":0,\"data\":[{\"classifyid\":1,\"funAppcation\":[{\"applicationid\":3,\"name\":\"乘客须知\",\"apptype\":4}]},"
                        + "{\"classifyid\":2,\"funAppcation\":[{\"applicationid\":5,\"name\":\"支付方式\",\"apptype\":4}]}]}",
                HomeMoreMenuBean.class));
        // Message kind 1 carries the menu answer in the bundle's function entry.
        Message message = Message.obtain();
        message.what = 1;
        message.setData(answer);
        ((Handler) ReflectionHelpers.getField(hall, "handler")).sendMessage(message);
        ShadowLooper.idleMainLooper();
        TextView save = hall.findViewById(R.id.save);
        save.performClick(); // edit
        save.performClick(); // done: saves the (empty) own list
        // After the save, the button is back to its 管理 label, showing the save went through with
        // an empty own list.
        assertEquals("管理", save.getText().toString());
    }

    @Test
    public void englishMainScreenShowsTheFunctionTab() throws Exception {
        // The cached language is set to en before the main screen starts, so the function names
        // show in English. The login bar keeps its Chinese 登录 label, as checked next.
        CacheUtil.put("Language", "en");
        Activity main = Starter.toMain();
        View list = main.findViewById(R.id.home_function_list);
        Accounts.waitFor(() -> withText(list, "Line map") != null);
        assertNotNull(withText(main.findViewById(R.id.home_login_bar), "登录"));
        // Nearby stations starts the line-station screen, and the login button then starts the
        // login screen.
        tapItem(withText(list, "Nearby stations"));
        assertEquals(com.melrerex.gzmetro.module.StationInfo.activity.NewLineStationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.home_login).performClick();
        assertEquals(com.melrerex.gzmetro.activity.LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void jumpToTheFunctionPageChecksItsTab() throws Exception {
        com.melrerex.gzmetro.tabGroup.UIMainActivity main = (com.melrerex.gzmetro.tabGroup.UIMainActivity) Starter.toMain();
        // The main screen takes this plain string event by showing the function fragment and
        // checking the second tab's radio button.
        EventBus.getDefault().post("JumpFunctionPage"); // as the home page's "more" cell posts it
        ShadowLooper.idleMainLooper();
        assertTrue(main.functionFragment.isVisible());
        assertEquals(R.id.main_ui_radio_button1, ((android.widget.RadioGroup) main.findViewById(R.id.main_ui_tab_group)).getCheckedRadioButtonId());
    }

    @Test
    public void lightLifeTabShowsTheNewsPage() throws Exception {
        View life = lifeTab();
        View page = life.findViewById(R.id.metro_news_page_web_content);
        assertEquals("吃喝玩乐", ((android.widget.TextView) life.findViewById(R.id.metro_news_page_title)).getText().toString());
        // The tab loads the fixed light-life url. The same page is then fetched from the server to
        // check its content.
        assertEquals(ApiService.H5_LIGHT_LIVE, shadowOf(Starter.web(page)).getLastLoadedUrl());
        // the server's page holds the store's news, each with its detail page, and the script that lists its hash's route
        String html = new String(new java.net.URL(ApiService.H5_LIGHT_LIVE).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(html, html.contains("\"title\":\"周末亲子出行指南\",\"detailurl\":\"" + Starter.useServer() + "/h5/news/3.html\""));
        // The script's route table maps the names newslist and infolist to 200 and 210.
        assertTrue(html, html.contains("location.hash") && html.contains("{\"newslist\": \"200\", \"infolist\": \"210\"}"));
    }

    @Test
    public void aPhoneLinkOnTheNewsPageIsIgnoredWhenNoAppDials() throws Exception {
        android.webkit.WebView web = Starter.web(lifeTab().findViewById(R.id.metro_news_page_web_content));
        // With checkActivities on, starting an intent that no activity resolves throws, as on a
        // device without a dialer.
        shadowOf(app).checkActivities(true); // this device has no app for tel: links
        // A true result means the web view does not load the tel: link itself. The missing dialer
        // therefore does not break the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:020-96891"));
    }
}
