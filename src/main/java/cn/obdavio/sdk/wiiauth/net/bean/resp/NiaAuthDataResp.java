/*
 * BaseResp plus the string resStr.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

/**
 * 网证认证结果应答。
 */
public class NiaAuthDataResp extends BaseResp {

    public String resStr;

    public String getResStr() {
        return resStr;
    }
}
