/*
 * Turns an encrypted, signed envelope from the GaAuth service into a typed result. onResponse
 * parses the envelope. Only when its code is 0 does it rebuild the signed string, check the
 * signature through JManager and AES-decrypt the data field with the supplied key, and the
 * decrypted JSON is then parsed into the requested type. The envelope's code is forwarded with the
 * raw response: it is rewritten to 10003 when verification or decryption fails, and 10003 is also
 * used when the envelope cannot be parsed.
 */
package app.auth.net;

import app.callback.ResultCallback;
import app.keyboard.JsonHelper;
import app.keyboard.Logger;

import android.text.TextUtils;
import android.util.Base64;

import cn.obdavio.http.okhttp.callback.StringCallback;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.BaseGaAuthResp;
import cn.obdavio.sdk.wiiauth.util.JManager;

import com.google.gson.JsonSyntaxException;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 警务认证网络请求解密回调。
 * 作用：请求成功，则解析、验签、解密并回调；
 * 请求失败，直接回调。
 */
public class GaResponseCallback<T> extends StringCallback {

    public final ResultCallback<T> callback;
    public final String aesKey;
    public final Class<T> responseType;

    public GaResponseCallback(String aesKey, Class<T> responseType, ResultCallback<T> callback) {
        this.callback = callback;
        this.aesKey = aesKey;
        this.responseType = responseType;
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        callback.handleBefore(request, id);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        callback.handleError(call, e);
    }

    /**
     * Returns null for null data. The key's bytes must be a valid AES key length of 16, 24 or 32;
     * otherwise init throws, and the caller maps that to 10003.
     */
    private String decodeResponseData(String aesKey, String aesData) throws Exception {
        String aesDecrypt = null;
        if (aesData != null) {
            SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // The data is Base64 without line breaks, and the plaintext is read as UTF-8.
            byte[] decodeBytes = Base64.decode(aesData, Base64.NO_WRAP);
            byte[] aesByte = cipher.doFinal(decodeBytes);
            aesDecrypt = new String(aesByte,StandardCharsets.UTF_8);
        }
        return aesDecrypt;
    }

    @Override
    public void onResponse(Object response, int id) {
        String resp = (String) response;
        Logger.log("gaauth", " GAresponse length:" + (resp != null ? resp.length() : 0));
        T bean = null;
        BaseGaAuthResp baseGaAuthResp = null;
        StringBuilder builder = new StringBuilder();
        String decodeData = null;
        try {
            // A syntax error leaves the envelope null, which later reports 10003.
            baseGaAuthResp = JsonHelper.Holder.INSTANCE.fromJson(resp, BaseGaAuthResp.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (baseGaAuthResp != null && baseGaAuthResp.getCode() == 0) {
            // The signed text is made of fixed-order key=value pairs joined by &. For example,
            // after the trailing & is removed it reads
            // code=0&data=X&msg=ok&requestId=R&timestamp=T; changing the order or the names breaks
            // verification.
            builder.append("code").append("=").append(baseGaAuthResp.getCode()).append("&")
                    .append("data").append("=").append(baseGaAuthResp.getData()).append("&")
                    .append("msg").append("=").append(baseGaAuthResp.getMsg()).append("&")
                    .append("requestId").append("=").append(baseGaAuthResp.getRequestId()).append("&")
                    .append("timestamp").append("=").append(baseGaAuthResp.getTimestamp()).append("&");
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            // verifySign returning 1 means the signature is valid; any other value is treated as
            // invalid.
            int signCode = JManager.getInstance().verifySign(builder.toString().getBytes()
                    , Base64.decode(baseGaAuthResp.getSign(), Base64.NO_WRAP));
            if (signCode == 1) {//验签通过
                try {
                    decodeData = decodeResponseData(aesKey, baseGaAuthResp.getData());
                    Logger.log("gaauth", " GaDecodeData length:" + (decodeData != null ? decodeData.length() : 0));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("gaauth", "解析data失败");
                    baseGaAuthResp.setCode(10003);
                }
            } else {//验签不通过，直接返回10003
                Logger.log("gaauth", " 验签不通过，返回值无效");
                baseGaAuthResp.setCode(10003);
            }
        }
        // bean stays null on non-zero envelope codes or failed decryption, so handlers must check
        // it.
        if (!TextUtils.isEmpty(decodeData)) {
            bean = JsonHelper.Holder.INSTANCE.fromJson(decodeData, responseType);
        }
        callback.handleResponse(bean, resp, baseGaAuthResp != null ? baseGaAuthResp.getCode() : 10003);
        if (builder.length() > 0) {
            builder.delete(0, builder.length());
        }
    }
}
