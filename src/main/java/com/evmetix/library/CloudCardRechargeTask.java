/*
 * Recharges a card in two server calls. It posts the recharge with the card id and transInfo; only
 * when that succeeds does it store the returned token and post a download for the card's data,
 * adding the random key pair when the request version is 2.0. The downloaded bytes are written
 * into the card library, the card's own token is stored and the card is marked NORMAL before
 * onSuccess. After the success and failure branches, the runtime's locked flag is cleared under
 * CloudCard.lock.
 */
package com.evmetix.library;

import com.evmetix.library.callback.CardCallback;
import com.evmetix.library.model.Card;
import com.evmetix.library.model.State;
import com.evmetix.library.model.net.JsonRequestModel;
import com.evmetix.library.model.net.JsonResponseModel;
import com.evmetix.library.model.net.RequestCloudCardDownload;
import com.evmetix.library.model.net.RequestCloudRecharge;
import com.evmetix.library.utils.HexUtils;

class CloudCardRechargeTask implements Runnable {
    final CloudCard cloudCard;
    final Card card;
    final CardCallback callback;
    final String transInfo;

    CloudCardRechargeTask(CloudCard cloudCard, Card card, String transInfo, CardCallback cardCallback) {
        this.cloudCard = cloudCard;
        this.card = card;
        this.transInfo = transInfo;
        this.callback = cardCallback;
    }

    @Override
    public void run() {
        CardUtils.printLog("rechargeCard  run thread");
        RequestCloudRecharge chargeModel = new RequestCloudRecharge(ObjectStorage.getAppId(this.cloudCard.context), ObjectStorage.getTerminal(this.cloudCard.context));
        chargeModel.setUser_id(ObjectStorage.getUserId(this.cloudCard.context));
        chargeModel.setAuth_token(ObjectStorage.getToken(this.cloudCard.context));
        chargeModel.setCard_id(this.card.getId());
        chargeModel.setHard_sign(this.cloudCard.context);
        chargeModel.setTransInfo(this.transInfo);
        String res = this.cloudCard.conn.postRequest(chargeModel.toFormString(this.cloudCard.context));
        JsonResponseModel responseModel = JsonResponseModel.getObject(res);
        if (JsonResponseModel.isSuccess(responseModel)) {
            // Stored first so the download request below, which reads the token back from storage,
            // carries the token from this reply.
            ObjectStorage.setToken(this.cloudCard.context, responseModel.getAuth_token());
            RequestCloudCardDownload loadCardDataModel = new RequestCloudCardDownload(ObjectStorage.getAppId(this.cloudCard.context), ObjectStorage.getTerminal(this.cloudCard.context));
            loadCardDataModel.setAuth_token(ObjectStorage.getToken(this.cloudCard.context));
            loadCardDataModel.setUser_id(ObjectStorage.getUserId(this.cloudCard.context));
            loadCardDataModel.setCard_id(this.card.getId());
            // Card model "1" for the download that follows a recharge.
            loadCardDataModel.setCard_model("1");
            loadCardDataModel.setHard_sign(this.cloudCard.context);
            loadCardDataModel.setInstall_time(CardUtils.getInstallTime(this.cloudCard.context));
            if ("2.0".equals(RequestCloudCardDownload.ver)) {
                // A missing RSA key ends the task here with ERR_NULL, before the download is
                // posted.
                if (this.cloudCard.getCardRsaKey(this.card.getCardCode(), ObjectStorage.getUserId(this.cloudCard.context))) {
                    loadCardDataModel.setRandKey(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_CIPHER_KEY));
                    loadCardDataModel.setRandKeyChk(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_CHECK_KEY));
                } else {
                    CardUtils.printLog("rechargeCard onError 公钥下载失败");
                    this.callback.onError(CloudError.ERR_NULL, "公钥下载失败");
                    return;
                }
            }
            byte[] data = this.cloudCard.conn.postForBytes(loadCardDataModel.toFormString(this.cloudCard.context), this.callback);
            if (data != null) {
                try {
                    CardUtils.printLog("rechargeCard  updatecard====");
                    CardUtils.printLog("充值后下载数据：" + CardUtils.toHexString(data));
                    // With version 2.0 the data is applied together with the stored random,
                    // decoded from hex; otherwise it is applied alone.
                    if ("2.0".endsWith(JsonRequestModel.ver)) {
                        byte[] random = HexUtils.hexString2byte(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_KEY));
                        CloudCard.mCardManage.updateCardWithRandom(this.card, data, random);
                    } else {
                        CloudCard.mCardManage.updateCard(this.card, data);
                    }
                    CardUtils.printLog("rechargeCard updatecard success ");
                    // Replaces the recharge reply's token with the card's own: the uppercase hex
                    // of up to its first 16 data bytes, or "" without data.
                    ObjectStorage.setToken(this.cloudCard.context, this.cloudCard.getTransportationCard(this.card).getToken());
                    this.card.setState(State.NORMAL);
                    CardUtils.printLog("rechargeCard onSuccess");
                    this.callback.onSuccess(this.card);
                } catch (Exception e) {
                    e.printStackTrace();
                    CardUtils.printException(e);
                    CardUtils.printLog("rechargeCard onError 参数错误");
                    this.callback.onError(CloudError.ERR_PROCESS, "");
                }
            } else {
                CardUtils.printLog("rechargeCard onError 下载卡数据为空");
                this.callback.onError(CloudError.ERR_PROCESS, "下载卡数据为空");
            }
        } else {
            // A failed recharge reports the server's resp_msg, or "" when the reply could not be
            // parsed into a response at all.
            String msg = "";
            if (responseModel != null) {
                msg = responseModel.getResp_msg();
            }
            CardUtils.printLog("rechargeCard onError str=" + msg);
            this.callback.onError(CloudError.ERR_NULL, msg);
        }
        // Clears the runtime's locked flag while holding CloudCard.lock.
        synchronized (CloudCard.lock) {
            this.cloudCard.getRuntime().locked = false;
        }
        CardUtils.printLog("rechargeCard  Stop unlock");
    }
}
