package com.tordano.ailife_aar.tools.net.model;

/**
 * 查询刷脸过闸开通状态（tranCode 沿用 JsonRequestModel 的默认值）。公共字段经 JsonRequestModel 签名后发送。
 */
public class FaceDoorStatusReq extends JsonRequestModel {
    public String customerId;//会员号
}
