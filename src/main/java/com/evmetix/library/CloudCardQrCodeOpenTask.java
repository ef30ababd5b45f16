/*
 * Opens a QR code account on the server for a card code, card type and customer id, and hands the
 * account number and uid from the reply to the callback. A successful reply's detail is parsed as
 * JSON text; any other reply becomes ERR_NULL.
 */
package com.evmetix.library;

import com.evmetix.library.callback.QrcodeOpenCallback;
import com.evmetix.library.model.net.JsonResponseModel;
import com.evmetix.library.model.net.ReqQrcodeOpenAccount;
import com.evmetix.library.model.net.RespQrCodeOpenAccount;

import org.json.JSONException;
import org.json.JSONObject;

class CloudCardQrCodeOpenTask implements Runnable {
    final CloudCard cloudCard;
    final String cardCode;
    final String cardType;
    final String customerId;
    final QrcodeOpenCallback callback;

    CloudCardQrCodeOpenTask(CloudCard cloudCard, String cardCode, String cardType, String customerId, QrcodeOpenCallback qrcodeOpenCallback) {
        this.cloudCard = cloudCard;
        this.cardCode = cardCode;
        this.cardType = cardType;
        this.customerId = customerId;
        this.callback = qrcodeOpenCallback;
    }

    @Override
    public void run() {
        ReqQrcodeOpenAccount reqQrcodeOpenAccount = new ReqQrcodeOpenAccount(ObjectStorage.getAppId(this.cloudCard.context), ObjectStorage.getTerminal(this.cloudCard.context));
        reqQrcodeOpenAccount.setCard_code(this.cardCode);
        reqQrcodeOpenAccount.setCard_type(this.cardType);
        reqQrcodeOpenAccount.setCustomerId(this.customerId);

        String res = this.cloudCard.conn.postRequest(reqQrcodeOpenAccount.toFormString(this.cloudCard.context));

        JsonResponseModel responseModel = JsonResponseModel.getObject(res);
        if (JsonResponseModel.isSuccess(responseModel)) {
            try {
                // getString throws JSONException when accountNo or uid is missing, and the
                // constructor throws when the detail is not a JSON object; either ends in ERR_JSON
                // without onSuccess.
                JSONObject json = new JSONObject(responseModel.getResponse_detail());
                String accountNo = json.getString("accountNo");
                String uid = json.getString("uid");
                RespQrCodeOpenAccount account = new RespQrCodeOpenAccount();
                account.setAccountNo(accountNo);
                account.setUid(uid);
                CardUtils.printLog("applyQrCode onSuccess");
                callback.onSuccess(account);
            } catch (JSONException e) {
                CardUtils.printLog("applyQrCode onError JSON解析异常");
                callback.onError(CloudError.ERR_JSON, "" + e.getMessage());
                e.printStackTrace();
                CardUtils.printException(e);
            }
        } else {
            CardUtils.printLog("applyQrCode onError 请求失败" + res);
            // The message is the server's resp_msg when the reply parsed into a response;
            // otherwise it is the raw reply text, so an unparseable reply "busy" gives msg "busy".
            String msg = "";
            if (responseModel != null) {
                msg = responseModel.getResp_msg();
            } else {
                msg += res;
            }
            callback.onError(CloudError.ERR_NULL, msg);

        }
    }
}
