package com.tordano.ailife_aar.tools.net.model;

/**
 * 查询手机号是否在信任名单中（tranCode pay_action_000107）。公共字段经 JsonRequestModel 签名后发送。
 */
public class IsBelieveList extends JsonRequestModel {
    public String mobileNo;//手机号

    public IsBelieveList() {
        tranCode = "pay_action_000107";
    }
}
