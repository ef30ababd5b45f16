/*
 * Each public method names an endpoint path, packs its own fields with params and picks the Gson
 * Type for its reply, then hands off to post. post adds the shared fields from QrCodeManager's
 * static settings and signs the sorted map. It then sends the request asynchronously through one
 * shared OkHttpClient and parses the body with one shared Gson. Success and every failure are
 * posted to a main-thread handler, so callbacks never run on the network thread. The business
 * subCode is not checked here; callers judge it.
 */
package com.belnovik.subwaycode.sdk.core.qrcode.api;

import android.os.Handler;
import android.os.Looper;

import com.belnovik.subwaycode.sdk.common.model.RPBaseResponse;
import com.belnovik.subwaycode.sdk.common.request.RPOnHttpCallBack;
import com.belnovik.subwaycode.sdk.qrcode.QrCodeManager;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPAbnormalTripRecordResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPCheckQrCodeDataResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPGetMatchedRecordResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPGetMatchingRecordResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPInvoiceURLResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPQrCodeSignResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPQueryAllPayChannelResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPQueryQrCodeBusinessResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPQuerySignResultResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPSignPayChannelResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPTripRecordDetailsResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPVerificationTripRecordDetailsResBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The subway code server. Every call POSTs a JSON object with appId, cityNo, industryNo, openId,
 * timestamp (Unix milliseconds), the call's own fields and sign, the lowercase hex HMAC-SHA256
 * under appSecret of all other fields sorted by name as "k=v&k=v"; the user's token goes in the
 * "token" header. The reply is an RPBaseResponse. Results arrive on the main thread; a transport
 * failure gives onFailed with the HTTP status (or "-1") and a message.
 */
