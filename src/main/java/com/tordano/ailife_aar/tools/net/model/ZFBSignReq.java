package com.tordano.ailife_aar.tools.net.model;

/**
 * 申请支付宝免密代扣签约（tranCode 沿用 JsonRequestModel 的默认值）。公共字段经 JsonRequestModel 签名后发送。
 */
public class ZFBSignReq extends JsonRequestModel {
    public String customerId;//会员号
    public String return_url;//签约完成后返回的页面
}
