/*
 * Obtains a QR certificate from a server, caches it in ObjectStorage, and turns it into a Base64
 * QR string prefixed with "IC". generateQrcodeData picks one of two storage slots through the
 * static switchType. It then either reuses a cached certificate, posts a plain certificate request
 * (old flow), or runs fetchRsaKey followed by requestQrcodeCa (new flow). The new flow exchanges
 * an RSA-wrapped random key for a certificate and an encrypted sub key. Results arrive through
 * QrcodeDataCallback, often on an executor thread, and buildQrcodeString later reads the same
 * slot's certificate and keys to compute a MAC and assemble the code.
 */
package com.evmetix.library;

import android.content.Context;
import android.text.TextUtils;

import cn.com.infosec.mobile.android.util.Base64;

import com.evmetix.library.callback.QrcodeCallback;
import com.evmetix.library.callback.QrcodeDataCallback;
import com.evmetix.library.model.QrCodeData;
import com.evmetix.library.model.net.JsonResponseModel;
import com.evmetix.library.model.net.ReqQrcodeRsaKey;
import com.evmetix.library.model.net.RequestCloudQrcodeCa;
import com.evmetix.library.utils.DesUtils;
import com.evmetix.library.utils.HexUtils;
import com.evmetix.library.utils.MacUtils;
import com.evmetix.library.utils.NetWorkUtils;
import com.evmetix.library.utils.RSAUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.util.concurrent.ExecutorService;

/**
 * 二维码管理类
 */
class QrStrCodeManager {
    /**
     * Runs every network round trip so posting never blocks the caller; callbacks fired inside
     * those tasks arrive on an executor thread, not the caller's.
     */
    private ExecutorService executor;
    /**
     * Sends the form-encoded request text and returns the raw response text that
     * JsonResponseModel.getObject parses.
     */
    NetController netController;
    /**
     * Set only by generateQrcodeData, so it must run before requestQrcodeCa or fetchRsaKey report
     * anything. Those methods read this field at report time, so a newer generateQrcodeData call
     * redirects their still-pending results to its own callback.
     */
    QrcodeDataCallback dataCallback;
    /**
     * Static, hence shared by every instance: 0 selects the primary cert/key entries in
     * ObjectStorage and 1 the Sec* entries. generateQrcodeData sets it, and every other method,
     * including tasks already queued, reads whatever value is current.
     */
    static int switchType = 0;
    Context context;


    /**
     * Only stores the collaborators; nothing is read or requested until generateQrcodeData runs.
     */
    QrStrCodeManager(Context context, ExecutorService executor, NetController netController) {
        this.context = context;
        this.executor = executor;
        this.netController = netController;
    }



