/*
 * BaseResp plus the string resStr.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

/**
 * 拍照认证结果应答：resStr 每一位对应一项校验，'0' 为通过。
 */
public class IDAuthBadgeResp extends BaseResp {

    public String resStr;

    public String getResStr() {
        return resStr;
    }
}
