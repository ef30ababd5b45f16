/*
 * Turns an HTTP reply into gate records for one listener. The body is read on OkHttp's thread,
 * then parsed on the main thread, where the listener receives either the full list or one
 * QRCodeError. The keys for the code, message and data fields come from the QRCode, and
 * toAcrossInfo is shared with the latest-record poll.
 */
package com.pelvovo.qrcodesdk;

import android.os.Handler;
import android.os.Looper;

import com.pelvovo.qrcodesdk.data.AcrossInfo;
import com.pelvovo.qrcodesdk.data.AcrossType;
import com.pelvovo.qrcodesdk.data.QRCodeError;
import com.pelvovo.qrcodesdk.data.StationInfo;
import com.pelvovo.qrcodesdk.listener.OnAcrossListListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the gate record list: the data field is an array of records, each with "GuidAcross",
 * "GuidLine", "StationCode", "AcrossType" (7 entry, 8 exit) and "AcrossTime". Handled on the main
 * looper.
 */
class AcrossListCallback implements Callback {

    final QRCode qrCode;
    final OnAcrossListListener listener;
    /**
     * Posting to this handler makes every listener call run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    AcrossListCallback(QRCode qrCode, OnAcrossListListener listener) {
        this.qrCode = qrCode;
        this.listener = listener;
    }

    /**
     * Throws JSONException when any of the four fields is missing, which fails the whole list.
     */
    static AcrossInfo toAcrossInfo(QRCode qrCode, JSONObject record) throws JSONException {
        return new AcrossInfo(AcrossType.fromInt(record.getInt("AcrossType")),
                StationInfo.getStationName(record.getString("StationCode")),
                qrCode.lineName(record.getString("GuidLine")),
                record.getString("AcrossTime"));
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Network failures and body read errors use code 8000, with the exception message
                // appended.
                listener.onError(new QRCodeError(8000, QRCode.gateRecordFailMsg + e.getMessage()));
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String body;
        try {
            // A missing body is parsed as an empty string, which the JSON parser rejects, giving
            // error 8402.
            body = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(body);
                    // A reply without a code field counts as -1, so it is reported as an error
                    // with that code.
                    int code = json.optInt(qrCode.codeKey, -1);
                    if (code != 0) {
                        listener.onError(new QRCodeError(code, QRCode.gateRecordFailMsg + json.optString(qrCode.messageKey)));
                        return;
                    }
                    JSONArray records = json.getJSONArray(qrCode.dataKey);
                    List<AcrossInfo> list = new ArrayList<>();
                    for (int i = 0; i < records.length(); i++) {
                        list.add(toAcrossInfo(qrCode, records.getJSONObject(i)));
                    }
                    listener.onAcrossList(list);
                } catch (JSONException e) {
                    listener.onError(new QRCodeError(8402, QRCode.gateRecordFailMsg + e.getMessage()));
                }
            }
        });
    }
}
