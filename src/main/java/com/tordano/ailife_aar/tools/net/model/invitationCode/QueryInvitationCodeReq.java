package com.tordano.ailife_aar.tools.net.model.invitationCode;

import com.tordano.ailife_aar.tools.net.model.JsonRequestModel;

/**
 * 查询邀请码（tranCode pay_action_000116）。公共字段经 JsonRequestModel 签名后发送。
 */
public class QueryInvitationCodeReq extends JsonRequestModel {
    public String customerId;//会员号
    public String activitycode;//活动编号
    public String operationFlag;//操作标识
    public String productNo;//产品编号

    public QueryInvitationCodeReq() {
        tranCode = "pay_action_000116";
    }
}
