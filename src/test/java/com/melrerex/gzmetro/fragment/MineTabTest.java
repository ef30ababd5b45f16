/*
 * Tests the main screen's mine tab: the login prompt against the account name, the real-name row
 * after logout, an avatar upload over a cached profile that is not JSON, and the messages page
 * reached from the tab and from the home message bar. Each test picks its account with
 * Accounts.loggedIn, opens the tab with radio button 4, and idles the main looper so the fragment
 * shows. page fetches the html a browser screen last loaded, so messages are checked as the server
 * sends them.
 */
package com.melrerex.gzmetro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.activity.BrowserActivity;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.PictureUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's 我的 tab (MineFragment / MinePageNew) shows whether and who is logged in. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void tabOffersLoginAndShowsTheAccountOnReturn() throws Exception {
        Activity main = Starter.toMain();
        main.findViewById(R.id.main_ui_radio_button4).performClick();
        ShadowLooper.idleMainLooper();
        // With nobody signed in, the login prompt shows and the name view is gone. Tapping the
        // user area then starts the login screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_to_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_name).getVisibility());
        main.findViewById(R.id.rl_user).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The sign-in happens while the main screen sits behind the login screen. Going back then
        // makes the tab show the account when it resumes.
        Accounts.loggedIn("13800000011");
        Starter.back(main); // back from the login
        TextView name = main.findViewById(R.id.tv_user_name);
        Accounts.waitFor(() -> "13800000011".equals(name.getText().toString()));
        assertEquals(View.GONE, main.findViewById(R.id.ll_to_login).getVisibility());
        RecyclerView grid = main.findViewById(R.id.rv_list);
        Accounts.waitFor(() -> grid.getAdapter().getItemCount() == 1); // 消息, shown to logged-in users only
    }

    @Test
    public void realNameRowIsHiddenAfterLogout() throws Exception {
        Accounts.loggedIn("13800000012");
        Activity main = Starter.toMain();
        main.findViewById(R.id.main_ui_radio_button4).performClick();
        ShadowLooper.idleMainLooper();
        View auth = main.findViewById(R.id.rl_auth);
        // The real-name row shows while signed in. The logout happens in the settings screen,
        // reached from the settings icon.
        assertEquals(View.VISIBLE, auth.getVisibility());

        main.findViewById(R.id.rv_icon_setting).performClick();
        Starter.next(main, com.melrerex.gzmetro.activity.PersonSettingActivity.class).findViewById(R.id.tv_logout).performClick();
        Starter.back(main); // back from the settings, logged out
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_to_login).getVisibility());
        // The same view found before logout is checked, so the tab must hide that view, not a new
        // one.
        assertEquals(View.GONE, auth.getVisibility());
    }

    @Test
    public void newAvatarIsUploadedOverAnUnreadableCachedProfile() throws Exception {
        Accounts.loggedIn("13800000013");
        UIMainActivity main = (UIMainActivity) Starter.toMain();
        main.findViewById(R.id.main_ui_radio_button4).performClick();
        ShadowLooper.idleMainLooper();
        // The shared network client's request queue is read by reflection. An empty queue means
        // every queued request has been answered.
        RequestQueue queue = ReflectionHelpers.getField(CallServer.getInstance(), "requestQueue");
        String key = UserLoginInfoUtil.getUserId() + ApiService.URL_MINE_GETNEWUC;
        // Waits until the profile request has finished and its answer is cached under the user id
        // plus the profile url. Otherwise a late answer could replace the overwrite that follows.
        Accounts.waitFor(() -> queue.size() == 0 && CacheUtil.get(key) != null);
        CacheUtil.put(key, "<html>busy</html>"); // a profile answer that is no JSON, cached as it came

        // The pick intent is given a gallery app so the album choice can start it. External
        // storage is marked mounted before the picture steps run.
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*"); // a phone's gallery
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main.mineFragmenet.getView().findViewById(R.id.iv_avater).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_album).performClick();
        // The gallery's result hands back a content uri, and the screen then starts the crop step.
        // That step's intent is the next one taken and answered.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        // An 8 by 8 JPEG is written as crop.jpg in the picture directory, so the upload has a real
        // file to send.
        try (FileOutputStream out = new FileOutputStream(new File(PictureUtil.getMyPetRootDirectory(), "crop.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Accounts.waitFor(() -> queue.size() == 0); // the upload answered: the new head's url
        ShadowLooper.idleMainLooper();
        // The unreadable cached profile is left exactly as it was after the upload's answer.
        assertEquals("<html>busy</html>", CacheUtil.get(key));
    }

    /** The served page of a url the app opened in its browser (the last one the web view loaded). */
    private static String page(Activity browser) throws Exception {
        String url = shadowOf(Starter.web(browser.findViewById(R.id.web_container))).getLastLoadedUrl();
        // The url is fetched straight from the server and decoded as UTF-8, so the Chinese text
        // can be matched.
        return new String(new URL(url.replace(" ", "%20")).openStream().readAllBytes(), StandardCharsets.UTF_8); // as a web view sends it
    }

    @Test
    public void messagesItemAndHomeMessageMoreOpenTheRidersMessages() throws Exception {
        Accounts.loggedIn("13800000010"); // the store's personal messages are this rider's
        UIMainActivity main = (UIMainActivity) Starter.toMain();
        main.findViewById(R.id.main_ui_radio_button4).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = main.mineFragmenet.getView().findViewById(R.id.rv_list);
        // Signed in, the grid holds only the messages item, and the cached message data must
        // include a navurl before the item is tapped.
        Accounts.waitFor(() -> grid.getAdapter().getItemCount() == 1 && CacheUtil.get("MINE_PAGE_MESSAGE").contains("navurl"));
        Starter.row(grid, "消息").performClick();
        String messages = page(Starter.next(main, BrowserActivity.class));
        // Each message line ends with its time and its read state, matched as the page prints
        // them.
        assertTrue(messages, messages.contains("您有一笔行程待支付</a> 2024-05-10 18:20:00 未读"));
        assertTrue(messages, messages.contains("系统维护通知"));

        // the home page's message line: its 更多 opens the same page; system messages from before the first launch are read
        main.findViewById(R.id.main_ui_radio_button0).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_home_tip_more).performClick();
        messages = page(Starter.next(main, BrowserActivity.class));
        assertTrue(messages, messages.contains("您的账号已注册成功</a> 2024-05-09 08:00:00 未读"));
        assertTrue(messages, messages.contains("乘车码新增自助补登功能</a> 2024-05-08 10:30:00 已读"));
    }
}
