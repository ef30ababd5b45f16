package com.tordano.ailife_aar.tools.net.model;

/**
 * Its public fields are signed and sent through the inherited methods.
 */
public class QueryRequest extends JsonRequestModel {
    public String queryType; //查询类型:1 积分查询，2优惠券查询
    public String queryFlag; //查询标识：1=明细， 2=汇总
    public String pageFlag;  //分页标识，1：初始化（会到第一页），0：加载更多（不回第一页）
    public String customerId;//用户标识
}
