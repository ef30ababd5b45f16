package com.tordano.ailife_aar.tools.net.model;

/**
 * 申请支付宝免密代扣签约（tranCode pay_action_000114）。公共字段经 JsonRequestModel 签名后发送。
 */
public class ZFBSignReq extends JsonRequestModel {
    public String customerId;//会员号
    public String return_url;//签约完成后返回的页面

    public ZFBSignReq() {
        tranCode = "pay_action_000114";
    }
}
