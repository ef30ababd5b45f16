package com.pelvovo.qrcodesdk;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the login: on success the token is kept (in memory and, per user, in storage), the
 * listener hears onInitSuccess and the refresh and record timers start. A reply is a JSON object
 * whose code field is 0 on success; the data field then holds the token. Handled on the main
 * looper.
 */
class LoginCallback implements Callback {

    final QRCode qrCode;
    private final Handler handler = new Handler(Looper.getMainLooper());

    LoginCallback(QRCode qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                qrCode.authorizing = false;
                qrCode.notifyError(8000, QRCode.authFailMsg + e.getMessage());
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String body;
        try {
            body = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                qrCode.authorizing = false;
                try {
                    JSONObject json = new JSONObject(body);
                    int code = json.optInt(qrCode.codeKey, -1);
                    if (code != 0) {
                        qrCode.notifyError(code, QRCode.authFailMsg + json.optString(qrCode.messageKey));
                        return;
                    }
                    String token = json.getJSONObject(qrCode.dataKey).getString(qrCode.tokenKey);
                    qrCode.token = token;
                    qrCode.storage.putString("nbitpstoken" + qrCode.userInfo.getGuidUser(), token);
                    qrCode.listener.onInitSuccess();
                    qrCode.startRefreshTimer();
                    qrCode.startAuthTimer();
                } catch (JSONException e) {
                    qrCode.notifyError(8402, QRCode.authFailMsg + e.getMessage());
                }
            }
        });
    }
}
