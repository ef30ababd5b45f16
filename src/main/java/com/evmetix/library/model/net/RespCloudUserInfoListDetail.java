/*
 * Response model for a paged list: three paging values kept as Strings plus a list of CardDetail
 * entries, built from a JSON string by the static getObject. The paging getters never return null,
 * because a missing value comes back as the four-letter text "null". getiUserBindAccountIcoll
 * returns its field as is and may be null.
 */
package com.evmetix.library.model.net;

import com.evmetix.library.CardUtils;

import java.util.List;

public class RespCloudUserInfoListDetail {

    public String turnPageShowNum;
    public String turnPageBeginPos;
    public String turnPageTotalNum;

    public String getTurnPageBeginPos() {
        // Each paging getter uses this rule: a null field yields the String "null", so a caller
        // has to treat that text as absent rather than test for null.
        if( null == turnPageBeginPos){
            return "null";
        }
        return turnPageBeginPos;
    }

    public void setTurnPageBeginPos(String turnPageBeginPos) {
        this.turnPageBeginPos = turnPageBeginPos;
    }

    public String getTurnPageShowNum() {
        if( null == turnPageShowNum) {
            return "null";
        }
        return turnPageShowNum;
    }

    public void setTurnPageShowNum(String turnPageShowNum) {
        this.turnPageShowNum = turnPageShowNum;
    }

    public String getTurnPageTotalNum() {
        if( null == turnPageTotalNum) {
            return "null";
        }
        return turnPageTotalNum;
    }

    public void setTurnPageTotalNum(String turnPageTotalNum) {
        this.turnPageTotalNum = turnPageTotalNum;
    }

    public List<CardDetail> iUserBindAccountIcoll;

    public List<CardDetail> getiUserBindAccountIcoll() {
        return iUserBindAccountIcoll;
    }

    public void setiUserBindAccountIcoll(List<CardDetail> iUserBindAccountIcoll) {
        this.iUserBindAccountIcoll = iUserBindAccountIcoll;
    }

    public static RespCloudUserInfoListDetail getObject(String json){
        RespCloudUserInfoListDetail temp = null;
        try {
            // Input shorter than 10 characters, such as "{}", yields null without parsing. A null
            // json throws inside the try, goes to CardUtils.printException and also ends as null.
            if(json.length()<10){
                return null;
            }
            CardUtils.print("json_end:"+json);
            CardUtils.print("json_end_length:"+json.length());
            temp = JSONHelper.parseObject(json,RespCloudUserInfoListDetail.class);

        } catch (Exception e) {
            CardUtils.printException(e);
        }
        return temp;
    }
}
