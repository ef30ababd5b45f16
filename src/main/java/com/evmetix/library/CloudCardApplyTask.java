/*
 * Opens a cloud account for the given card and order, downloads that card's data and builds the
 * local card from it, reporting the outcome through the CardCallback. The open-account request is
 * posted first; its response detail supplies the card id that the download request carries, and
 * the downloaded bytes go to CloudCard.mCardManage.createCard. When the request version is "2.0",
 * getCardRsaKey must succeed before the requests are built, because the random cipher and check
 * values they carry are read from ObjectStorage right after it. Token, card code and default card
 * id are written to ObjectStorage along the way, and the runtime's locked flag is cleared near the
 * end.
 */
package com.evmetix.library;

import com.evmetix.library.callback.CardCallback;
import com.evmetix.library.model.Card;
import com.evmetix.library.model.State;
import com.evmetix.library.model.net.JsonRequestModel;
import com.evmetix.library.model.net.JsonResponseModel;
import com.evmetix.library.model.net.RequestCloudCardDownload;
import com.evmetix.library.model.net.RequestCloudOpenAccount;
import com.evmetix.library.model.net.ResponseCloudOpenAccount;
import com.evmetix.library.utils.HexUtils;

class CloudCardApplyTask implements java.lang.Runnable {

    CloudCardApplyTask(CloudCard cloudCard, Card card, String orderNo, CardCallback callback) {
        super();
        this.cloudCard = cloudCard;
        this.card = card;
        this.orderNo = orderNo;
        this.callback = callback;
    }

