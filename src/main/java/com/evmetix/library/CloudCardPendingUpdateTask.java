/*
 * Refreshes one card by downloading its data from the server and writing it into the card library.
 * It uses the first card the manager holds, or one rebuilt from stored values, and builds the
 * download request from stored app id, terminal, token and user id. The random key pair is added
 * when the request version is 2.0. On success it stores the card's new token and marks the card
 * NORMAL before reporting to the callback.
 */
package com.evmetix.library;

import com.evmetix.library.callback.CardCallback;
import com.evmetix.library.model.Card;
import com.evmetix.library.model.State;
import com.evmetix.library.model.net.JsonRequestModel;
import com.evmetix.library.model.net.RequestCloudCardDownload;
import com.evmetix.library.utils.HexUtils;

import java.util.ArrayList;

/**
 * 更新默认的卡
 */
class CloudCardPendingUpdateTask implements Runnable {
    final CloudCard cloudCard;
    final CardCallback callback;

    CloudCardPendingUpdateTask(CloudCard cloudCard, CardCallback cardCallback) {
        this.cloudCard = cloudCard;
        this.callback = cardCallback;
    }

    @Override
    public void run() {
        CardUtils.printLog("update()============thread is run:");
        Card card = new Card();
        card.setCardType("0001");
        // With no cards held, a card is built from the stored default card id and card code, keeps
        // type "0001", and is added to the manager so later steps find it; otherwise the first
        // held card is used as is.
        ArrayList<Card> cards = CloudCard.mCardManage.getCards();
        if (cards.size() != 0) {
            card = cards.get(0);
        } else {
            card.setId(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.DEFAULT_CARD_ID_KEY));
            card.setCardCode(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_CODE_KEY));
            CloudCard.mCardManage.addCard(card);
        }
        RequestCloudCardDownload loadCardDataModel = new RequestCloudCardDownload(ObjectStorage.getAppId(this.cloudCard.context), ObjectStorage.getTerminal(this.cloudCard.context));
        loadCardDataModel.setAuth_token(ObjectStorage.getToken(this.cloudCard.context));
        loadCardDataModel.setUser_id(ObjectStorage.getUserId(this.cloudCard.context));
        loadCardDataModel.setCard_id(CardUtils.getDefaultCardID(CloudCard.mCardManage, this.cloudCard.context));
        // Card model "0" here; the recharge task asks for "1".
        loadCardDataModel.setCard_model("0");
        loadCardDataModel.setHard_sign(this.cloudCard.context);
        loadCardDataModel.setInstall_time(CardUtils.getInstallTime(this.cloudCard.context));
        if ("2.0".equals(RequestCloudCardDownload.ver)) {
            // Without the RSA key the random pair cannot be sent, so the task reports
            // ERR_DOWNLOAD_KEY and returns before any download is posted.
            if (this.cloudCard.getCardRsaKey(card.getCardCode(), ObjectStorage.getUserId(this.cloudCard.context))) {
                loadCardDataModel.setRandKey(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_CIPHER_KEY));
                loadCardDataModel.setRandKeyChk(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_CHECK_KEY));
            } else {
                CardUtils.printLog("update onError 公钥下载失败");
                this.callback.onError(CloudError.ERR_DOWNLOAD_KEY, "公钥下载失败");
                return;
            }
        }
        CardUtils.printLog("卡锁定下载卡数据");
        byte[] data = this.cloudCard.conn.postForBytes(loadCardDataModel.toFormString(this.cloudCard.context), this.callback);
        CardUtils.printLog("卡锁定下载数据：" + CardUtils.toHexString(data));
        if (data != null) {
            try {
                if ("2.0".endsWith(JsonRequestModel.ver)) {
                    // The stored random is hex text, two digits per byte; null or odd-length text
                    // decodes to null.
                    byte[] random = HexUtils.hexString2byte(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_KEY));
                    CloudCard.mCardManage.updateCardWithRandom(card, data, random);
                } else {
                    CloudCard.mCardManage.updateCard(card, data);
                }
                CardUtils.printLog("updatacard success");
                CardUtils.printLog("卡锁定下载数据后COS更新成功");
                // The token saved here is the uppercase hex of at most the first 16 bytes of the
                // card's data, so up to 32 characters, or "" when the card has no data.
                ObjectStorage.setToken(this.cloudCard.context, this.cloudCard.getTransportationCard(card).getToken());
                card.setState(State.NORMAL);

                // A successful write can still end in onError when the CloudCard reports a card
                // error state other than SUCCESS.
                if (this.cloudCard.getCardErrorState() == CloudError.SUCCESS) {
                    this.callback.onSuccess(card);
                } else {
                    CloudError error = this.cloudCard.getCardErrorState();
                    String errStr = this.cloudCard.getErrorMsg(error);
                    CardUtils.printLog("updatacard " + errStr + " " + error);
                    this.callback.onError(error, errStr);
                }
            } catch (Exception e) {
                CardUtils.printException(e);
                CardUtils.printLog("");
                // Any exception in the update or token steps lands here; appending "" turns a null
                // message into the text "null".
                this.callback.onError(CloudError.ERR_OTHER, e.getMessage() + "");
            }
        } else {
            CardUtils.printLog("");
            this.callback.onError(CloudError.ERR_NOT_CARD, "");

        }
        CardUtils.printLog(" isupdate is true   unlock");
    }
}
