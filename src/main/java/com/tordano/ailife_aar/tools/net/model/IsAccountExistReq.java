/*
 * Request for the account-exists check; checkValue is its only added field.
 */
package com.tordano.ailife_aar.tools.net.model;

import com.tordano.ailife_aar.tools.net.ApiCode;

/**
 * 查询帐号是否存在（tranCode 取 ApiCode.CHECK_USER_INFO，查询手机号是否已注册）。公共字段经 JsonRequestModel 签名后发送。
 */
public class IsAccountExistReq extends JsonRequestModel {
    public String checkValue;//手机号

    public IsAccountExistReq() {
        // Overrides the inherited default, so every instance carries this code unless reassigned.
        tranCode = ApiCode.CHECK_USER_INFO;
    }
}
