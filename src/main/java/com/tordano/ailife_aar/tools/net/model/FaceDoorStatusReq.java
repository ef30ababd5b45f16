package com.tordano.ailife_aar.tools.net.model;

/**
 * 查询刷脸过闸开通状态（tranCode pay_action_000103）。公共字段经 JsonRequestModel 签名后发送。
 */
public class FaceDoorStatusReq extends JsonRequestModel {
    public String customerId;//会员号

    public FaceDoorStatusReq() {
        tranCode = "pay_action_000103";
    }
}
