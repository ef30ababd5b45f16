/*
 * Uploads recorded consumption data for a card, then downloads fresh card data and updates the
 * local card with it, reporting the outcome to the callback. The steps run in a fixed order: the
 * consumption upload, storing the token from its reply, building the download request with that
 * token, then the download and the card update. In version 2.0 the RSA key is fetched before each
 * request, and the random key fields are read from storage after each fetch. After the update, the
 * stored token is replaced by the updated card's own token.
 */
package com.evmetix.library;

import android.util.Base64;

import com.evmetix.library.callback.CardCallback;
import com.evmetix.library.model.Card;
import com.evmetix.library.model.State;
import com.evmetix.library.model.net.JsonRequestModel;
import com.evmetix.library.model.net.JsonResponseModel;
import com.evmetix.library.model.net.RequestCloudCardDownload;
import com.evmetix.library.model.net.RequestCloudCousume;
import com.evmetix.library.utils.HexUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

class CloudCardConsumeUploadTask implements Runnable {
    final CloudCard cloudCard;
    final CardCallback callback;
    /**
     * Raw consumption records, sent as Base64 text.
     */
    final byte[] transData;

    CloudCardConsumeUploadTask(CloudCard cloudCard, CardCallback cardCallback, byte[] transData) {
        this.cloudCard = cloudCard;
        this.callback = cardCallback;
        this.transData = transData;
    }

