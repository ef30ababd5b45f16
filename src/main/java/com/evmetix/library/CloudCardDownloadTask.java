/*
 * Downloads card data again for the current card and loads it with mCardManage.update, reporting
 * through the CardCallback. The card is the first in mCardManage or, when there is none, one
 * rebuilt from the stored default card id and card code and added to the manager. For version
 * "2.0", getCardRsaKey must succeed first, so the request can carry the stored random cipher and
 * check values. An update result of 0 updates the card's key, stores the transportation card's
 * token and marks the card NORMAL before success is reported; any other result marks it NOACTIVE
 * and reports GEN_FAIL.
 */
package com.evmetix.library;

import com.evmetix.library.callback.CardCallback;
import com.evmetix.library.model.Card;
import com.evmetix.library.model.State;
import com.evmetix.library.model.net.JsonRequestModel;
import com.evmetix.library.model.net.RequestCloudCardDownload;
import com.evmetix.library.utils.HexUtils;

class CloudCardDownloadTask implements java.lang.Runnable {

    final CloudCard cloudCard;
    final CardCallback callback;

    CloudCardDownloadTask(CloudCard cloudCard, CardCallback callback) {
        super();
        this.cloudCard = cloudCard;
        this.callback = callback;
    }

    @Override
    public void run() {
        CardUtils.printLog("update()============thread is run:");
        Card card = new Card();
        // Default type "0001" applies only to the rebuilt card; the first managed card replaces
        // this object when one exists.
        card.setCardType("0001");
        if (CloudCard.mCardManage.getCards().size() != 0) {
            card = CloudCard.mCardManage.getCards().get(0);
        } else {
            card.setId(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.DEFAULT_CARD_ID_KEY));
            card.setCardCode(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_CODE_KEY));
            // Added to the manager so getDefaultCardID and the later update work on this card.
            CloudCard.mCardManage.addCard(card);
        }
        RequestCloudCardDownload download = new RequestCloudCardDownload(ObjectStorage.getAppId(this.cloudCard.context), ObjectStorage.getTerminal(this.cloudCard.context));
        download.setAuth_token(ObjectStorage.getToken(this.cloudCard.context));
        download.setUser_id(ObjectStorage.getUserId(this.cloudCard.context));
        // Card id comes from getDefaultCardID, not from the selected card's own id.
        download.setCard_id(CardUtils.getDefaultCardID(CloudCard.mCardManage, this.cloudCard.context));
        download.setCard_model("0");
        download.setHard_sign(this.cloudCard.context);
        download.setInstall_time(CardUtils.getInstallTime(this.cloudCard.context));
        if ("2.0".equals(RequestCloudCardDownload.ver)) {
            // A false result stops the task with ERR_DOWNLOAD_KEY before any request is posted.
            if (!this.cloudCard.getCardRsaKey(card.getCardCode(), ObjectStorage.getUserId(this.cloudCard.context))) {
                CardUtils.printLog("update onError 公钥下载失败");
                this.callback.onError(CloudError.ERR_DOWNLOAD_KEY, "公钥下载失败");
                return;
            }
            download.setRandKey(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_CIPHER_KEY));
            download.setRandKeyChk(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_CHECK_KEY));
        }
        CardUtils.printLog("update()============download=====");
        CardUtils.printLog("本地没有记录直接下载卡数据");
        String form = download.toFormString(this.cloudCard.context);
        // The callback is passed to postForBytes as well; a null result is reported below as
        // ERR_NOT_CARD.
        byte[] cardData = this.cloudCard.conn.postForBytes(form, this.callback);
        CardUtils.printLog("密匙无效下载数据：" + CardUtils.toHexString(cardData));
        if (cardData != null) {
            try {
                int result;
                if ("2.0".endsWith(JsonRequestModel.ver)) {
                    byte[] randomKey = HexUtils.hexString2byte(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_KEY));
                    // On this branch update also receives the random key decoded from the hex
                    // string under CARD_RANDOM_KEY.
                    result = CloudCard.mCardManage.update(cardData, randomKey);
                } else {
                    result = CloudCard.mCardManage.update(cardData);
                }
                // Only 0 counts as success; for example, a result of 1 sets the card NOACTIVE and
                // reports GEN_FAIL.
                if (result == 0) {
                    CardUtils.printLog("updatacard success");
                    CardUtils.printLog("密匙无效下载数据更新成功");
                    CloudCard.mCardManage.updateKey(card);
                    ObjectStorage.setToken(this.cloudCard.context, this.cloudCard.getTransportationCard(card).getToken());
                    card.setState(State.NORMAL);
                    // The update alone is not enough: onSuccess is called only if
                    // getCardErrorState is SUCCESS; otherwise that error and its message go to
                    // onError.
                    if (this.cloudCard.getCardErrorState() == CloudError.SUCCESS) {
                        this.callback.onSuccess(card);
                    } else {
                        CloudError error = this.cloudCard.getCardErrorState();
                        String message = this.cloudCard.getErrorMsg(error);
                        CardUtils.printLog("updatacard " + message + " " + error);
                        this.callback.onError(error, message);
                    }
                } else {
                    CardUtils.printLog("updatecard fail");
                    card.setState(State.NOACTIVE);
                    this.callback.onError(CloudError.GEN_FAIL, "生成卡数据失败");
                }
            } catch(Exception e) {
                CardUtils.printException(e);
                CardUtils.printLog("update onError 参数错误");
                // Any exception from key decoding, update, updateKey or the token lookup is
                // reported as ERR_PARAMS without the exception message.
                this.callback.onError(CloudError.ERR_PARAMS, "参数错误");
            }
        } else {
            CardUtils.printLog("update onError 卡数据为空");
            this.callback.onError(CloudError.ERR_NOT_CARD, "卡数据为空");
        }
        CardUtils.printLog(" isupdate is true   unlock");
    }
}
