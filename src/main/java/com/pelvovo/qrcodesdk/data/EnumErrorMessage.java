/*
 * Maps numeric server error codes to constants whose names serve as Chinese error messages.
 * getEnumByCode scans values() in order and returns the matching constant's name() as the message
 * text.
 */
package com.pelvovo.qrcodesdk.data;

/**
 * <p>Description 错误定义</p>
 */

public enum EnumErrorMessage {
    服务端提交数据异常(4000),
    服务端请求超时(4001),
    服务端Web提交异常(4002),
    服务提交进程终止(4003),
    API接口参数错误(4010),
    API接口IP地址未授权(4011),
    数据库错误(4030),
    消息队列错误(4040),
    用户存在异常订单(4217),
    不支持的银行卡类型(4142),
    用户数据错误(4200),
    用户设备类型错误(4201),
    用户不存在(4202),
    用户密码错误(4203),
    用户短信验证码错误(4204),
    用户手机号错误(4205),
    用户登陆过期(4206),
    用户积分更新出错(4207),
    用户主帐户Id错误(4208),
    用户手机号已存在(4209),
    用户昵称错误(4210),
    用户昵称已存在(4211),
    用户微信不存在(4212),
    用户启停状态错误(4213),
    用户签名出错(4214),
    用户手机号未完善(4215),
    用户银联卡数据未完善(4216),
    API接口错误(4300),
    API接口获取主帐号Id错误(4301),
    获取验证码失败(4400),
    手机号错误(4401),
    获取验证码过于频繁(4402),
    验证码错误(4403),
    推送设备类型错误(4404),
    推送版本匹配错误(4405),
    微信错误(4500),
    微信编码错误(4501),
    微信应用Id错误(4502),
    用户标识符错误(4940);


    private int code;

    EnumErrorMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static String getEnumByCode(int code) {
        for (EnumErrorMessage e : EnumErrorMessage.values()) {
            if (code == e.getCode()) {
                return e.name();
            }
        }
        // An unknown code yields an empty string rather than null, so callers can concatenate the
        // result without a null check.
        return "";
    }

    public static String getEnumByCode(String code) {
        String str = "";
        // parseInt throws NumberFormatException for null or non-numeric text, and the empty catch
        // leaves str as "". For example, "4202" gives 用户不存在 and "abc" gives "".
        try {
            str = getEnumByCode(Integer.parseInt(code));
        } catch (NumberFormatException e) {
        }
        return str;
    }
}
