/*
 * Stand-in for NoHttp's BasicRequest (NoHttp not served): url, method, params, headers, body and
 * timeouts of a request, turned into a real okhttp3 call by newCall().
 */
package com.yanzhenjie.nohttp;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public abstract class BasicRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String mUrl;
    private final RequestMethod mRequestMethod;
    private final Map<String, List<Object>> mParams = new LinkedHashMap<>();
    private okhttp3.Headers.Builder mHeaders = new okhttp3.Headers.Builder();
    private String mContentType;
    private String mDefineBody;
    private String mDefineBodyType;
    private int mConnectTimeout;
    private int mReadTimeout;
    private volatile boolean mCanceled;
    private volatile Call mCall;

    public BasicRequest(String url, RequestMethod requestMethod) {
        mUrl = url;
        mRequestMethod = requestMethod;
        // Before NoHttp.initialize has run, each timeout here falls back to 10 seconds, whereas
        // NoHttp's own request fails with the initialization error.
        try {
            mConnectTimeout = NoHttp.getInitializeConfig().getConnectTimeout();
            mReadTimeout = NoHttp.getInitializeConfig().getReadTimeout();
        } catch (ExceptionInInitializerError e) {
            mConnectTimeout = 10 * 1000;
            mReadTimeout = 10 * 1000;
        }
    }

    public String url() {
        return mUrl;
    }

    public RequestMethod getRequestMethod() {
        return mRequestMethod;
    }

    public void add(String key, String value) {
        addParam(key, value == null ? "" : value);
    }

    public void add(String key, FileBinary binary) {
        addParam(key, binary);
    }

    public void add(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                add(entry.getKey(), entry.getValue());
            }
        }
    }

    private void addParam(String key, Object value) {
        List<Object> values = mParams.get(key);
        if (values == null) {
            values = new ArrayList<>();
            mParams.put(key, values);
        }
        values.add(value);
    }

    public Map<String, List<Object>> getParamKeyValues() {
        return mParams;
    }

    public void addHeader(String key, String value) {
        mHeaders.add(key, value);
    }

    public void removeAllHeader() {
        mHeaders = new okhttp3.Headers.Builder();
    }

    public void setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        mReadTimeout = readTimeout;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public void setDefineRequestBody(String body, String contentType) {
        mDefineBody = body;
        mDefineBodyType = contentType;
    }

    public void setDefineRequestBodyForJson(String jsonBody) {
        setDefineRequestBody(jsonBody, "application/json; charset=utf-8");
    }

    public void setDefineRequestBodyForJson(JSONObject jsonBody) {
        setDefineRequestBodyForJson(jsonBody.toString());
    }

    public void cancel() {
        mCanceled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** Builds the okhttp3 call for this request (used by the queues). */
    public Call newCall() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(mUrl).newBuilder();
        RequestBody body = null;
        if (mRequestMethod.allowRequestBody()) {
            body = buildBody();
        } else {
            for (Map.Entry<String, List<Object>> entry : mParams.entrySet()) {
                for (Object value : entry.getValue()) {
                    urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(value));
                }
            }
        }
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(urlBuilder.build())
                .headers(mHeaders.build())
                .method(mRequestMethod.getValue(), body)
                .build();
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(mReadTimeout, TimeUnit.MILLISECONDS)
                .build();
        mCall = client.newCall(request);
        if (mCanceled) {
            mCall.cancel();
        }
        return mCall;
    }

    private RequestBody buildBody() {
        if (mDefineBody != null) {
            String type = mContentType != null ? mContentType : mDefineBodyType;
            return RequestBody.create(MediaType.parse(type), mDefineBody);
        }
        boolean hasFile = false;
        for (List<Object> values : mParams.values()) {
            for (Object value : values) {
                hasFile |= value instanceof FileBinary;
            }
        }
        if (hasFile) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<Object>> entry : mParams.entrySet()) {
                for (Object value : entry.getValue()) {
                    if (value instanceof FileBinary) {
                        FileBinary binary = (FileBinary) value;
                        multipart.addFormDataPart(entry.getKey(), binary.getFileName(),
                                RequestBody.create(MediaType.parse(binary.getMimeType()), binary.getFile()));
                    } else {
                        multipart.addFormDataPart(entry.getKey(), String.valueOf(value));
                    }
                }
            }
            return multipart.build();
        }
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, List<Object>> entry : mParams.entrySet()) {
                for (Object value : entry.getValue()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        String type = mContentType != null ? mContentType : "application/x-www-form-urlencoded; charset=utf-8";
        return RequestBody.create(MediaType.parse(type), form.toString());
    }
}
