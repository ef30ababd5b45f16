/*
 * Collects a URL, headers and JSON parameters through chained setters. execute() then posts the
 * parameters as a UTF-8 JSON body through the shared QRCode.okHttpClient. Nothing is sent until
 * execute runs, and url must be set before it, since Request.Builder rejects a null URL.
 */
package com.pelvovo.qrcodesdk.util.http;

import android.content.Context;

import com.pelvovo.qrcodesdk.QRCode;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description 请求构建：参数组成JSON请求体，以POST发出，结果交给OkHttp回调（在OkHttp线程上）</p>
 */
public class RequestBuilder {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final QRCode qrCode;
    private final Context context;
    private String url;
    /**
     * Insertion-ordered, and a repeated key replaces the earlier value, so each header name is
     * sent once.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final JSONObject params = new JSONObject();
    private Callback callback;

    /**
     * qrCode and context name the SDK instance that sends the request.
     */
    public RequestBuilder(QRCode qrCode, Context context) {
        this.qrCode = qrCode;
        this.context = context;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * A null value sends an empty header.
     */
    public RequestBuilder header(String key, String value) {
        headers.put(key, value == null ? "" : value);
        return this;
    }

    public RequestBuilder param(String key, Object value) {
        try {
            // With org.json, a null value removes the key. A JSONException, such as for a
            // non-finite number, is printed and that parameter is simply left out while chaining
            // continues.
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public RequestBuilder callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void execute() {
        // Parameters are serialized at this moment, so a param added after execute is not sent.
        // With no params the body is "{}", still sent as POST.
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, params.toString()));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces rather than adds, matching the one-value-per-name map.
            builder.header(header.getKey(), header.getValue());
        }
        // Asynchronous: execute returns at once, and the callback later runs on an OkHttp thread,
        // which is why RefreshCallback posts to the main looper.
        QRCode.okHttpClient.newCall(builder.build()).enqueue(callback);
    }
}
