package com.tordano.ailife_aar.tools.net.model;

/**
 * 查询用户是否已完成人脸实名（支付宝人脸认证）（tranCode 沿用 JsonRequestModel 的默认值）。公共字段经 JsonRequestModel 签名后发送。
 */
public class AlipayIsFaceRecognitionReq extends JsonRequestModel {
    public String customerId;//会员号
}