    @Override
    public void run() {
        CardUtils.printLog("update() run Thread");
        RequestCloudCousume cousumeModel = new RequestCloudCousume(ObjectStorage.getAppId(this.cloudCard.context), ObjectStorage.getTerminal(this.cloudCard.context));
        Card card = new Card();
        // Type "0001" applies only to the fallback card; a card taken from the manager keeps its
        // own type.
        card.setCardType("0001");
        ArrayList<Card> cards = CloudCard.mCardManage.getCards();
        // With no managed card, one is built from the stored default card id and card code and
        // added to the manager before use.
        if (cards.size() != 0) {
            card = cards.get(0);
        } else {
            card.setId(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.DEFAULT_CARD_ID_KEY));
            card.setCardCode(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_CODE_KEY));
            CloudCard.mCardManage.addCard(card);
        }
        cousumeModel.setCard_id(card.getId());
        cousumeModel.setUser_id(ObjectStorage.getUserId(this.cloudCard.context));
        // A failed key fetch reports ERR_DOWNLOAD_KEY and returns before anything is uploaded.
        if ("2.0".equals(RequestCloudCousume.ver)) {
            if (this.cloudCard.getCardRsaKey(card.getCardCode(), ObjectStorage.getUserId(this.cloudCard.context))) {
                cousumeModel.setRandKey(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_CIPHER_KEY));
                cousumeModel.setRandKeyChk(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_CHECK_KEY));
            } else {
                CardUtils.printLog("update onError 公钥下载失败");
                this.callback.onError(CloudError.ERR_DOWNLOAD_KEY, "公钥下载失败");
                return;
            }
        }
        try {
            // NO_WRAP keeps the Base64 text on one line, and URL encoding protects its '+', '/'
            // and '=' characters inside the form body.
            cousumeModel.setTransFile(URLEncoder.encode(Base64.encodeToString(this.transData, Base64.NO_WRAP), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // Reached only if UTF-8 is reported unsupported; the unescaped Base64 text is sent
            // instead.
            cousumeModel.setTransFile(Base64.encodeToString(this.transData, Base64.NO_WRAP));
        }
        String res = this.cloudCard.conn.postRequest(cousumeModel.toFormString(this.cloudCard.context));
        CardUtils.printLog("上传消费记录");
        JsonResponseModel jsonResponse = JsonResponseModel.getObject(res);
        if (JsonResponseModel.isSuccess(jsonResponse)) {
            CardUtils.printLog("上传消费记录成功，准备下载卡数据");
            // The token must be stored first because the download request reads it back from
            // storage on the next lines.
            ObjectStorage.setToken(this.cloudCard.context, jsonResponse.getAuth_token());
            RequestCloudCardDownload loadCardDataModel = new RequestCloudCardDownload(ObjectStorage.getAppId(this.cloudCard.context), ObjectStorage.getTerminal(this.cloudCard.context));
            loadCardDataModel.setAuth_token(ObjectStorage.getToken(this.cloudCard.context));
            loadCardDataModel.setUser_id(ObjectStorage.getUserId(this.cloudCard.context));
            loadCardDataModel.setCard_id(CardUtils.getDefaultCardID(CloudCard.mCardManage, this.cloudCard.context));
            loadCardDataModel.setCard_model("0");
            loadCardDataModel.setHard_sign(this.cloudCard.context);
            loadCardDataModel.setInstall_time(CardUtils.getInstallTime(this.cloudCard.context));
            // The key is fetched a second time, so the download carries the random key values
            // stored by this call, not by the first one.
            if ("2.0".equals(RequestCloudCardDownload.ver)) {
                if (this.cloudCard.getCardRsaKey(card.getCardCode(), ObjectStorage.getUserId(this.cloudCard.context))) {
                    loadCardDataModel.setRandKey(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_CIPHER_KEY));
                    loadCardDataModel.setRandKeyChk(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_CHECK_KEY));
                } else {
                    CardUtils.printLog("update onError 公钥下载失败");
                    this.callback.onError(CloudError.ERR_DOWNLOAD_KEY, "公钥下载失败");
                    return;
                }
            }
            byte[] data = this.cloudCard.conn.postForBytes(loadCardDataModel.toFormString(this.cloudCard.context), this.callback);
            CardUtils.printLog("下载消费后数据：" + CardUtils.toHexString(data));
            // A null download reports ERR_NOT_CARD with an empty message.
            if (data != null) {
                try {
                    CardUtils.printLog("update() carddata download success");
                    if ("2.0".endsWith(JsonRequestModel.ver)) {
                        // The random key is kept in storage as hex and converted to bytes for the
                        // update.
                        byte[] random = HexUtils.hexString2byte(ObjectStorage.getValue(this.cloudCard.context, ObjectStorage.CARD_RANDOM_KEY));
                        CloudCard.mCardManage.updateCardWithRandom(card, data, random);
                    } else {
                        CloudCard.mCardManage.updateCard(card, data);
                    }
                    CardUtils.printLog("update() updataCard  success");
                    CardUtils.printLog("下载消费数据后COS更新成功");
                    ObjectStorage.setToken(this.cloudCard.context, this.cloudCard.getTransportationCard(card).getToken());
                    // The card is set to NORMAL before the error check, so it stays NORMAL even
                    // when a non-SUCCESS card error state is reported through onError.
                    card.setState(State.NORMAL);
                    if (this.cloudCard.getCardErrorState() == CloudError.SUCCESS) {
                        this.callback.onSuccess(card);
                    } else {
                        CloudError error = this.cloudCard.getCardErrorState();
                        String errStr = this.cloudCard.getErrorMsg(error);
                        CardUtils.printLog("updataCard " + errStr + " " + error);
                        this.callback.onError(error, errStr);
                    }
                } catch (Exception e) {
                    CardUtils.printException(e);
                    CardUtils.printLog("");
                    // Any exception from the hex conversion, the update or the token read lands
                    // here; appending "" turns a null message into the text "null".
                    this.callback.onError(CloudError.ERR_OTHER, e.getMessage() + "");
                }
            } else {
                this.callback.onError(CloudError.ERR_NOT_CARD, "");
            }
        } else {
            // A null response leaves the message empty; any failure is reported as ERR_NULL.
            String message = "";
            if (jsonResponse != null) {
                message = jsonResponse.getResp_msg();
            }
            this.callback.onError(CloudError.ERR_NULL, message);
            CardUtils.printLog("上传交易失败" + message);
        }
        CardUtils.printLog("update()  stop is unlock" + "=====count: " + this.cloudCard.getCount());
    }
}
