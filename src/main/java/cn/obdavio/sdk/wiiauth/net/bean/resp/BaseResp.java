/*
 * Response fields common to the plain response classes: an int code and a message.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

/**
 * 认证接口的通用应答：retCode 0 为成功。
 */
public class BaseResp {

    public int retCode;
    public String retMessage;

    public int getRetCode() {
        return retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }
}
