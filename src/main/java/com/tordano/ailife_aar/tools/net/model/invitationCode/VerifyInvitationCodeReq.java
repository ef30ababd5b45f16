package com.tordano.ailife_aar.tools.net.model.invitationCode;

import com.tordano.ailife_aar.tools.net.model.JsonRequestModel;

/**
 * 校验邀请码（tranCode 沿用 JsonRequestModel 的默认值）。公共字段经 JsonRequestModel 签名后发送。
 */
public class VerifyInvitationCodeReq extends JsonRequestModel {
    public String customerId;//会员号
    public String activitycode;//活动编号
    public String productNo;//产品编号
    public String InvitationNo;//邀请码
}