    @Override
    public void run() {
        CardUtils.printLog("apply============run Thread=====");
        // App id, terminal, token and user id all come from ObjectStorage; token and user id are
        // the values CloudCardInitTask stores after a successful init.
        RequestCloudOpenAccount account = new RequestCloudOpenAccount(ObjectStorage.getAppId(this.cloudCard.context), ObjectStorage.getTerminal(this.cloudCard.context));
        account.setAuth_token(ObjectStorage.getToken(this.cloudCard.context));
        account.setCard_code(this.card.getCardCode());
        account.setCard_type(this.card.getCardType());
        account.setCity_code("0001");
        account.setUser_id(ObjectStorage.getUserId(this.cloudCard.context));
        account.setHard_sign(this.cloudCard.context);
        account.setOrderNo(this.orderNo);
        if ("2.0".equals(RequestCloudOpenAccount.ver)) {
            // A false result stops the task here with ERR_DOWNLOAD_KEY, before any request is
            // posted.
            if (!this.cloudCard.getCardRsaKey(this.card.getCardCode(), ObjectStorage.getUserId(this.cloudCard.context))) {
                CardUtils.printLog("applyCard onError 公钥下载失败");
                this.callback.onError(CloudError.ERR_DOWNLOAD_KEY, "公钥下载失败");
                return;
            }
            // Read only after getCardRsaKey has returned true, so the request carries the values
            // stored by that call.
            account.setRandKey(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_CIPHER_KEY));
            account.setRandKeyChk(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_CHECK_KEY));
        }
        String s = this.cloudCard.conn.postRequest(account.toFormString(this.cloudCard.context));
        JsonResponseModel response = JsonResponseModel.getObject(s);
        // Saved before the response is checked, so the card code is stored even when opening
        // fails; the clean and download tasks read it back when mCardManage holds no cards.
        ObjectStorage.setValue(this.cloudCard.context, ObjectStorage.CARD_CODE_KEY, this.card.getCardCode());
        if (JsonResponseModel.isSuccess(response)) {
            // The token from this response replaces the stored one, and the download request below
            // reads it back through getToken.
            ObjectStorage.setToken(this.cloudCard.context, response.getAuth_token());
            ResponseCloudOpenAccount detail = response.getResponse_detail(ResponseCloudOpenAccount.class);
            if (detail != null) {
                RequestCloudCardDownload download = new RequestCloudCardDownload(ObjectStorage.getAppId(this.cloudCard.context), ObjectStorage.getTerminal(this.cloudCard.context));
                download.setAuth_token(ObjectStorage.getToken(this.cloudCard.context));
                download.setUser_id(ObjectStorage.getUserId(this.cloudCard.context));
                download.setCard_id(detail.getCard_id());
                download.setCard_model("0");
                download.setInstall_time(CardUtils.getInstallTime(this.cloudCard.context));
                // The card takes the server's card id and stays NOACTIVE until createCard
                // succeeds, when it is set to NORMAL.
                this.card.setId(detail.getCard_id());
                this.card.setState(State.NOACTIVE);
                download.setHard_sign(this.cloudCard.context);
                // Stored as the default card id, which the clean and download tasks use when the
                // manager has no cards.
                ObjectStorage.setValue(this.cloudCard.context, ObjectStorage.DEFAULT_CARD_ID_KEY, detail.getCard_id());
                if ("2.0".equals(RequestCloudCardDownload.ver)) {
                    download.setRandKey(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_CIPHER_KEY));
                    download.setRandKeyChk(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_CHECK_KEY));
                }
                CardUtils.print("apply============download=====");
                // A null result means no card data and is reported as ERR_NOT_CARD below.
                byte[] cardData = this.cloudCard.conn.postForBytes(download.toFormString(this.cloudCard.context), this.callback);
                CardUtils.printLog("开卡方法下载数据：" + CardUtils.toHexString(cardData));
                if (cardData != null) {
                    try {
                        CardUtils.print(CardUtils.toHexString(cardData));
                        CardUtils.print(CardUtils.toHexString(cardData).length());
                        // On this branch createCard also receives the random key, decoded from the
                        // hex string stored under CARD_RANDOM_KEY.
                        if ("2.0".endsWith(JsonRequestModel.ver)) {
                            byte[] randomKey = HexUtils.hexString2byte(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_KEY));
                            CloudCard.mCardManage.createCard(this.card, cardData, randomKey);
                        } else {
                            CloudCard.mCardManage.createCard(this.card, cardData);
                        }
                        CardUtils.printLog("apply============apply success=====");
                        CardUtils.printLog("开卡下载数据COS创建卡数据成功");
                        // Token is replaced again, this time by the one held by the transportation
                        // card built from the new card.
                        ObjectStorage.setToken(this.cloudCard.context, this.cloudCard.getTransportationCard(this.card).getToken());
                        this.card.setState(State.NORMAL);
                        CardUtils.printLog("applyCard onSuccess");
                        // Even after the card is created, onSuccess is called only if
                        // getCardErrorState is SUCCESS; otherwise that error and its message from
                        // getErrorMsg go to onError.
                        if (this.cloudCard.getCardErrorState() == CloudError.SUCCESS) {
                            this.callback.onSuccess(this.card);
                        } else {
                            CloudError error = this.cloudCard.getCardErrorState();
                            String message = this.cloudCard.getErrorMsg(error);
                            CardUtils.printLog("applyCard " + message + " " + error);
                            this.callback.onError(error, message);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                        CardUtils.printException(e);
                        CardUtils.printLog("applyCard onError 创建卡数据异常");
                        // Any exception from key decoding, card creation or the token lookup ends
                        // as ERR_OTHER with the exception message appended.
                        this.callback.onError(CloudError.ERR_OTHER, "创建卡数据异常：" + e.getMessage());
                    }
                } else {
                    CardUtils.printLog("applyCard onError 下载卡数据为空");
                    this.callback.onError(CloudError.ERR_NOT_CARD, "下载卡数据为空");
                }
            } else {
                CardUtils.printLog("applyCard onError 开户失败");
                this.callback.onError(CloudError.ERR_NULL, "开户失败");
            }
        } else {
            // Response code "0100" becomes ERR_NOT_CARD with the server's message; any other
            // failure, including a null response, becomes ERR_NULL.
            if (response != null && "0100".equals(response.getResp_code())) {
                CardUtils.printLog("applyCard onError CloudError.ERR_NOT_CARD");
                this.callback.onError(CloudError.ERR_NOT_CARD, response.getResp_msg());
            } else {
                CardUtils.printLog("applyCard onError 开户失败");
                this.callback.onError(CloudError.ERR_NULL, "开户失败");
            }
        }
        // Clears the runtime's locked flag while holding CloudCard.lock, so code synchronizing on
        // the same lock sees the change.
        synchronized(CloudCard.lock) {
            this.cloudCard.getRuntime().locked = false;
        }
        CardUtils.printLog("apply============stop is false=====count: " + this.cloudCard.getCount());
    }

    /**
     * Inputs fixed at construction; the same card object is updated with id and state as the task
     * runs and is passed to onSuccess.
     */
    final CloudCard cloudCard;
    final Card card;
    final CardCallback callback;
    final String orderNo;
}
