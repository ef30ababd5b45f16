/*
 * Drives an H5 page in the app's browser screen in two ways: through the JsBridgeManager object
 * the WebView registers under the name "metro", and through the page's WebViewClient for links the
 * page follows. Each test first calls page(). It starts the browser and stores the screen and its
 * WebView in the fields that later assertions read. After most bridge calls the main looper is
 * idled before the effect is checked. Answers to the page show up as javascript: URLs loaded into
 * the WebView.
 */
package com.melrerex.gzmetro.module.Browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.module.Browser.utils.JsBridgeManager;
import com.melrerex.gzmetro.module.Scan.activity.ScanMediumActivity;
import com.melrerex.gzmetro.module.Screens;
import com.melrerex.gzmetro.util.BrowserUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What an H5 page asks of the app through the "metro" bridge, and the links it follows. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Set by page(). The tests read the browser screen and its WebView from these fields, so
     * page() must run before any of them is used.
     */
    private Activity browser;
    private WebView web;

    private JsBridgeManager page() throws Exception {
        // Starts the browser the way app code would: the test server's base URL with the news page
        // path, plus a title.
        BrowserUtil.gotoUrl(app, Starter.useServer() + "/h5/news/1.html", "运营公告");
        // gotoUrl starts an intent from the application, so the application shadow holds it as the
        // next started activity, and Starter.open builds the browser from that intent.
        browser = Starter.open(shadowOf(app).getNextStartedActivity());
        web = Starter.web(browser.findViewById(R.id.web_container));
        // This is the object the page reaches as metro. Casting it lets the tests call the same
        // methods the page would.
        return (JsBridgeManager) shadowOf(web).getJavascriptInterface("metro");
    }

    @Test
    public void pageSetsTheTitleAsksForALocationAndCloses() throws Exception {
        JsBridgeManager metro = page();
        metro.setAppTitle("失物招领");
        ShadowLooper.idleMainLooper();
        assertEquals("失物招领", ((TextView) browser.findViewById(R.id.tv_title)).getText().toString());
        // The value goes in as a JSON object with key and value fields. Reading it back by the
        // same key shows that set and get use one store.
        metro.appSetLocalValue("{\"key\":\"h5_note\",\"value\":\"42\"}");
        assertEquals("42", metro.appGetLocalValue("h5_note"));

        // Privacy is agreed before the location is asked for. The answer is a javascript: URL
        // calling the given callback name, with "code":"500" in its JSON.
        Screens.agreePrivacy();
        metro.getUserLocation("onLocated");
        ShadowLooper.idleMainLooper();
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onLocated(") && answer.contains("\"code\":\"500\""));

        // pageBack leaves the browser screen finishing once the queued work runs.
        metro.pageBack();
        ShadowLooper.idleMainLooper();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void pageOpensAnotherAppByItsLinkAndTheDialer() throws Exception {
        JsBridgeManager metro = page();
        // a link alone (no dialog text): the app opens it and reports back to the page
        metro.gzmetroJumpOtherApp("gzmetro://uniwallet", "", "onJumped");
        ShadowLooper.idleMainLooper();
        // The jump is started from the browser activity, so its shadow holds the intent carrying
        // the link as data.
        Intent jump = shadowOf(browser).getNextStartedActivity();
        assertEquals("gzmetro://uniwallet", jump.getDataString());
        // The report back is a loaded URL ending in the callback name called inside braces.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("{ onJumped()}"));

        // A tel: link goes through the WebViewClient and is handed on as a started activity with
        // the same URI.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:020-96891");
        assertEquals("tel:020-96891", shadowOf(browser).getNextStartedActivity().getDataString());

        // the page's scan button: without the camera permission the app asks for it, with it the scanner opens
        metro.callScanFunction("onScanned");
        ShadowLooper.idleMainLooper();
        // The first call only requests CAMERA and starts nothing. After the grant, the same call
        // starts the scan screen.
        assertEquals(Manifest.permission.CAMERA, shadowOf(browser).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        metro.callScanFunction("onScanned");
        ShadowLooper.idleMainLooper();
        assertEquals(ScanMediumActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mailLinkOnAPhoneWithoutAMailAppKeepsThePage() throws Exception {
        page();
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent. Even so, shouldOverrideUrlLoading returns true and the browser stays
        // open.
        shadowOf(app).checkActivities(true); // no app on this phone takes mailto:
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:service@metro.example"));
        assertFalse(browser.isFinishing());
    }

    @Test
    public void linkToAnAppOffTheSchemeWhiteListIsNotOpened() throws Exception {
        page();
        // Returning true keeps the WebView from loading the link itself. Nothing is started
        // either, so a market: link leaves the page as it was.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.reader"));
        assertNull(shadowOf(browser).getNextStartedActivity());
    }
}
