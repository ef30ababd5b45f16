/*
 * Sends form POSTs off the main thread and reports each outcome as one Message to the caller's
 * Handler. A lazily created singleton holds one OkHttpClient that all requests share. Each call
 * starts its own thread, which builds the form, runs the call synchronously, parses the body and
 * posts the result.
 */
package com.zenvono.library.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts form parameters and hands the JSON reply to a Handler: msg.obj is the JSONObject, or null
 * when the request failed or the reply was not JSON.
 */
public class HttpManager {

    private static HttpManager instance;

    private final OkHttpClient client = new OkHttpClient();

    /**
     * synchronized keeps two first callers from each creating an instance.
     */
    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void request(Context context, final String url, final Map<String, String> params, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                try {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // A null value is sent as an empty field instead of failing the builder.
                        form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
                    }
                    Response response = client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute();
                    // A non-2xx status leaves result null, the same as a network error.
                    if (response.isSuccessful() && response.body() != null) {
                        result = new JSONObject(response.body().string());
                    }
                    response.close();
                } catch (Exception e) {
                    result = null;
                }
                // The message is sent whether or not the request succeeded, so the caller also
                // learns of failures; handleMessage runs on the Handler's looper.
                Message message = handler.obtainMessage();
                message.obj = result;
                handler.sendMessage(message);
            }
        }).start();
    }
}
