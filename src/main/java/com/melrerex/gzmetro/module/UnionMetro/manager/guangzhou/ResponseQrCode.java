/*
 * Holds the numeric result codes and string sub-codes used for code lookup responses. It has no
 * behavior; callers compare response values against these constants.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.guangzhou;

/**
 * 二维码查询
 */
public class ResponseQrCode {

    /**
     * SUCCESS:查询成功
     * ERROR_NETWORK：网络错误
     * ERROR_PARTNER_INFO：查询过程的合作方错误
     * ERROR_OTHER：其他错误
     * ERROR_USELESS_TIME：二维码已失效，需要更新
     * ERROR_OPERATION：业务操作错误
     * ERROR_TICKET_SYSTEM：票务系统错误，二维码已失效，需要更新
     */
    public static final int SUCCESS = 10000;
    /**
     * Codes in the 2000x range are query failures, 30001 is a business error and 99999 is a
     * ticket-system error. Only USELESS_TIME and TICKET_SYSTEM are documented as needing a new
     * code.
     */
    public static final int ERROR_NETWORK = 20001;
    public static final int ERROR_PARTNER_INFO = 20002;
    public static final int ERROR_OTHER = 20003;
    public static final int ERROR_USELESS_TIME = 20004;
    public static final int ERROR_OPERATION = 30001;
    public static final int ERROR_TICKET_SYSTEM = 99999;

    /**
     * Sub-codes are plain strings, so callers must compare them with equals against the response
     * text.
     */
    public static class SubCode {
        //子错误码
        public static final String DEVICE_CHANGED = "DEVICE_CHANGED";//用户设备变更
        public static final String USER_UNSIGNING = "USER_UNSIGNING";//用户未签约银行
        public static final String USER_CARD_NOT_OPENED = "USER_CARD_NOT_OPENED";//用户卡未开通
        public static final String USER_SELF_UPDATE_OVER_LIMIT = "USER_SELF_UPDATE_OVER_LIMIT";//自升级金额超限
        public static final String DEVICE_ID_EXISTS = "DEVICE_ID_EXISTS";//设备ID已绑定
        public static final String USER_BLACK_LIST = "USER_BLACK_LIST";//用户为黑名单
        /**
         * The value "USER_NEED_FINISH_SUPRECORD" differs from the constant name, so a response has
         * to be matched against this value, not the name.
         */
        public static final String USER_NEED_SUP = "USER_NEED_FINISH_SUPRECORD";//用户需要补录信息
        public static final String USER_CHG_DEVICE_LT_NOT_USE_CARDCODE = "USER_CHG_DEVICE_LT_NOT_USE_CARDCODE";//更换设备后老二维码/卡号不能更新

    }

}