    /**
     * Reuses the slot's cached certificate when it is non-empty, still valid per
     * CardUtils.isValidate and starts with "02"; otherwise posts the request on the executor. In
     * the reply, userSubKey is decrypted with the slot's stored random key, and a check value is
     * derived from the result. Only if that value equals the server's checkValue are the
     * certificate and keys saved and onSuccess called. It relies on fetchRsaKey having stored that
     * random key earlier.
     */
    final void requestQrcodeCa(final RequestCloudQrcodeCa request) {
        if (switchType == 0 && (ObjectStorage.getCert(context).length() != 0 && CardUtils.isValidate(ObjectStorage.getCertUselessTime(context)) && "02".equals(ObjectStorage.getCert(context).substring(0, 2)))) {
            String cert = ObjectStorage.getCert(context);
            dataCallback.onSuccess(CardUtils.getQrcodeDataByCert(cert));
        } else if (switchType == 1 && (ObjectStorage.getSecCert(context).length() != 0 && CardUtils.isValidate(ObjectStorage.getSecCertUselessTime(context)) && "02".equals(ObjectStorage.getSecCert(context).substring(0,2)))) {
            String cert = ObjectStorage.getSecCert(context);
            dataCallback.onSuccess(CardUtils.getQrcodeDataByCert(cert));
        } else {
            // The offline check runs before queuing, so this error is reported synchronously on
            // the caller's thread.
            if (!NetWorkUtils.detectNetWork(context)) {
                dataCallback.onError(CloudError.ERR_GATEWAY, "当前网络不可用");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {

                    // Blocking post that runs on the executor thread.
                    String resJsonStr = netController
                            .postRequest(request.toFormString(context));

                    JsonResponseModel jsonResponse = JsonResponseModel
                            .getObject(resJsonStr);

                    if (JsonResponseModel.isSuccess(jsonResponse)) {
                        try {
                            JSONObject detail = new JSONObject(
                                    jsonResponse.getResponse_detail());
                            // Each getString throws JSONException when its field is absent, which
                            // lands in the outer catch and reports "JSON解析异常" with nothing stored.
                            String checkValue = detail.getString("checkValue");
                            String cert = detail.getString("cert");
                            String userSubKey = detail.getString("userSubKey");
                            String accKey = detail.getString("acckey");
                            // 解密取校验值
                            byte[] acValue = new byte[0];
                            String resultCheckValue = "";
                            try {
                                // Decrypts userSubKey with 3DES-ECB under the random key that
                                // fetchRsaKey saved for the current slot; both hex strings are
                                // converted to bytes first.
                                switch (switchType) {
                                    case 0:
                                        acValue = DesUtils
                                                .decryptBy3DesEcb(
                                                        HexUtils.hexString2byte(userSubKey),
                                                        HexUtils.hexString2byte(
                                                                ObjectStorage.getValue(context, ObjectStorage.QR_CODE_RANDOM_KEY)
                                                        )
                                                );
                                        break;
                                    case 1:
                                        acValue = DesUtils
                                                .decryptBy3DesEcb(
                                                        HexUtils.hexString2byte(userSubKey),
                                                        HexUtils.hexString2byte(
                                                                ObjectStorage.getValue(context, ObjectStorage.SEC_QR_CODE_RANDOM_KEY)
                                                        )
                                                );
                                        break;
                                    default:
                                        break;
                                }
                                //得到解密后的子密钥
                                String acStr8 = HexUtils.byte2hexString(acValue);

                                // 加密8个字节00的值
                                byte[] zeroByte = DesUtils
                                        .encryptBy3DesEcb(
                                                HexUtils.hexString2byte("00000000000000000000000000000000"),
                                                HexUtils.hexString2byte(
                                                        acStr8
                                                )
                                        );

                                // The check value is the 3DES-ECB encryption of a zero block under
                                // the decrypted sub key, cut to its first 16 hex characters (8
                                // bytes), the same construction fetchRsaKey applies to the random
                                // key.
                                String zeroStr8 = HexUtils.byte2hexString(zeroByte);
                                resultCheckValue = zeroStr8.substring(0, 16);
                            } catch (GeneralSecurityException e) {
                                // On a crypto failure the task reports and stops before anything
                                // is saved.
                                e.printStackTrace();
                                dataCallback.onError(CloudError.ERR_NULL, "解密异常中断");
                                return;
                            }

                            // Characters 38 to 45 of the certificate (8 characters) are saved as
                            // its useless-time value. The cache checks in requestQrcodeCa and
                            // generateQrcodeData pass this value to CardUtils.isValidate.
                            String certUselessTime = cert.substring(38, 46);
                            if (resultCheckValue.equals(checkValue)) {
                                switch (switchType) {
                                    case 0:
                                        // userSubKey is stored in its encrypted form as the
                                        // terminal key; buildQrcodeString decrypts it again with
                                        // the random key whenever isOldTyoe reads "false".
                                        ObjectStorage.setCert(context, cert);
                                        ObjectStorage.setTerKey(context, userSubKey);
                                        ObjectStorage.setAccKey(context, accKey);
                                        ObjectStorage.setCertUselessTime(context, certUselessTime);
                                        break;
                                    case 1:
                                        ObjectStorage.setSecCert(context, cert);
                                        ObjectStorage.setSecTerKey(context, userSubKey);
                                        ObjectStorage.setSecAccKey(context, accKey);
                                        ObjectStorage.setSecCertUselessTime(context, certUselessTime);
                                        break;
                                    default:
                                        break;
                                }
                                dataCallback
                                        .onSuccess(CardUtils.getQrcodeDataByCert(cert));
                            } else {
                                // On a mismatch nothing is saved, and the random key, cipher and
                                // check value from fetchRsaKey stay in place.
                                dataCallback.onError(CloudError.ERR_CRC, "校验值错误");
                            }
                        } catch (JSONException e) {
                            CardUtils.printException(e);
                            dataCallback.onError(CloudError.ERR_NULL, "JSON解析异常");
                            e.printStackTrace();
                        }
                    } else {
                        // A failed response empties the slot's random key, cipher and check value,
                        // so the next generateQrcodeData finds them empty and runs fetchRsaKey for
                        // fresh ones.
                        switch (switchType) {
                            case 0:
                                ObjectStorage.setValue(context, ObjectStorage.QR_CODE_RANDOM_KEY, "");
                                ObjectStorage.setValue(context, ObjectStorage.RANDOM_CIPHER_KEY, "");
                                ObjectStorage.setValue(context, ObjectStorage.CHECK_VALUE_C_KEY, "");
                                break;
                            case 1:
                                ObjectStorage.setValue(context, ObjectStorage.SEC_QR_CODE_RANDOM_KEY, "");
                                ObjectStorage.setValue(context, ObjectStorage.SEC_RANDOM_CIPHER_KEY, "");
                                ObjectStorage.setValue(context, ObjectStorage.SEC_CHECK_VALUE_C_KEY, "");
                                break;
                            default:
                                break;
                        }
                        // jsonResponse is null when the text could not be turned into a model; the
                        // raw response text is then appended to the message.
                        String resMsg = jsonResponse == null ? "请求失败" + resJsonStr : jsonResponse.getResp_msg();
                        dataCallback.onError(
                                CloudError.ERR_NULL, resMsg);
                    }
                }
            });
        }
    }


    /**
     * First step of the new flow. It fetches the server's RSA public key, creates a random key,
     * RSA-wraps it and Base64-encodes the cipher, then derives the key's check value. All three
     * are stored in the current slot before requestQrcodeCa is called on the same worker thread
     * with the cipher and check value.
     */
    private void fetchRsaKey(final String mobile, final String cardCode, final String customerId, final String uid) {

        //执行请求
        if (!NetWorkUtils.detectNetWork(context)) {
            dataCallback.onError(CloudError.ERR_GATEWAY, "当前网络不可用");
            return;
        }
        // The Thread object is only used as a Runnable here; the executor runs its body.
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                //获取公钥的请求
                ReqQrcodeRsaKey rsaRequest = new ReqQrcodeRsaKey(
                        ObjectStorage.getAppId(context),
                        ObjectStorage.getTerminal(context));

                String resJsonStr = netController
                        .postRequest(rsaRequest.toFormString(context));
                JsonResponseModel jsonResponse = JsonResponseModel
                        .getObject(resJsonStr);
                if (JsonResponseModel.isSuccess(jsonResponse)) {
                    try {
                        JSONObject detail = new JSONObject(
                                jsonResponse.getResponse_detail());
                        // len and checkValue are read and discarded, but getString still throws
                        // JSONException if either is missing, so the reply must contain both.
                        detail.getString("len");
                        String key = detail.getString("key");
                        detail.getString("checkValue");
                        CardUtils.print("保存公钥" + key);
                        //获取到公钥之后需要做的操作
                        String random = RSAUtil
                                .generateConformOddCheckHex(16);

                        String cipher = RSAUtil.getCipher(random,
                                key);
                        // The RSA cipher comes back as hex; it is converted to bytes and
                        // Base64-encoded for the form field.
                        String randomCipher = Base64.encode(HexUtils.hexString2byte(cipher));

                        //加密后的校验值
                        byte[] acValue = new byte[0];
                        try {
                            acValue = DesUtils
                                    .encryptBy3DesEcb(
                                            HexUtils.hexString2byte("00000000000000000000000000000000"),
                                            HexUtils.hexString2byte(
                                                    random
                                            )
                                    );
                        } catch (GeneralSecurityException e) {
                            dataCallback.onError(CloudError.ERR_NULL,"加密异常中断");
                            e.printStackTrace();
                            return;
                        }
                        //取8个字节
                        String acStr8 = HexUtils.byte2hexString(acValue);
                        // Same derivation as in requestQrcodeCa: the 3DES-ECB encryption of a zero
                        // block under the random key, keeping the first 16 hex characters (8
                        // bytes).
                        String checkValueC = acStr8.substring(0, 16);

                        // A null Base64 result stops the flow before any value is stored.
                        if (randomCipher == null) {
                            dataCallback.onError(CloudError.ERR_NULL,"RSA异常中断");
                        } else {
                            // The three values go to the slot chosen by switchType;
                            // requestQrcodeCa reads them back from the same slot.
                            switch (switchType) {
                                case 0:
                                    ObjectStorage.setValue(context, ObjectStorage.QR_CODE_RANDOM_KEY, random);
                                    ObjectStorage.setValue(context, ObjectStorage.RANDOM_CIPHER_KEY, randomCipher);
                                    ObjectStorage.setValue(context, ObjectStorage.CHECK_VALUE_C_KEY, checkValueC);
                                    break;
                                case 1:
                                    ObjectStorage.setValue(context, ObjectStorage.SEC_QR_CODE_RANDOM_KEY, random);
                                    ObjectStorage.setValue(context, ObjectStorage.SEC_RANDOM_CIPHER_KEY, randomCipher);
                                    ObjectStorage.setValue(context, ObjectStorage.SEC_CHECK_VALUE_C_KEY, checkValueC);
                                    break;
                            }
                            //创建请求
                            RequestCloudQrcodeCa request = new RequestCloudQrcodeCa(
                                    ObjectStorage.getAppId(context),
                                    ObjectStorage.getTerminal(context));
                            //设置用户ID 和 token
                            request.setAuth_token(ObjectStorage.getToken(context));
                            request.setMobile(mobile);
                            request.setCard_code(cardCode);
                            request.setCustomerId(customerId);
                            request.setUid(uid);
                            // Card code "0003" is sent with scope "0007"; any other code, null
                            // included, gets scope "0003".
                            if ("0003".equals(cardCode)) {
                                request.setScope("0007");
                            } else {
                                request.setScope("0003");
                            }
                            // The security-check variant only changes the API name; all other
                            // fields are filled the same way.
                            if (CardUtils.ishaveSecurityCheck(context)) {
                                request.setApiName("cloud_security_code_certAndkey");
                            }
                            request.setRandomCipher(randomCipher);
                            request.setCheckValue(checkValueC);
                            CardUtils.printLog("校验值==" + checkValueC);
                            // Runs on this executor thread. requestQrcodeCa still checks the
                            // cached certificate first, and otherwise queues a second task for the
                            // certificate request.
                            requestQrcodeCa(request);
                        }
                    } catch (JSONException e) {
                        // Parse failures report a generic message; because parsing happens before
                        // storing, nothing is stored.
                        dataCallback.onError(CloudError.ERR_NULL,"异常中断");
                    }
                } else {
                    String resMsg = jsonResponse == null ? "请求失败" + resJsonStr : jsonResponse.getResp_msg();
                    dataCallback.onError(CloudError.ERR_NULL,resMsg);
                }
            }
        }));

    }


    /**
     * 获取二维码数据
     *
     * @param cardCode      卡号
     * @param mobile        电话
     * @param uid           客户端指定的用户id
     * @param customerId    客户id
     * @param isOldType     是否使用旧版流程
     * @param dataCallback  二维码创建监听
     */
    final QrCodeData generateQrcodeData(String cardCode, final String mobile,
                                        final String uid, final String customerId, QrcodeDataCallback dataCallback,
                                        boolean isOldType) {

        // Replaces the callback that requestQrcodeCa and fetchRsaKey report through.
        this.dataCallback = dataCallback;
        // Picks the slot for this call and for later buildQrcodeString calls by setting the shared
        // static switchType.
        if (CardUtils.ishaveSecurityCheck(context)) {
            switchType = 1;
        } else {
            switchType = 0;
        }
        //清除手动设置的进出站信息
        ObjectStorage.setValue(context, ObjectStorage.MANUAL_STATION_LINE_KEY, "");
        // Manual station data is wiped on every call, so setManualQrcode must run after
        // generateQrcodeData for buildQrcodeString to append it.
        ObjectStorage.setValue(context, ObjectStorage.MANUAL_STATION_KEY, "");

        // This catch only sees exceptions thrown on the calling thread; failures inside executor
        // tasks are handled within those tasks.
        try {
            CardUtils.printLog("isOldType==" + isOldType);
            if (isOldType) {
                // Records which flow produced the slot's terminal key, and buildQrcodeString
                // decrypts that key only when this reads "false". The key name must match in every
                // place it is used.
                ObjectStorage.setValue(context, "isOldTyoe", "true");
                // Old-flow cache test: a non-empty, still-valid certificate is reused directly.
                // Unlike requestQrcodeCa, it does not require the "02" prefix.
                if ((switchType == 0 && (ObjectStorage.getCert(context).length() != 0 && CardUtils.isValidate(ObjectStorage.getCertUselessTime(context)))) || switchType == 1 && (ObjectStorage.getSecCert(context).length() != 0 && CardUtils.isValidate(ObjectStorage.getSecCertUselessTime(context)))) {
                    switch (switchType) {
                        case 0:
                            dataCallback.onSuccess(CardUtils.getQrcodeDataByCert(ObjectStorage.getCert(context)));
                            break;
                        case 1:
                            dataCallback.onSuccess(CardUtils.getQrcodeDataByCert(ObjectStorage.getSecCert(context)));
                            break;
                    }
                } else {
                    if (!NetWorkUtils.detectNetWork(context)) {
                        dataCallback.onError(CloudError.ERR_GATEWAY, "当前网络不可用");
                        return null;
                    }
                    // The old-flow request carries no random cipher or check value, so the reply's
                    // terKey is used without any decryption step.
                    executor.execute(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //创建请求
                            RequestCloudQrcodeCa request
                                    = new RequestCloudQrcodeCa(
                                    ObjectStorage.getAppId(context),
                                    ObjectStorage.getTerminal(context));
                            //设置用户ID 和 token
                            if (CardUtils.ishaveSecurityCheck(context)) {
                                request.setApiName("cloud_security_code_certAndkey");
                            }
                            request.setAuth_token(ObjectStorage.getToken(context));
                            request.setMobile(mobile);
                            request.setCard_code(cardCode);
                            request.setCustomerId(customerId);
                            request.setUid(uid);

                            if ("0003".equals(cardCode)) {
                                request.setScope("0007");
                            } else {
                                request.setScope("0003");
                            }

                            String resJsonStr = netController.postRequest(request.toFormString(context));

                            JsonResponseModel jsonResponse = JsonResponseModel.getObject(resJsonStr);

                            if (JsonResponseModel.isSuccess(jsonResponse)) {
                                try {
                                    JSONObject detail = new JSONObject(jsonResponse.getResponse_detail());
                                    String cert = detail.getString("cert");
                                    String terKey = detail.getString("terKey");
                                    // Same 8-character expiry slice as in requestQrcodeCa.
                                    String certUselessTime = cert.substring(38, 46);
                                    // terKey is stored as received, since buildQrcodeString skips
                                    // decryption when isOldTyoe is "true".
                                    switch (switchType) {
                                        case 0:
                                            ObjectStorage.setCert(context, cert);
                                            ObjectStorage.setTerKey(context, terKey);
                                            ObjectStorage.setCertUselessTime(context, certUselessTime);
                                            break;
                                        case 1:
                                            ObjectStorage.setSecCert(context, cert);
                                            ObjectStorage.setSecTerKey(context, terKey);
                                            ObjectStorage.setSecCertUselessTime(context, certUselessTime);
                                            break;
                                        default:
                                            break;
                                    }
                                    // This callback is the captured parameter, not the field, so a
                                    // later generateQrcodeData call does not redirect this result.
                                    dataCallback.onSuccess(CardUtils.getQrcodeDataByCert(cert));
                                } catch (JSONException e) {
                                    CardUtils.printException(e);
                                    dataCallback.onError(CloudError.ERR_NULL, "JSON解析异常");
                                    e.printStackTrace();
                                }
                            } else {
                                String resMsg = jsonResponse == null ? "请求失败" + resJsonStr : jsonResponse.getResp_msg();
                                dataCallback.onError(
                                        CloudError.ERR_NULL, resMsg);
                            }
                        }
                    }));
                }
                // The method returns null on every path; QR data reaches the caller only through
                // the callback.
                return null;
            } else {
                // New flow: if any of the slot's random key, cipher or check value is empty, the
                // RSA exchange runs first. Otherwise the stored cipher and check value are sent
                // again directly.
                ObjectStorage.setValue(context, "isOldTyoe", "false");
                // 请求rsa公钥
                if ((switchType == 0) && (TextUtils.isEmpty(ObjectStorage.getValue(context, ObjectStorage.RANDOM_CIPHER_KEY)) || TextUtils.isEmpty(ObjectStorage.getValue(context, ObjectStorage.QR_CODE_RANDOM_KEY)) || TextUtils.isEmpty(ObjectStorage.getValue(context, ObjectStorage.CHECK_VALUE_C_KEY)))) {

                    // fetchRsaKey performs the network check and then calls requestQrcodeCa itself
                    // once the new values are stored.
                    fetchRsaKey(mobile, cardCode, customerId, uid);

                } else if ((switchType == 1) && (TextUtils.isEmpty(ObjectStorage.getValue(context, ObjectStorage.SEC_RANDOM_CIPHER_KEY)) || TextUtils.isEmpty(ObjectStorage.getValue(context, ObjectStorage.SEC_QR_CODE_RANDOM_KEY)) || TextUtils.isEmpty(ObjectStorage.getValue(context, ObjectStorage.SEC_CHECK_VALUE_C_KEY)))) {

                    fetchRsaKey(mobile, cardCode, customerId, uid);

                } else {
                    // All three stored values are present, so the earlier random key is reused
                    // without contacting the key endpoint.
                    String randomCipher = null;
                    String checkValueC = null;

                    switch (switchType) {
                        case 0:
                            randomCipher = ObjectStorage.getValue(context, ObjectStorage.RANDOM_CIPHER_KEY);
                            checkValueC = ObjectStorage.getValue(context, ObjectStorage.CHECK_VALUE_C_KEY);
                            break;
                        case 1:
                            randomCipher = ObjectStorage.getValue(context, ObjectStorage.SEC_RANDOM_CIPHER_KEY);
                            checkValueC = ObjectStorage.getValue(context, ObjectStorage.SEC_CHECK_VALUE_C_KEY);
                            break;
                        // The default case reads slot 0, the same fallback buildQrcodeString uses.
                        default:
                            randomCipher = ObjectStorage.getValue(context, ObjectStorage.RANDOM_CIPHER_KEY);
                            checkValueC = ObjectStorage.getValue(context, ObjectStorage.CHECK_VALUE_C_KEY);
                            break;
                    }

                    //创建请求
                    RequestCloudQrcodeCa request = new RequestCloudQrcodeCa(
                            ObjectStorage.getAppId(context),
                            ObjectStorage.getTerminal(context));
                    //设置用户ID 和 token
                    request.setAuth_token(ObjectStorage.getToken(context));
                    request.setMobile(mobile);
                    request.setCard_code(cardCode);
                    request.setCustomerId(customerId);
                    request.setUid(uid);
                    if ("0003".equals(cardCode)) {
                        request.setScope("0007");
                    } else {
                        request.setScope("0003");
                    }

                    // 设置随机数的密文
                    request.setRandomCipher(randomCipher);

                    request.setCheckValue(checkValueC);
                    CardUtils.printLog("校验值==" + checkValueC);

                    // Reuses the earlier random key. If the server rejects the request,
                    // requestQrcodeCa clears these values, so the next call restarts with
                    // fetchRsaKey.
                    requestQrcodeCa(request);
                }
            }
        } catch (Exception e) {
            // Includes the exception message in the reported text.
            dataCallback.onError(CloudError.ERR_OTHER, "获取二维码数据异常：" + e.getMessage());

            CardUtils.printException(e);
        }
        return null;
    }

    /**
     * 生成二维码数据
     *
     * @param duringType 验证时间戳
     * @param balance    用户余额
     * @param payType    支付类型
     * @param callback   二维码生成回调
     */
    final String buildQrcodeString(String duringType, String balance, String payType, QrcodeCallback callback) {

        // Lengths are fixed because the three values are concatenated into the payload: duringType
        // and balance need 8 characters and payType 6. For example, a 7-character balance reports
        // ERR_Length and builds nothing.
        if (duringType.length() != 8) {
            callback.onError(CloudError.ERR_Length, "验证时间戳输入有误");
        } else if (balance.length() != 8) {

            callback.onError(CloudError.ERR_Length, "用户余额输入有误");
        } else if (payType.length() != 6) {
            callback.onError(CloudError.ERR_Length, "支付类型有误");
        } else {
            String cert;
            String terKey;
            String quickKey;
            // Reads the slot chosen by the last generateQrcodeData call; quickKey is that slot's
            // random key from fetchRsaKey.
            switch (switchType) {
                case 0:
                    cert = ObjectStorage.getCert(context);
                    terKey = ObjectStorage.getTerKey(context);
                    quickKey = ObjectStorage.getValue(context, ObjectStorage.QR_CODE_RANDOM_KEY);
                    break;
                case 1:
                    cert = ObjectStorage.getSecCert(context);
                    terKey = ObjectStorage.getSecTerKey(context);
                    quickKey = ObjectStorage.getValue(context, ObjectStorage.SEC_QR_CODE_RANDOM_KEY);
                    break;
                default:
                    cert = ObjectStorage.getCert(context);
                    terKey = ObjectStorage.getTerKey(context);
                    quickKey = ObjectStorage.getValue(context, ObjectStorage.QR_CODE_RANDOM_KEY);
                    break;
            }
            // The first two characters of the certificate are only logged here.
            String certVersion = cert.substring(0, 2);
            CardUtils.print("serc" + cert);
            CardUtils.print("证书版本：" + certVersion);
            // Only the new flow stores an encrypted terKey, so it is decrypted with quickKey here
            // and the MAC is computed with the plain sub key.
            if ("false".equals(ObjectStorage.getValue(context, "isOldTyoe"))) {
                try {
                    CardUtils.print("此处应为02 证书版本：" + certVersion);
                    byte[] keySrc = HexUtils.hexString2byte(terKey);
                    byte[] keyDest = HexUtils.hexString2byte(quickKey);
                    byte[] key_terKey = DesUtils.decryptBy3DesEcb(keySrc, keyDest);
                    terKey = HexUtils.byte2hexString(key_terKey);
                } catch (GeneralSecurityException e) {
                    callback.onError(CloudError.ERR_NULL,"解密异常中断");
                    e.printStackTrace();
                    // A decryption failure is reported and no QR string is produced.
                    return null;
                }
            }
            CardUtils.print("switchType=" + switchType);

            //证书中的TAC段
            String TAC = cert.substring(30, 38);
            //证书中的DES密钥段
            String tempDesKey = cert.substring(68, 88);
            //DES密钥 DES Key
            String desKey = tempDesKey.substring(4);

            //生成二维码时间
            String UTCDateTime = CardUtils.getGenerateCodeTime();

            //计算MAC
            String strForMac = TAC + UTCDateTime + payType + duringType
                    + desKey;

            //1、要计算的字符串 2、子密钥
            String calculatedMac = MacUtils.getMac(strForMac, terKey);


            // The MAC input is TAC (certificate characters 30–37) + generation time + payType +
            // duringType + desKey. desKey comes from substring(68, 88), 20 characters, with its
            // first 4 dropped, which leaves certificate characters 72–87 (16 characters). The MAC
            // from MacUtils.getMac under terKey is cut to its first 8 hex characters.
            calculatedMac = calculatedMac.substring(0, 8);
            // The default 6-character station field; the security-check case substitutes a
            // different 6-character value.
            String station = "000000";
            if (CardUtils.ishaveSecurityCheck(context)) {
                station = "040000";
            }
            //二维码数据拼接
            String strData = cert + payType + UTCDateTime + calculatedMac + duringType;
            // Manual data replaces the station field only when both line and station are
            // non-empty, and a missing manual QR key defaults to "00".
            if (!TextUtils.isEmpty(ObjectStorage.getValue(context, ObjectStorage.MANUAL_STATION_LINE_KEY)) && !TextUtils.isEmpty(ObjectStorage.getValue(context, ObjectStorage.MANUAL_STATION_KEY))) {
                String manualQrKey = TextUtils.isEmpty(ObjectStorage.getValue(context, ObjectStorage.MANUAL_QR_KEY)) ? "00" : ObjectStorage.getValue(context, ObjectStorage.MANUAL_QR_KEY);
                strData = strData + manualQrKey + ObjectStorage.getValue(context, ObjectStorage.MANUAL_STATION_LINE_KEY) + ObjectStorage.getValue(context, ObjectStorage.MANUAL_STATION_KEY);
            } else {
                strData = strData + station;
            }
            // Balance is always the final field, whichever station form was used.
            strData = strData + balance;

            // The assembled string is read as hex into bytes, which are then Base64-encoded.
            byte[] qrData = CardUtils.hexStringToBytes(strData);
            String qrCodeStr = Base64.encode(qrData);

            // The result is delivered with an "IC" prefix through the callback; the method's own
            // return value is null on every path.
            callback.onSuccess("IC" + qrCodeStr);
            CardUtils.printLog("qrCodeStr:" + qrCodeStr);
        }
        return null;
    }

    /**
     * buildQrcodeString appends these stored values. generateQrcodeData blanks line and station,
     * so this must be called after it.
     */
    public void setManualQrcode(String manualQrcode, String stationLine, String station) {
        ObjectStorage.setValue(context, ObjectStorage.MANUAL_QR_KEY, manualQrcode);
        ObjectStorage.setValue(context, ObjectStorage.MANUAL_STATION_LINE_KEY, stationLine);
        ObjectStorage.setValue(context, ObjectStorage.MANUAL_STATION_KEY, station);
    }

    /**
     * Stores the value only; switchType is recomputed from CardUtils.ishaveSecurityCheck at the
     * next generateQrcodeData call.
     */
    public void setSecurityCheck(String securityCheck) {
        ObjectStorage.setValue(context, ObjectStorage.SECURITY_CHECK_KEY, securityCheck);
    }
}
