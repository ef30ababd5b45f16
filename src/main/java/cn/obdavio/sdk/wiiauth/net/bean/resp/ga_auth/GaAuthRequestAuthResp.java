/*
 * Decoded payload holding an int authRes and a per-item result string resStr.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth;

/**
 * 警务认证结果：authRes 0 为通过，resStr 每一位对应一项校验。
 */
public class GaAuthRequestAuthResp extends BaseGaAuthData {

    public int authRes;
    public String resStr;

    public int getAuthRes() {
        return authRes;
    }

    public String getResStr() {
        return resStr;
    }
}
