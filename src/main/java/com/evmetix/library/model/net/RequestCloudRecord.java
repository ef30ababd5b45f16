/*
 * Request model for the "cloud_trans_recod_query" API: the constructor fills the inherited app_id,
 * terminal_no and api_name, and callers set user_id, card_id, page and count through the setters.
 * hard_sign is not set directly but taken from a HandInfo built from this request and an Android
 * Context. So setHard_sign works with whatever fields are set at the moment it is called.
 */
package com.evmetix.library.model.net;

import android.content.Context;

public class RequestCloudRecord extends JsonRequestModel {
    public String user_id;
    public String card_id;
    public String page;
    /**
     * page and count are kept as Strings and are not range-checked here.
     */
    public String count;
    public String hard_sign;

    public String getCount() {
        return count;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getPage() {
        return page;
    }

    public String getHard_sign() {
        return hard_sign;
    }

    public RequestCloudRecord(String app_id,String terminal_no){
        this.app_id = app_id;
        this.terminal_no = terminal_no;
        this.api_name = "cloud_trans_recod_query";

    }
    public void setCount(String count) {
        this.count = count;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPage(String page) {
        this.page = page;
    }
    /**
     * @description 生成身份识别码
     */
    public void setHard_sign(Context information) {
        // HandInfo gets both this request and the Context; each call replaces any earlier
        // hard_sign with the newly computed sign.
        HandInfo handInfo = new HandInfo(this,information);
        this.hard_sign = handInfo.getSign();
    }
}
