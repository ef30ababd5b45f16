/*
 * Outer envelope for this request family: client id, request id, timestamp, key, data and
 * signature, all set by the caller. This class does no encryption, signing or timestamping itself.
 * sign has a setter but no getter.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth;

/**
 * 警务认证请求外层：data 为 AES 加密的业务数据，aesKey 为加密后的 AES 密钥，sign 为签名。
 */
public class BaseGaAuthBean {

    public String clientId;
    public String requestId;
    /**
     * A long value with no unit enforced here.
     */
    public long timestamp;
    public String aesKey;
    public String data;
    public String sign;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
