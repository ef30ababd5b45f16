/*
 * Clears the cloud card: uploads the given bytes as a consume record, downloads fresh card data,
 * applies it with cleanCard, then wipes ObjectStorage and deletes the managed cards. The card used
 * is the first in mCardManage or, when there is none, one rebuilt from the stored default card id
 * and card code and added to the manager. Each network step must succeed before the next one is
 * built; a failure reports through the callback and ends the task. For version "2.0",
 * getCardRsaKey is called before each request so it can carry the stored random cipher and check
 * values. Success is reported as onSuccess(null).
 */
package com.evmetix.library;

import android.util.Base64;

import com.evmetix.library.callback.CardCallback;
import com.evmetix.library.model.Card;
import com.evmetix.library.model.net.JsonRequestModel;
import com.evmetix.library.model.net.JsonResponseModel;
import com.evmetix.library.model.net.RequestCloudCardDownload;
import com.evmetix.library.model.net.RequestCloudCousume;
import com.evmetix.library.utils.HexUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

class CloudCardCleanTask implements java.lang.Runnable {

    final CloudCard cloudCard;
    final CardCallback callback;
    /**
     * Raw bytes sent to the server as the request's trans file.
     */
    final byte[] data;

    CloudCardCleanTask(CloudCard cloudCard, CardCallback callback, byte[] data) {
        super();
        this.cloudCard = cloudCard;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        RequestCloudCousume cousume = new RequestCloudCousume(ObjectStorage.getAppId(this.cloudCard.context), ObjectStorage.getTerminal(this.cloudCard.context));
        // A new card of type "0001" is used only when the manager is empty; otherwise it is
        // replaced by the first managed card.
        Card card = new Card();
        card.setCardType("0001");
        ArrayList<Card> cards = CloudCard.mCardManage.getCards();
        if (cards.size() != 0) {
            card = cards.get(0);
        } else {
            card.setId(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.DEFAULT_CARD_ID_KEY));
            card.setCardCode(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_CODE_KEY));
            // Added to the manager so later lookups such as getDefaultCardID see this card.
            CloudCard.mCardManage.addCard(card);
        }
        cousume.setCard_id(card.getId());
        cousume.setUser_id(ObjectStorage.getUserId(this.cloudCard.context));
        if ("2.0".equals(RequestCloudCousume.ver)) {
            // Here a key failure is reported as ERR_NULL, not ERR_DOWNLOAD_KEY.
            if (!this.cloudCard.getCardRsaKey(card.getCardCode(), ObjectStorage.getUserId(this.cloudCard.context))) {
                CardUtils.printLog("clean onError 公钥下载失败");
                this.callback.onError(CloudError.ERR_NULL, "公钥下载失败");
                return;
            }
            cousume.setRandKey(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_CIPHER_KEY));
            cousume.setRandKeyChk(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_CHECK_KEY));
        }
        try {
            // Flag 2 is Base64.NO_WRAP, giving one line; URL encoding then escapes the '+', '/'
            // and '=' that Base64 can contain, since the value is sent in a form string.
            cousume.setTransFile(URLEncoder.encode(Base64.encodeToString(this.data, 2), "utf-8"));
        } catch(UnsupportedEncodingException e) {
            // If UTF-8 is reported unsupported, the Base64 text is sent without URL encoding.
            cousume.setTransFile(Base64.encodeToString(this.data, 2));
        }
        JsonResponseModel response = JsonResponseModel.getObject(this.cloudCard.conn.postRequest(cousume.toFormString(this.cloudCard.context)));
        if (JsonResponseModel.isSuccess(response)) {
            CardUtils.printLog("清卡上传消费记录成功，准备下载卡数据");
            // Token from the upload response replaces the stored one before the download request
            // reads it back.
            ObjectStorage.setToken(this.cloudCard.context, response.getAuth_token());
            RequestCloudCardDownload download = new RequestCloudCardDownload(ObjectStorage.getAppId(this.cloudCard.context), ObjectStorage.getTerminal(this.cloudCard.context));
            download.setAuth_token(ObjectStorage.getToken(this.cloudCard.context));
            download.setUser_id(ObjectStorage.getUserId(this.cloudCard.context));
            // Card id comes from getDefaultCardID, not from the selected card's own id.
            download.setCard_id(CardUtils.getDefaultCardID(CloudCard.mCardManage, this.cloudCard.context));
            download.setCard_model("0");
            download.setHard_sign(this.cloudCard.context);
            download.setInstall_time(CardUtils.getInstallTime(this.cloudCard.context));
            if ("2.0".equals(RequestCloudCardDownload.ver)) {
                // The key is fetched a second time, and the random values read after it are the
                // ones the download request carries.
                if (!this.cloudCard.getCardRsaKey(card.getCardCode(), ObjectStorage.getUserId(this.cloudCard.context))) {
                    CardUtils.printLog("clean onError 公钥下载失败2");
                    this.callback.onError(CloudError.ERR_NULL, "公钥下载失败");
                    return;
                }
                download.setRandKey(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_CIPHER_KEY));
                download.setRandKeyChk(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_CHECK_KEY));
            }
            byte[] cardData = this.cloudCard.conn.postForBytes(download.toFormString(this.cloudCard.context), this.callback);
            CardUtils.printLog("清卡上传后下载数据：" + CardUtils.toHexString(cardData));
            if (cardData != null) {
                try {
                    CardUtils.printLog("clean() carddata download success");
                    if ("2.0".endsWith(JsonRequestModel.ver)) {
                        byte[] randomKey = HexUtils.hexString2byte(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_KEY));
                        // On this branch cleanCard also receives the random key decoded from the
                        // hex string under CARD_RANDOM_KEY.
                        CloudCard.mCardManage.cleanCard(card, cardData, randomKey);
                    } else {
                        CloudCard.mCardManage.cleanCard(card, cardData);
                    }
                    // Runs only after cleanCard returns; if it throws, stored values and cards
                    // stay and ERR_PROCESS is reported instead.
                    ObjectStorage.clean(this.cloudCard.context);
                    CloudCard.mCardManage.delete();
                    this.callback.onSuccess(null);
                    CardUtils.printLog("clean() updataCard  success");
                    CardUtils.printLog("清卡COS更新成功");
                } catch(Exception e) {
                    CardUtils.printException(e);
                    CardUtils.printLog("clean onError 参数错误");
                    this.callback.onError(CloudError.ERR_PROCESS, "参数错误" + e.getMessage());
                }
            } else {
                CardUtils.printLog("clean onError 下载卡数据为空");
                this.callback.onError(CloudError.ERR_PROCESS, "下载卡数据为空");
            }
        } else {
            // Reached when the upload fails or its response is null.
            CardUtils.printLog("clean onError 更新失败");
            this.callback.onError(CloudError.ERR_NULL, "更新失败");
        }
    }
}
