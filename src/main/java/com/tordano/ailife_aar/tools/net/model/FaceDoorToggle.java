package com.tordano.ailife_aar.tools.net.model;

/**
 * 开通/关闭刷脸过闸（tranCode 沿用 JsonRequestModel 的默认值）。公共字段经 JsonRequestModel 签名后发送。
 */
public class FaceDoorToggle extends JsonRequestModel {
    public String customerId;//会员号
    public String state;//1 开通，0 关闭
    public String useType;//使用场景
}
