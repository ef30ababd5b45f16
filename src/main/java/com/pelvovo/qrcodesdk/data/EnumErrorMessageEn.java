/*
 * English counterpart of the error-code table, again returning the matching constant's name() as
 * the message. The codes match EnumErrorMessage except 4142, 4217 and 4940, which exist only in
 * the Chinese table, so those codes resolve here to the fallback text.
 */
package com.pelvovo.qrcodesdk.data;

public enum EnumErrorMessageEn {
    HttpServicePostException(4000),
    HttpServicePostTimeOut(4001),
    HttpServicePostWebException(4002),
    HttpServicePostThreadAbort(4003),
    APIArgumentError(4010),
    APIIPAddressNoPermission(4011),
    MySQLError(4030),
    MQError(4040),
    UserError(4200),
    UserDeviceTypeError(4201),
    UserNotExists(4202),
    UserPasswordError(4203),
    UserPasscodeError(4204),
    UserMobilePhoneError(4205),
    UserTokenError(4206),
    UserModifyCoinError(4207),
    UserMasterOpenidError(4208),
    UserMobilePhoneExists(4209),
    UserNickNameError(4210),
    UserNickNameExists(4211),
    UserWechatNotExists(4212),
    UserEnableError(4213),
    UserSignError(4214),
    UserNeedCompleteMobilephone(4215),
    UserNeedCompleteUnionCard(4216),
    APIError(4300),
    APIGetMasterOpendIdError(4301),
    PushError(4400),
    PushMobilephoneError(4401),
    PushTooFrequently(4402),
    PushPasscodeError(4403),
    PushDeviceTypeError(4404),
    PushCompareVersionError(4405),
    WechatError(4500),
    WechatCodeError(4501),
    WechatAppIdError(4502);


    private int code;

    EnumErrorMessageEn(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static String getEnumByCode(int code) {
        for (EnumErrorMessageEn e : EnumErrorMessageEn.values()) {
            if (code == e.getCode()) {
                return e.name();
            }
        }
        // Unlike the Chinese table, an unmatched int code returns "unknown error" instead of an
        // empty string.
        return "unknown error";
    }

    public static String getEnumByCode(String code) {
        String str = "";
        // Text that fails to parse keeps the initial empty string. So the String overload returns
        // "" for "abc" but "unknown error" for "9999", and callers must handle both fallbacks.
        try {
            str = getEnumByCode(Integer.parseInt(code));
        } catch (NumberFormatException e) {
        }
        return str;
    }
}
