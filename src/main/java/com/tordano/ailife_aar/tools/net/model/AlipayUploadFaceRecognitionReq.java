package com.tordano.ailife_aar.tools.net.model;

/**
 * 上传人脸识别照片及实名信息（tranCode 沿用 JsonRequestModel 的默认值）。公共字段经 JsonRequestModel 签名后发送。
 */
public class AlipayUploadFaceRecognitionReq extends JsonRequestModel {
    public String customerId;//会员号
    public String metroUserId;//地铁用户id
    public String name;//姓名
    public String personID;//证件号
    public String selfiePicturePath;//人脸照片地址
    public String shopName;//商户名
    public String useType;//使用场景
}
