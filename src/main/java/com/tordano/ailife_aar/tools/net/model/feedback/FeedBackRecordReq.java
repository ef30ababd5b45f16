package com.tordano.ailife_aar.tools.net.model.feedback;

import com.tordano.ailife_aar.tools.net.model.JsonRequestModel;

/**
 * 查询问题反馈记录（tranCode 沿用 JsonRequestModel 的默认值）。公共字段经 JsonRequestModel 签名后发送。
 */
public class FeedBackRecordReq extends JsonRequestModel {
    public String customerId;//会员号
    public String pageIndex;//页码
    public String pageSize;//每页条数
    public String useType;//使用场景
}
