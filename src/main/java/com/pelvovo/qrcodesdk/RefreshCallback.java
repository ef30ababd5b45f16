/*
 * Handles the reply to a QR code request. onFailure and onResponse are called on the OkHttp
 * thread. onResponse reads the body text and the Date header there, then posts all parsing to the
 * main looper. On the main looper, a non-zero result code becomes an error built from qrCode's
 * code and message keys. Otherwise the code array and the clock offset are written into qrCode's
 * fields and storage, and a code may be shown. Call failures and body-read failures both end up in
 * onFailure and are reported as error 8000.
 */
package com.pelvovo.qrcodesdk;

import android.os.Handler;
import android.os.Looper;

import com.pelvovo.qrcodesdk.data.QRCodeContent;
import com.pelvovo.qrcodesdk.util.TimeUtil;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the code request. The data field is an array of codes, each {"Content", "TimeInvalid"}
 * ("yyyy-MM-dd HH:mm:ss"). The array and the server clock offset (from the reply's Date header,
 * in seconds) are stored for refreshQRCodes. When no cached code was shown before the request
 * (shown false), the first code that is still valid is shown now. Handled on the main looper.
 */
class RefreshCallback implements Callback {

    /**
     * SDK instance supplying the JSON key names, the storage helpers, the listener and the
     * lastTime field this callback writes.
     */
    final QRCode qrCode;
    final boolean shown;
    /**
     * Bound to the main looper, so every notifyError and listener call runs on the UI thread, not
     * the OkHttp thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    RefreshCallback(QRCode qrCode, boolean shown) {
        this.qrCode = qrCode;
        this.shown = shown;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                qrCode.notifyError(8000, QRCode.qrFailMsg + e.getMessage());
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String body;
        try {
            // string() does the I/O and consumes the body, so it must run here, before posting. A
            // null body becomes "", which then fails in the JSONObject constructor and is reported
            // as 8402.
            body = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        // OkHttp's getDate returns null when the header is absent or cannot be parsed, which leads
        // to an offset of 0 below.
        final Date serverDate = response.headers().getDate("Date");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(body);
                    // A reply with no code key yields -1, so it is treated as error -1 with
                    // whatever message text is present.
                    int code = json.optInt(qrCode.codeKey, -1);
                    if (code != 0) {
                        qrCode.notifyError(code, QRCode.qrFailMsg + json.optString(qrCode.messageKey));
                        return;
                    }
                    JSONArray codes = json.getJSONArray(qrCode.dataKey);
                    // Offset is server seconds minus phone seconds. Example: server 1000, phone
                    // 990 gives 10, so phone time plus 10 is server time.
                    long diff = serverDate == null ? 0 : serverDate.getTime() / 1000 - TimeUtil.currentSeconds();
                    qrCode.lastTime = diff;
                    qrCode.saveArray(qrCode.jsonKey, codes);
                    // Stored as text next to the array, so a later refresh can rebuild server time
                    // from the cache.
                    qrCode.saveString(qrCode.timeDiffKey, String.valueOf(diff));
                    if (!shown) {
                        showFirstValid(codes, diff);
                    }
                } catch (JSONException e) {
                    // Covers a malformed body, a missing data array, and missing fields read
                    // inside showFirstValid.
                    qrCode.notifyError(8402, QRCode.qrFailMsg + e.getMessage());
                }
            }
        });
    }

    /**
     * Walks the array in order and shows only the first code that is still valid in server time.
     * If every code has expired, nothing is shown and no error is raised.
     */
    private void showFirstValid(JSONArray codes, long diff) throws JSONException {
        for (int i = 0; i < codes.length(); i++) {
            JSONObject codeObj = codes.getJSONObject(i);
            Long expires;
            try {
                expires = TimeUtil.toSeconds(codeObj.getString("TimeInvalid"));
            } catch (java.text.ParseException e) {
                // An unparseable expiry is treated as valid for 300 more seconds, so this code is
                // still shown, and error 8401 is reported as well. Example: server now 5000 gives
                // 5300, which passes the check below.
                expires = TimeUtil.currentSeconds() + diff + 300;
                qrCode.notifyError(8401, QRCode.dateFormatFailMsg + e.getMessage());
            }
            // Strict comparison: a code expiring exactly at server-corrected now is skipped.
            if (expires > TimeUtil.currentSeconds() + diff) {
                qrCode.listener.onQRCodeRefresh(new QRCodeContent(codeObj.getString("Content"), expires));
                return;
            }
        }
    }
}
