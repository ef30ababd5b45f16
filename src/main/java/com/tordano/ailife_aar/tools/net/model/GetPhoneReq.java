package com.tordano.ailife_aar.tools.net.model;

/**
 * 根据手机号查询会员（tranCode 沿用 JsonRequestModel 的默认值）。公共字段经 JsonRequestModel 签名后发送。
 */
public class GetPhoneReq extends JsonRequestModel {
    public String actionFlag;//查询标识
    public String phoneNo;//手机号
}