public class SubwayCodeApi {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves every call, so OkHttp's connection pool and threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static String host() {
        // Boolean.TRUE.equals treats a null debugEnabled as false, so only an explicit true
        // selects the test host.
        return Boolean.TRUE.equals(QrCodeManager.debugEnabled) ? "https://subwaycode-test.example/api" : "https://subwaycode.example/api";
    }

    /**
     * Example: type(RPInvoiceURLResBean.class) yields RPBaseResponse<RPInvoiceURLResBean>, so Gson
     * builds resData as that bean.
     */
    private static Type type(Type data) {
        return TypeToken.getParameterized(RPBaseResponse.class, data).getType();
    }

    private static Type listType(Class<?> item) {
        // Wraps the item class in List first, giving for example
        // RPBaseResponse<List<RPGetMatchedRecordResBean>>.
        return type(TypeToken.getParameterized(List.class, item).getType());
    }

    public void queryQrCodeBusiness(String token, String openId, RPOnHttpCallBack<RPBaseResponse<RPQueryQrCodeBusinessResBean>> callBack) {
        post("/qrcode/business/query", token, openId, params(), type(RPQueryQrCodeBusinessResBean.class), callBack);
    }

    public void openBusiness(String token, String openId, String decodeResult, RPOnHttpCallBack<RPBaseResponse> callBack) {
        // The raw RPBaseResponse class gives resData no declared type, so Gson turns whatever it
        // holds into its default maps, lists and primitives.
        post("/qrcode/business/open", token, openId, params("decodeResult", decodeResult), RPBaseResponse.class, callBack);
    }

    public void queryAllPayChannel(String token, String openId, RPOnHttpCallBack<RPBaseResponse<RPQueryAllPayChannelResBean>> callBack) {
        post("/paychannel/list", token, openId, params(), type(RPQueryAllPayChannelResBean.class), callBack);
    }

    public void signPayChannel(String token, String openId, String payChannelId, String accessRequest,
                               RPOnHttpCallBack<RPBaseResponse<RPSignPayChannelResBean>> callBack) {
        post("/paychannel/sign", token, openId, params("payChannelId", payChannelId, "accessRequest", accessRequest),
                type(RPSignPayChannelResBean.class), callBack);
    }

    public void querySignResult(String token, String openId, String orderNum, RPOnHttpCallBack<RPBaseResponse<RPQuerySignResultResBean>> callBack) {
        post("/paychannel/sign/result", token, openId, params("orderNum", orderNum), type(RPQuerySignResultResBean.class), callBack);
    }

    public void changePayChannel(String token, String openId, String desChannelID, RPOnHttpCallBack<RPBaseResponse> callBack) {
        post("/paychannel/change", token, openId, params("desChannelID", desChannelID), RPBaseResponse.class, callBack);
    }

    public void cancelPayChannelAgreement(String token, String openId, String payChannelId, RPOnHttpCallBack<RPBaseResponse> callBack) {
        post("/paychannel/unsign", token, openId, params("payChannelId", payChannelId), RPBaseResponse.class, callBack);
    }

    public void queryMatchedRecords(String token, String openId, String tripRecordId,
                                    RPOnHttpCallBack<RPBaseResponse<List<RPGetMatchedRecordResBean>>> callBack) {
        post("/trip/matched", token, openId, params("tripRecordId", tripRecordId), listType(RPGetMatchedRecordResBean.class), callBack);
    }

    public void queryMatchingRecords(String token, String openId, RPOnHttpCallBack<RPBaseResponse<List<RPGetMatchingRecordResBean>>> callBack) {
        post("/trip/matching", token, openId, params(), listType(RPGetMatchingRecordResBean.class), callBack);
    }

    public void queryAbnormalTripRecords(String token, String openId, RPOnHttpCallBack<RPBaseResponse<List<RPAbnormalTripRecordResBean>>> callBack) {
        post("/trip/abnormal", token, openId, params(), listType(RPAbnormalTripRecordResBean.class), callBack);
    }

    public void unionPayRepayment(String token, String openId, String orderNum, RPOnHttpCallBack<RPBaseResponse> callBack) {
        post("/repayment/unionpay", token, openId, params("orderNum", orderNum), RPBaseResponse.class, callBack);
    }

    public void affirmRepaymentResult(String token, String openId, String orderNum, RPOnHttpCallBack<RPBaseResponse> callBack) {
        post("/repayment/result", token, openId, params("orderNum", orderNum), RPBaseResponse.class, callBack);
    }

    public void queryTripRecordDetails(String token, String openId, String tripRecordId,
                                       RPOnHttpCallBack<RPBaseResponse<RPTripRecordDetailsResBean>> callBack) {
        post("/trip/detail", token, openId, params("tripRecordId", tripRecordId), type(RPTripRecordDetailsResBean.class), callBack);
    }

    public void queryVerificationTripRecordDetails(String token, String openId, String tripRecordId,
                                                   RPOnHttpCallBack<RPBaseResponse<RPVerificationTripRecordDetailsResBean>> callBack) {
        post("/trip/verification/detail", token, openId, params("tripRecordId", tripRecordId),
                type(RPVerificationTripRecordDetailsResBean.class), callBack);
    }

    public void getInvoiceUrl(String token, String openId, String orderNum, RPOnHttpCallBack<RPBaseResponse<RPInvoiceURLResBean>> callBack) {
        post("/invoice/url", token, openId, params("orderNum", orderNum), type(RPInvoiceURLResBean.class), callBack);
    }

    public void checkQrCodeData(String token, String openId, RPOnHttpCallBack<RPBaseResponse<RPCheckQrCodeDataResBean>> callBack) {
        post("/qrcode/data", token, openId, params(), type(RPCheckQrCodeDataResBean.class), callBack);
    }

    public void queryQrCodeSign(String token, String openId, String publicKey, RPOnHttpCallBack<RPBaseResponse<RPQrCodeSignResBean>> callBack) {
        post("/qrcode/sign", token, openId, params("publicKey", publicKey), type(RPQrCodeSignResBean.class), callBack);
    }

    private static Map<String, String> params(String... keyValues) {
        // A TreeMap keeps the keys sorted by name, which gives the signing text its order.
        Map<String, String> params = new TreeMap<>();
        // Reads the arguments in pairs. An odd trailing key has no value and is dropped, and a
        // null value becomes "", so params("orderNum", null) gives {orderNum=}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return params;
    }

    private static <T> void post(String path, String token, String openId, Map<String, String> params, final Type type,
                                 final RPOnHttpCallBack<T> callBack) {
        // The shared fields are written after the call's own, so a call field with the same name
        // would be overwritten. The map passed in is changed in place.
        params.put("appId", QrCodeManager.appId);
        params.put("cityNo", QrCodeManager.cityNo);
        params.put("industryNo", QrCodeManager.industryNo);
        params.put("openId", openId);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        StringBuilder text = new StringBuilder();
        // Example: appId=a, cityNo=c, industryNo=i, openId=o, orderNum=n and timestamp=t join in
        // key order as "appId=a&cityNo=c&industryNo=i&openId=o&orderNum=n&timestamp=t". Values are
        // not escaped, and a null shared value appears as "null".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // sign is added after the text is built, so it is sent with the request but is not part of
        // what it signs.
        params.put("sign", hmac(text.toString()));

        // A null token is sent as an empty header value, because OkHttp does not accept null
        // header values.
        Request request = new Request.Builder().url(host() + path)
                .header("token", token == null ? "" : token)
                .post(RequestBody.create(JSON, new JSONObject(params).toString()))
                .build();
        // enqueue returns at once, and both callbacks run on OkHttp's worker threads, which is why
        // results are posted to MAIN.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // There is no HTTP status here, so the code is "-1"; String.valueOf turns a null
                // message into "null".
                deliverFailure(callBack, "-1", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status outside 200–299, or a missing body, reports the status code and
                // reason phrase. An existing body is closed first so the connection is released.
                if (!response.isSuccessful() || response.body() == null) {
                    if (response.body() != null) {
                        response.close();
                    }
                    deliverFailure(callBack, String.valueOf(response.code()), response.message());
                    return;
                }
                final T result;
                try {
                    // string() reads the whole body and closes it. An empty body makes Gson return
                    // null, which reaches onSuccessful as null.
                    result = GSON.fromJson(response.body().string(), type);
                } catch (RuntimeException e) {
                    // Malformed JSON or a type mismatch comes out of Gson as a RuntimeException
                    // and is reported as "-1" with the parse message.
                    deliverFailure(callBack, "-1", "响应解析失败\t" + e.getMessage());
                    return;
                } catch (IOException e) {
                    deliverFailure(callBack, "-1", String.valueOf(e.getMessage()));
                    return;
                }
                // Only a parsed result reaches this point; result is final so the Runnable can
                // capture it.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccessful(result);
                    }
                });
            }
        });
    }

    private static void deliverFailure(final RPOnHttpCallBack<?> callBack, final String code, final String msg) {
        // All failure paths use this method, so errors also arrive on the main thread.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailed(code, msg);
            }
        });
    }

    private static String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // String.valueOf turns a null appSecret into the key text "null" instead of throwing.
            mac.init(new SecretKeySpec(String.valueOf(QrCodeManager.appSecret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // The mask gives 0–255, so %02x prints exactly two lowercase digits; for example,
                // byte -1 becomes "ff", and the 32-byte digest becomes 64 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure sends the request with an empty sign instead of stopping it.
            return "";
        }
    }
}
