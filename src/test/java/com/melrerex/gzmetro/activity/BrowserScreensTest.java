/*
 * Each test gets a new app and opens one web screen through Starter.open, with an address on the
 * app's server (Starter.useServer) or an intent built by hand. Robolectric's WebView loads
 * nothing, so the tests check its shadow instead: the last address it was asked to load, and how
 * many reloads it got. They play the page's part by calling the object the screen registered under
 * "metro" directly, or by calling the screen's WebViewClient callbacks in the order a real load
 * would. Screens started from the app context are popped from the application's shadow; screens
 * started from an activity are popped from that activity's shadow.
 */
package com.melrerex.gzmetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.module.Browser.utils.JsBridgeManager;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.view.WebBrowserView;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app's web screens: the browser and what its pages open, the pay-way page, the older web view, the agreement. */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreensTest {
    /**
     * Robolectric makes a new Application for each test, so this is read when each test instance
     * is created and is not kept in a static.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same base URL for every test in this JVM: the -Dserver value, or the local stub server,
     * which is started the first time this is called.
     */
    private final String server = Starter.useServer();

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    /** A page of the app's server in the browser, as a web menu entry opens it. */
    private Activity browse(String path) throws Exception {
        // This is started from the application, not an activity, so the next line takes the start
        // from the app's shadow; the title given here is the one the first test expects to see.
        BrowserUtil.gotoUrl(app, server + path, "乘客须知");
        return Starter.open(shadowOf(app).getNextStartedActivity());
    }

    private static JsBridgeManager pageBridge(Activity browser) {
        // The object the browser registered as the page's "metro" interface; calling its methods
        // stands in for script on the page, and the cast fails if the browser registered something
        // else under that name.
        return (JsBridgeManager) shadowOf(Starter.web(browser.findViewById(R.id.web_container))).getJavascriptInterface("metro");
    }

    @Test
    public void browserTakesTheAppsParamsOutOfTheAddress() throws Exception {
        // Two parameters are given and only from=menu is expected in the loaded address:
        // hideAppNavBar=1 is taken out and, instead of reaching the page, hides the top bar
        // ll_top.
        Activity browser = browse("/h5/news/1.html?hideAppNavBar=1&from=menu");
        assertEquals("乘客须知", title(browser));
        assertEquals(server + "/h5/news/1.html?from=menu", shadowOf(Starter.web(browser.findViewById(R.id.web_container))).getLastLoadedUrl());
        assertEquals(View.GONE, browser.findViewById(R.id.ll_top).getVisibility());
    }

    @Test
    public void pageNeedingSignInOpenedFromOutsideAScreenAsksToSignIn() {
        // There is no screen to start from, only the app, so a page that needs sign-in is expected
        // to start LoginActivity on the application.
        new BrowserUtil.Builder(app, server + "/h5/news/1.html").setNeedLogin(true).go();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pagePhotosOpenInTheImageViewer() throws Exception {
        Activity browser = browse("/h5/news/1.html");
        // The titles below show the page number as the pager item plus one: with index 2 the
        // viewer shows "2/3", and after the pager moves to item 2 it shows "3/3".
        pageBridge(browser).showPhotos("{\"index\":2,\"list\":[{\"url\":\"" + server + "/a.png\"},{\"url\":\"" + server + "/b.png\"},{\"url\":\"" + server + "/c.png\"}]}");
        Activity viewer = Starter.open(shadowOf(browser).getNextStartedActivity());
        assertTrue(viewer instanceof ShowImageFromWebActivity);
        assertEquals("2/3", title(viewer));
        ((ViewPager) ((android.view.ViewGroup) viewer.findViewById(R.id.fl_content)).getChildAt(0)).setCurrentItem(2);
        assertEquals("3/3", title(viewer));
    }

    @Test
    public void endedPaySigningReloadsThePayWayPage() throws Exception {
        Intent intent = new Intent(app, PaywayBrowserActivity.class).putExtra("URL", server + "/h5/news/3.html");
        Activity payWays = Starter.open(intent);
        WebView web = Starter.web(payWays.findViewById(R.id.web_container));
        // Set to false first, so the check after the post proves that the event set it.
        SpUtil.put("isNeedSyncStatus", false);
        // Nothing runs the looper between this post and the checks below, so the reload, the flag
        // and the dialog must all happen while the event is delivered; TestMetroApp gives each
        // test a new default bus, so only this test's screen receives it.
        EventBus.getDefault().post(new PaywayBrowserActivity.EvebusMessage("termin", ""));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertTrue(SpUtil.getBoolean("isNeedSyncStatus", false));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void olderWebViewSendsTheSignedInUser() throws Exception {
        Accounts.loggedIn("13800007802");
        Intent intent = new Intent(app, WebBrowserActivity.class).putExtra("URL", server + "/h5/news/4.html").putExtra("title", "官方微博");
        Activity page = Starter.open(intent);
        assertEquals("官方微博", title(page));
        Uri loaded = Uri.parse(shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
        assertEquals(com.melrerex.gzmetro.util.UserLoginInfoUtil.getUserId(), loaded.getQueryParameter("userid"));
        assertEquals(com.melrerex.gzmetro.util.UserLoginInfoUtil.getUserToken(), loaded.getQueryParameter("usertoken"));
    }

    @Test
    public void olderWebViewPageShowsTheCloseButtonAndGoesBack() throws Exception {
        Activity page = Starter.open(new Intent(app, WebBrowserActivity.class).putExtra("URL", server + "/h5/news/4.html").putExtra("title", "官方微博"));
        // Called directly, as the page's script would call it.
        WebBrowserView.JSBridge bridge = (WebBrowserView.JSBridge) shadowOf((WebView) page.findViewById(R.id.wv_web)).getJavascriptInterface("metro");
        bridge.appShowCloseButton();
        // The close button shows only after the main looper runs, whereas pageBack below finishes
        // the screen right away.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_close).getVisibility());
        bridge.pageBack();
        assertTrue(page.isFinishing());
    }

    @Test
    public void olderWebViewShowsThePageOnceAReloadSucceeds() throws Exception {
        String url = server + "/h5/news/4.html";
        Activity page = Starter.open(new Intent(app, WebBrowserActivity.class).putExtra("URL", url).putExtra("title", "官方微博"));
        WebView web = page.findViewById(R.id.wv_web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A failed load as the WebViewClient sees it: started, then the connection error, then
        // finished; after this the error panel must be showing.
        client.onPageStarted(web, url, null);
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "offline", url);
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_web_load_error).getVisibility());
        page.findViewById(R.id.ll_web_load_error).performClick(); // tap to reload
        // The reload succeeds this time: started and finished with no error, so the page is shown
        // and the error panel hidden.
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_web_load_error).getVisibility());
    }

    @Test
    public void agreedAgreementIsNotAskedAgain() throws Exception {
        String url = server + "/h5/useragreement.html?id=user";
        // The class name is used as it is spelled; TIME is the agreement's version stamp, and
        // after agree it is saved together with the URL under the _OLD keys.
        Activity agreement = Starter.open(new Intent(app, AgreementAcivity.class).putExtra("URL", url).putExtra("TIME", "20240101"));
        assertEquals(url, shadowOf((WebView) agreement.findViewById(R.id.wbv_agreement)).getLastLoadedUrl());
        agreement.findViewById(R.id.btn_next).performClick();
        assertTrue(agreement.isFinishing());
        assertEquals("20240101", SpUtil.getString(agreement, "AGREEMENT_TIME_OLD"));
        assertEquals(url, SpUtil.getString(agreement, "AGREEMENT_URL_OLD"));
    }
}
