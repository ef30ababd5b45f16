/*
 * Builds the app's JSON POST requests, queues them on CallServer and turns each reply into one of
 * the MetroNoResponseListener callbacks. Builder.send assembles the body with assembleRequest:
 * common fields from commonFields, parameters through toJsonObject, and optional encryption and
 * sign. It keeps the resulting RequestData so that decryptJson can open the reply with the same
 * secret. The envelope's code then routes the reply to onSucceed or onError, and a network failure
 * goes to onFailed with a message from getErrorMsg. Each outcome also feeds the optional
 * MetroLogger and Umeng timing events in log.
 */
package com.melrerex.gzmetro.util.nohttp;

import android.net.Uri;
import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.encrypt.DESUtils;
import com.melrerex.gzmetro.encrypt.EncryptUtils;
import com.melrerex.gzmetro.model.enumSet.ServerMsg;
import com.melrerex.gzmetro.nps.RequestData;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.MD5Util;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroLogger;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's JSON request layer over NoHttp.
 * <p>
 * Request body (POST, application/json): {"timestamp": seconds, "version", "platform":"android",
 * "appversion", "deviceid", "language", "userid", "token", "encrypt":"0"|"1", "data", "sign"}.
 * "data" is the parameters as a JSON object; with encryption it is the Base64 3DES text of that
 * object under a fresh secret (EncryptUtils.generatorSecret), sent as "appkey". "sign" is the MD5
 * of the data text followed by the timestamp.
 * <p>
 * Response envelope: {"code":"OK"|other ServerMsg key, "msg": text, "data": any JSON}; for an
 * encrypted request "data" is the Base64 3DES text of the data JSON under the request's secret.
 */
public class NoUtils {

    /** Connect and read timeout of the app's requests, in ms. */
    private static final int TIME_OUT = 30 * 1000;

    private static final String TAG = "mlog_gzNetWork";

    /**
     * Source of the what id of each sent request; incrementAndGet makes the first one 10001 and
     * keeps ids distinct across threads.
     */
    private static final AtomicInteger WHAT = new AtomicInteger(10000);

    /**
     * NoHttp needs this call with the application object before the create methods below are used.
     */
    public static void initNoHttp() {
        NoHttp.initialize(MetroApp.getAppInstance());
    }

