package com.tordano.ailife_aar.tools.net.model;

/**
 * 注册云账号（tranCode pay_action_000111）。公共字段经 JsonRequestModel 签名后发送。
 */
public class RegisteRequest extends JsonRequestModel {
    public String userId;//用户名
    public String userName;//用户名
    public String mobileNo;//手机号
    public String areaCode;//区号
    public String password;//SHA1后的密码

    public RegisteRequest() {
        tranCode = "pay_action_000111";
    }
}
