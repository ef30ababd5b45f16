package com.tordano.ailife_aar.tools.net.model;

/**
 * 查询通行记录（tranCode 沿用 JsonRequestModel 的默认值）。公共字段经 JsonRequestModel 签名后发送。
 */
public class RecordReq extends JsonRequestModel {
    public String customerId;//会员号
    public String page;//页码，从1开始
    public String count;//每页条数
    public String flag;//记录类型
}
