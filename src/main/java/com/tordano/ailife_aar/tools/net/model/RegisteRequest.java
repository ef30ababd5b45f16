package com.tordano.ailife_aar.tools.net.model;

import com.tordano.ailife_aar.tools.net.ApiCode;

/**
 * 注册云账号（tranCode 取 ApiCode.REGISTE，用户注册）。公共字段经 JsonRequestModel 签名后发送。
 */
public class RegisteRequest extends JsonRequestModel {
    public String userId;//用户名
    public String userName;//用户名
    public String mobileNo;//手机号
    public String areaCode;//区号
    public String password;//SHA1后的密码

    public RegisteRequest() {
        tranCode = ApiCode.REGISTE;
    }
}
