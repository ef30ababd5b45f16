package com.tordano.ailife_aar.tools.net.model.pay;

import com.tordano.ailife_aar.tools.net.model.JsonRequestModel;

/**
 * 查询欠款（tranCode 沿用 JsonRequestModel 的默认值）。公共字段经 JsonRequestModel 签名后发送。
 */
public class QueryTransactionReq extends JsonRequestModel {
    public String customerId;//会员号
}
