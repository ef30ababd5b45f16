package com.tordano.ailife_aar.tools.net.model.pay;

import com.tordano.ailife_aar.tools.net.model.JsonRequestModel;

/**
 * 查询欠款（tranCode pay_action_000119）。公共字段经 JsonRequestModel 签名后发送。
 */
public class QueryTransactionReq extends JsonRequestModel {
    public String customerId;//会员号

    public QueryTransactionReq() {
        tranCode = "pay_action_000119";
    }
}
