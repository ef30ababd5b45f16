/*
 * Checks rules the AiLife library relies on: the request sign, a gzipped Base64 reply with
 * escapes, the empty feedback list, the refusal to pay an unpaid trip, fees in yuan, and outside
 * links in the help page. The screen tests log a rider in, set their library state on the stub
 * server, drain the activities the app already started, open AiLifeHost and wait for it to start
 * the library's screen.
 */
package com.tordano.ailife_aar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.evmetix.library.model.net.JsonResponseModel;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.AiLifeHost;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.stubserver.AiLifeRiders;
import com.tordano.ailife_aar.tools.config.Config;
import com.tordano.ailife_aar.tools.net.SHATest;
import com.tordano.ailife_aar.tools.net.model.feedback.FeedbackReq;
import com.tordano.ailife_aar.view.AILifeView;
import com.tordano.ailife_aar.view.FeedBackRecordActivity;
import com.tordano.ailife_aar.view.OrderDetailActivity;
import com.tordano.ailife_aar.view.SecondLevelWeb;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the library's jobs rest on: the request sign, and an unpaid trip stays unpaid (billing). */
@RunWith(RobolectricTestRunner.class)
public class AiLifeRulesTest {

    @Test
    public void theSignIsOverTheSortedEncodedFieldsAndTheKey() throws Exception {
        Config.merchantNum = "M1";
        Config.terminalNo = "T1";
        Config.key = "K1";
        FeedbackReq req = new FeedbackReq();
        req.customerId = "C1";
        req.questionDes = "闸机 故障";
        JSONObject json = req.getJsonParams();
        // Fields are sorted by name and values URL-encoded, with a space as + and Chinese as UTF-8
        // percent escapes, then &key= is appended last. SHATest.encrypt of that string must equal
        // the sign.
        assertEquals(SHATest.encrypt("appType=01&channelFlag=02&customerId=C1&questionDes=%E9%97%B8%E6%9C%BA+%E6%95%85%E9%9A%9C"
                + "&shopNo=M1&terminalNo=T1&tranCode=pay_action_000006&key=K1"), json.getString("sign"));
    }

    @Test
    public void aCloudCardReplyKeepsTheTextBesideItsEscapes() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            // The JSON holds escaped backslashes, so after parsing, resp_msg still contains
            // literal backslash-u sequences; getObject must turn them into characters and keep the
            // text around them.
            gzip.write("{\"resp_code\":\"0000\",\"resp_msg\":\"交易\\\\u6210\\\\u529f (0000)\"}".getBytes(StandardCharsets.UTF_8));
        }
        JsonResponseModel reply = JsonResponseModel.getObject(Base64.getEncoder().encodeToString(bytes.toByteArray()));
        assertEquals("交易成功 (0000)", reply.getResp_msg());
    }

    @Test
    public void aRiderWithoutFeedbackIsShownThereIsNone() throws Exception {
        String phone = "13800001521";
        Accounts.loggedIn(phone);
        AiLifeRiders.opened(phone, "0");
        // Drains every queued started activity so that the next one peeked is started by the host.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the app's own screens are not the library's
        }
        Activity host = Starter.open(new Intent(RuntimeEnvironment.getApplication(), AiLifeHost.class).putExtra("entrances", 0));
        Accounts.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Starter.next(host, AILifeView.class);
        Activity records = Starter.open(new Intent(RuntimeEnvironment.getApplication(), FeedBackRecordActivity.class));
        // The test passes once the no-record layout turns visible; it has no other assertion.
        Accounts.waitFor(() -> records.findViewById(R.id.no_record_ll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void payingAnUnpaidTripIsRefusedAndTheTripStaysUnpaid() throws Exception {
        String phone = "13800001511";
        Accounts.loggedIn(phone);
        AiLifeRiders.opened(phone, "1");
        // Records a trip with fee 400 on the stub side; its water number is used at the end to
        // check that the trip is still unpaid.
        String waterNo = AiLifeRiders.unpaidTrip(phone, "400");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the app's own screens are not the library's
        }
        Activity host = Starter.open(new Intent(RuntimeEnvironment.getApplication(), AiLifeHost.class).putExtra("entrances", 1));
        Accounts.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Activity main = Starter.next(host, AILifeView.class);
        // the APM line's unpaid trip is offered for paying
        Accounts.waitFor(() -> offer() != null);
        offer().findViewById(R.id.btn_right).performClick();
        Activity detail = Starter.next(main, OrderDetailActivity.class);
        // Counted before the click, so the wait below fires on the pay answer's toast, not an
        // earlier one.
        int toasts = ShadowToast.shownToastCount();
        detail.findViewById(R.id.detail_btn_pay).performClick();
        Accounts.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("支付失败：暂不支持支付", ShadowToast.getTextOfLatestToast());
        assertTrue(AiLifeRiders.unpaid(phone, waterNo));
    }

    @Test
    public void aTripsFeeShowsInYuanAsCharged() throws Exception {
        Activity detail = Starter.open(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("fee", "30"));
        // Fee 30 divided by 100 gives 0.3, shown with a minus sign and no trailing zero.
        assertEquals("-0.3", ((TextView) detail.findViewById(R.id.detail_tv_fee)).getText().toString());
    }

    @Test
    public void aLinkFromTheHelpPageToAnOutsideSiteOpensInTheBrowser() throws Exception {
        Activity help = Starter.open(new Intent(RuntimeEnvironment.getApplication(), SecondLevelWeb.class).putExtra("BusinessType", 2));
        WebView web = help.findViewById(R.id.common_webview_wv);
        // true means the client handles the outside link itself: the web view keeps the help page
        // as its last URL, and an activity with the link as data is started.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/guide"));
        assertEquals("file:///android_asset/help/help.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://www.example.com/guide", shadowOf(help).getNextStartedActivity().getDataString());
    }

    /**
     * Returns the unpaid-order prompt among shown dialogs, matched by its info text; closed
     * dialogs and those without an info view are skipped, and null means it is not up yet.
     */
    private static Dialog offer() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView info = d.isShowing() ? d.findViewById(R.id.dialog_info) : null;
            if (info != null && "您有一笔尚未支付的订单，是否支付？".contentEquals(info.getText())) {
                return d;
            }
        }
        return null;
    }
}
