package com.tordano.ailife_aar.tools.net.model;

/**
 * 人脸核验（tranCode 沿用 JsonRequestModel 的默认值）。公共字段经 JsonRequestModel 签名后发送。
 */
public class VerifyAuthPciReq extends JsonRequestModel {
    public String customerId;//会员号
    public String pictureStr;//人脸照片Base64（URL编码）
}