    /**
     * Both factories set the same 30 s connect and read timeout; Builder.send may replace it
     * afterwards.
     */
    public static Request<String> createStringRequest(String url, RequestMethod method) {
        Request<String> request = NoHttp.createStringRequest(url, method);
        request.setConnectTimeout(TIME_OUT);
        request.setReadTimeout(TIME_OUT);
        return request;
    }

    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, method);
        request.setConnectTimeout(TIME_OUT);
        request.setReadTimeout(TIME_OUT);
        return request;
    }

    /**
     * Appends key=value to the url's query, e.g. ("a.html", "t", "01") gives "a.html?t=01".
     */
    public static String urlAddParam(String url, String key, String value) {
        // With no "?" a query is started; with one, "&" joins another pair unless the url already
        // ends in "?" or "&", e.g. ("a.html?t=01", "p", "2") gives "a.html?t=01&p=2" and
        // ("a.html?", "p", "2") gives "a.html?p=2".
        String separator = "?";
        if (url.contains("?")) {
            separator = url.endsWith("?") || url.endsWith("&") ? "" : "&";
        }
        // The value is percent-encoded and null becomes an empty value, so ("a.html", "q", null)
        // gives "a.html?q=".
        return url + separator + key + "=" + Uri.encode(value == null ? "" : value);
    }

    /**
     * Builds the body of a JSON request; params may be a Map, a JSONObject, JSON text or null.
     */
    public static RequestData assembleRequest(Object params, boolean encrypt) {
        // Signed, at version "1.0", for the logged-in user.
        return assembleRequest(params, encrypt, true, "1.0", null);
    }

    /**
     * Adds params and the common fields as form fields to a (multipart) request.
     */
    public static void assembleRequest(Request<?> request, Map<String, String> params) {
        // Unlike the JSON body, these go as separate form fields, neither encrypted nor signed;
        // the caller's params are added first and the common fields after them.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.add(entry.getKey(), entry.getValue());
            }
        }
        Map<String, String> common = commonFields("1.0", null);
        for (Map.Entry<String, String> entry : common.entrySet()) {
            request.add(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Built fresh for each request, so timestamp and token are read at call time; an empty userid
     * falls back to the logged-in user's id.
     */
    private static Map<String, String> commonFields(String version, String userid) {
        Map<String, String> common = new HashMap<>();
        common.put("timestamp", EncryptUtils.getTimestamp());
        common.put("version", version);
        common.put("platform", "android");
        common.put("appversion", VirtualNativeUtils.getVersionName());
        common.put("deviceid", VirtualNativeUtils.getAndroidID());
        common.put("language", MetroApp.getAppUtil().getLanguageCode());
        common.put("userid", TextUtils.isEmpty(userid) ? UserLoginInfoUtil.getUserId() : userid);
        common.put("token", UserLoginInfoUtil.getUserToken());
        return common;
    }

    private static RequestData assembleRequest(Object params, boolean encrypt, boolean needSign,
                                               String version, String userid) {
        // Converted before the try so that the fallback in the catch can still send the bare
        // parameters.
        JSONObject dataObject = toJsonObject(params);
        RequestData requestData = new RequestData();
        requestData.setEncrypt(encrypt);
        try {
            JSONObject body = new JSONObject();
            Map<String, String> common = commonFields(version, userid);
            for (Map.Entry<String, String> entry : common.entrySet()) {
                // Null common values are sent as empty strings, so every common key is present in
                // the body.
                body.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            String dataText = dataObject.toString();
            // The secret is kept on RequestData because decryptJson opens the reply's data with
            // the same one.
            if (encrypt) {
                String secret = EncryptUtils.generatorSecret();
                requestData.setSecret(secret);
                dataText = DESUtils.encryptMode(dataText, secret);
                body.put("encrypt", "1");
                body.put("appkey", secret);
                body.put("data", dataText);
            } else {
                body.put("encrypt", "0");
                // Unencrypted, data stays a nested JSON object rather than text.
                body.put("data", dataObject);
            }
            // The sign covers the data text (the ciphertext when encrypted, the parameters' JSON
            // text otherwise) plus the timestamp, e.g. data {"a":1} and timestamp 1600 sign the
            // MD5 of {"a":1}1600.
            if (needSign) {
                body.put("sign", MD5Util.getMD5Str(dataText + body.getString("timestamp")));
            }
            requestData.setData(body.toString());
        } catch (JSONException e) {
            MLog.exception(e);
            // On a JSON error the envelope is dropped and only the parameter object's text is
            // sent.
            requestData.setData(dataObject.toString());
        }
        return requestData;
    }

    /**
     * Anything else, including null, an empty string, unparsable text or another type, gives an
     * empty object, so the body always has a data object.
     */
    private static JSONObject toJsonObject(Object params) {
        try {
            if (params instanceof JSONObject) {
                return (JSONObject) params;
            } else if (params instanceof Map) {
                return new JSONObject((Map<?, ?>) params);
            } else if (params instanceof String && !TextUtils.isEmpty((String) params)) {
                return new JSONObject((String) params);
            }
        } catch (JSONException e) {
            MLog.exception(e);
        }
        return new JSONObject();
    }

    /**
     * Reads the response envelope; the data of an encrypted request is decrypted with its secret.
     * Null when there is no envelope or the data does not decrypt.
     */
    public static ResponseData decryptJson(JSONObject response, boolean isEncrypt, String secret) {
        if (response == null) {
            return null;
        }
        // A missing code or msg becomes an empty string rather than null.
        ResponseData responseData = new ResponseData(response.optString("code"), response.optString("msg"));
        Object data = response.opt("data");
        String dataText;
        // Absent data and JSON null both give an empty text, which is never decrypted; any other
        // value is passed on as its JSON text, e.g. an object {"x":1} becomes the string {"x":1}.
        if (data == null || data == JSONObject.NULL) {
            dataText = "";
        } else {
            dataText = data.toString();
        }
        if (isEncrypt && !TextUtils.isEmpty(dataText)) {
            dataText = DESUtils.decryptMode(dataText, secret);
            // A decryption failure makes the whole reply null, which send reports as a parse
            // error.
            if (dataText == null) {
                return null;
            }
        }
        responseData.setData(dataText);
        return responseData;
    }

    /**
     * A readable reason for a request that got no answer.
     */
    public static String getErrorMsg(Response<?> response) {
        // A null response, or one without an exception, falls through to the general failure text.
        Exception exception = response == null ? null : response.getException();
        // Timeouts get their own text; unknown host and connect failures share the network-check
        // text.
        if (exception instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后再试";
        } else if (exception instanceof UnKnownHostError || exception instanceof UnknownHostException
                || exception instanceof ConnectException) {
            return "网络连接异常，请检查网络";
        }
        return "请求失败，请稍后再试";
    }

    /**
     * Options of one JSON request; send() queues it on CallServer.
     */
    public static class Builder {
        /**
         * Defaults: toast on errors, plain data, signed, version "1.0"; timeOutMs 0 keeps the 30 s
         * timeout of createJsonObjectRequest.
         */
        private boolean toastError = true;
        private boolean encrypt = false;
        private boolean needSign = true;
        private String bizType;
        private String seedId;
        private String userid;
        private String umengFlag;
        private String version = "1.0";
        private int timeOutMs = 0;

        /** Shows the server message or the network error as a toast (default on). */
        public Builder setToastError(boolean toastError) {
            this.toastError = toastError;
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public Builder setNeedSign(boolean needSign) {
            this.needSign = needSign;
            return this;
        }

        /** Module of the MetroLogger success and time-cost events (with setSeedId). */
        public Builder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder setSeedId(String seedId) {
            this.seedId = seedId;
            return this;
        }

        public Builder setUserid(String userid) {
            this.userid = userid;
            return this;
        }

        /** Umeng event id that gets the request's status, fail reason and response time. */
        public Builder setUmengFlag(String umengFlag) {
            this.umengFlag = umengFlag;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setTimeOutMs(int timeOutMs) {
            this.timeOutMs = timeOutMs;
            return this;
        }

        /**
         * Posts params (a Map, a JSONObject, JSON text, "" or null) to url; the queued request is
         * returned so that it can be cancelled.
         */
        public Request<JSONObject> send(final String url, Object params, final MetroNoResponseListener<JSONObject> listener) {
            final Request<JSONObject> request = createJsonObjectRequest(url, RequestMethod.POST);
            // Only a positive value replaces the default timeouts.
            if (timeOutMs > 0) {
                request.setConnectTimeout(timeOutMs);
                request.setReadTimeout(timeOutMs);
            }
            // Assembled here, so the timestamp and token are those of the send call.
            final RequestData requestData = assembleRequest(params, encrypt, needSign, version, userid);
            request.setDefineRequestBodyForJson(requestData.getData());
            // Taken before queueing, so the logged time cost includes time spent waiting in the
            // queue.
            final long startTime = System.currentTimeMillis();
            CallServer.getInstance().request(WHAT.incrementAndGet(), request, new OnResponseListener<JSONObject>() {
                @Override
                public void onStart(int what) {
                    listener.onStart(what);
                }

                @Override
                public void onSucceed(int what, Response<JSONObject> response) {
                    MLog.i(TAG, "【POST】" + url + "\n【参数】" + requestData.getData() + "\n【返回】" + response.get());
                    // Decrypted with the secret generated for this very request.
                    ResponseData responseData = decryptJson(response.get(), requestData.isEncrypt(), requestData.getSecret());
                    if (responseData == null) {
                        // A missing or undecryptable envelope becomes an error reply with the
                        // parse-failure code, so the listener gets onError rather than onFailed.
                        responseData = new ResponseData(UMengUtils.FAIL_DATA_PARSE, "数据解析异常");
                    }
                    // Only the success key leads to onSucceed, which gets just the data text;
                    // every other code is logged as a failure with that code as the reason.
                    if (ServerMsg.请求成功.getKey().equals(responseData.getCode())) {
                        log(true, null, startTime);
                        listener.onSucceed(what, responseData.getData());
                    } else {
                        log(false, responseData.getCode(), startTime);
                        if (toastError) {
                            Toast.show(MetroApp.getAppInstance(), responseData.getMsg());
                        }
                        listener.onError(what, responseData);
                    }
                }

                @Override
                public void onFailed(int what, Response<JSONObject> response) {
                    MLog.i(TAG, "【POST-Fail】" + url + "\n【失败】" + getErrorMsg(response));
                    // The Umeng fail reason here comes from UMengUtils.error on the response, not
                    // from a server code.
                    log(false, UMengUtils.error(response), startTime);
                    if (toastError) {
                        Toast.show(MetroApp.getAppInstance(), getErrorMsg(response));
                    }
                    listener.onFailed(what, response);
                }

                @Override
                public void onFinish(int what) {
                    listener.onFinish(what);
                }
            });
            return request;
        }

        /**
         * Time cost is in ms, e.g. a start at 1000 and an end at 1450 give "450".
         */
        private void log(boolean success, String failReason, long startTime) {
            String timeCost = String.valueOf(System.currentTimeMillis() - startTime);
            // The MetroLogger event needs both bizType and seedId; the Umeng event needs only
            // umengFlag, and both can fire for one request.
            if (!TextUtils.isEmpty(bizType) && !TextUtils.isEmpty(seedId)) {
                MetroLogger.event(bizType, seedId, MetroLogger.getMap(MetroLogger.SUCCESS_OR_FAIL,
                        success ? MetroLogger.SUCCESS : MetroLogger.FAIL, MetroLogger.TIME_COST, timeCost));
            }
            if (!TextUtils.isEmpty(umengFlag)) {
                Map<String, String> map = new HashMap<>();
                map.put(UMengUtils.getStatus(umengFlag), success ? "success" : "fail");
                map.put(UMengUtils.getResponseTime(umengFlag), timeCost);
                // The fail reason key is only added on failure, so a success map has two entries.
                if (!success) {
                    map.put(UMengUtils.getFailReason(umengFlag), failReason);
                }
                UMengUtils.onEvent(umengFlag, map);
            }
        }
    }
}
