/*
 * Envelope for this response family: a code, message, request id, timestamp and signature around
 * the data string. The class itself neither decodes data nor checks sign.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth;

/**
 * 警务认证应答外层：data 为 AES 加密的业务数据，sign 为服务端签名。
 */
public class BaseGaAuthResp {

    public int code;
    public String data;
    public String msg;
    public String requestId;
    public long timestamp;
    public String sign;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
