/*
 * Registers the user with the cloud service: posts the client's app id and terminal, the user's
 * unique value and hardware info, then stores the returned token, the unique value and the user id
 * before calling loadCa with that id. Errors go to the initialization listener's onError, not to a
 * CardCallback.
 */
package com.evmetix.library;

import com.evmetix.library.model.net.JsonResponseModel;
import com.evmetix.library.model.net.RequestCloudInit;
import com.evmetix.library.model.net.ResponseCloudInit;

class CloudCardInitTask implements java.lang.Runnable {

    final CloudCard cloudCard;

    CloudCardInitTask(CloudCard cloudCard) {
        super();
        this.cloudCard = cloudCard;
    }

    @Override
    public void run() {
        // App id and terminal come from the app listener's client, not from ObjectStorage as in
        // the card tasks.
        RequestCloudInit init = new RequestCloudInit(this.cloudCard.applistener.getClient().getAppid(), this.cloudCard.applistener.getClient().getTerminal());
        init.setUser_name(this.cloudCard.initialization.getUserUnique());
        init.setHard_info(this.cloudCard.context);
        String s = this.cloudCard.conn.postRequest(init.toFormString(this.cloudCard.context));
        JsonResponseModel response = JsonResponseModel.getObject(s);
        if (JsonResponseModel.isSuccess(response)) {
            // Token is stored as soon as the response succeeds, even if the detail turns out to be
            // null.
            ObjectStorage.setToken(this.cloudCard.context, response.getAuth_token());
            ResponseCloudInit detail = response.getResponse_detail(ResponseCloudInit.class);
            if (detail != null) {
                ObjectStorage.setUserUnique(this.cloudCard.context, this.cloudCard.initialization.getUserUnique());
                ObjectStorage.setUserId(this.cloudCard.context, detail.getUser_id());
                // Uses the user id just stored, which the card tasks later read through
                // ObjectStorage.getUserId.
                this.cloudCard.loadCa(detail.getUser_id());
            } else {
                CardUtils.printLog("init onError CloudError.ERR_NULL 数据出错 " + response.getResp_msg());
                this.cloudCard.initialization.onError(CloudError.ERR_NULL, (response == null) ? "数据出错" : response.getResp_msg());
            }
        } else {
            CardUtils.printLog("init onError CloudError.ERR_NULL 请求失败" + s);
            // With a null response, the message is a fixed text followed by the raw response
            // string s; otherwise it is the server's message.
            this.cloudCard.initialization.onError(CloudError.ERR_NULL, (response == null) ? "请求失败" + s : response.getResp_msg());
        }
    }
}
