package com.tordano.ailife_aar.tools.net.model;

/**
 * 查询用户是否已完成人脸实名（支付宝人脸认证）（tranCode pay_action_000101）。公共字段经 JsonRequestModel 签名后发送。
 */
public class AlipayIsFaceRecognitionReq extends JsonRequestModel {
    public String customerId;//会员号

    public AlipayIsFaceRecognitionReq() {
        tranCode = "pay_action_000101";
    }
}
