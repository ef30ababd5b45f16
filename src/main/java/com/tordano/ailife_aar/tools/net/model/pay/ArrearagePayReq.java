package com.tordano.ailife_aar.tools.net.model.pay;

import com.tordano.ailife_aar.tools.net.model.JsonRequestModel;

/**
 * 欠款补缴下单（返回支付宝订单串）（tranCode 沿用 JsonRequestModel 的默认值）。公共字段经 JsonRequestModel 签名后发送。
 */
public class ArrearagePayReq extends JsonRequestModel {
    public String customerId;//会员号
    public String qrAccountNo;//乘车码账户
    public String txnTime;//交易时间 yyyyMMddHHmmss
}
