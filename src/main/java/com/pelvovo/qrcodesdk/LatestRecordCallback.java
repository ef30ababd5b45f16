package com.pelvovo.qrcodesdk;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the poll for the latest gate record (same reply as the record list). A record not seen
 * before and at most ten minutes old is reported once through onAcrossStation, marked as seen, and
 * the code is refreshed, since passing the gate changes it. Handled on the main looper.
 */
class LatestRecordCallback implements Callback {

    final QRCode qrCode;
    private final Handler handler = new Handler(Looper.getMainLooper());

    LatestRecordCallback(QRCode qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A missed poll is retried by the next timer tick.
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String body = response.body() == null ? "" : response.body().string();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(body);
                    int code = json.optInt(qrCode.codeKey, -1);
                    if (code != 0) {
                        qrCode.notifyError(code, QRCode.gateRecordFailMsg + json.optString(qrCode.messageKey));
                        return;
                    }
                    JSONArray records = json.getJSONArray(qrCode.dataKey);
                    if (records.length() == 0) {
                        return;
                    }
                    JSONObject record = records.getJSONObject(0);
                    if (qrCode.hasGateRecord(record) || !qrCode.isWithinTenMinutes(record.getString("AcrossTime"))) {
                        return;
                    }
                    qrCode.saveString("GateRecord" + record.getString("GuidAcross"), record.getString("AcrossTime"));
                    qrCode.listener.onAcrossStation(AcrossListCallback.toAcrossInfo(qrCode, record));
                    qrCode.refreshQRCodes();
                } catch (JSONException e) {
                    qrCode.notifyError(8402, QRCode.gateRecordFailMsg + e.getMessage());
                } catch (Exception e) {
                    qrCode.notifyError(8401, QRCode.dateFormatFailMsg + e.getMessage());
                }
            }
        });
    }
}
