package com.tordano.ailife_aar.tools.net.model;

/**
 * 更新人脸照片（tranCode 沿用 JsonRequestModel 的默认值）。公共字段经 JsonRequestModel 签名后发送。
 */
public class ModefyFaceImgPathReq extends JsonRequestModel {
    public String customerId;//会员号
    public String useType;//使用场景
}
