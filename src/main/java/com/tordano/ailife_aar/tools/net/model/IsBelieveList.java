/*
 * Request for the trust-list check; mobileNo is its only added field.
 */
package com.tordano.ailife_aar.tools.net.model;

import com.tordano.ailife_aar.tools.net.ApiCode;

/**
 * 查询手机号是否在信任名单中（tranCode 取 ApiCode.IS_BELIEVE_LIST）。公共字段经 JsonRequestModel 签名后发送。
 */
public class IsBelieveList extends JsonRequestModel {
    public String mobileNo;//手机号

    public IsBelieveList() {
        // Overrides the inherited default tranCode for every new instance.
        tranCode = ApiCode.IS_BELIEVE_LIST;
    }
}
