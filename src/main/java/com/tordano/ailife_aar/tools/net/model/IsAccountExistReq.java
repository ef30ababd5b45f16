package com.tordano.ailife_aar.tools.net.model;

/**
 * 查询帐号是否存在（tranCode pay_action_000106）。公共字段经 JsonRequestModel 签名后发送。
 */
public class IsAccountExistReq extends JsonRequestModel {
    public String checkValue;//手机号

    public IsAccountExistReq() {
        tranCode = "pay_action_000106";
    }
}
