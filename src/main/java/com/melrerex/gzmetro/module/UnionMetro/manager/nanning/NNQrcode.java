/*
 * Holds the ride-code data returned by the server and cached as JSON, with useSize counting how
 * many more codes may be generated locally.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.nanning;

public class NNQrcode {
    /**
     * In seconds; the manager multiplies it by 1000 for the handler delay.
     */
    private int qrCodeTimeOut;                  //二维码刷新时间
    /**
     * Parsed with the yyyyMMddHHmmss pattern when reusing a cached code.
     */
    private String instInvalidTime;             //瞬时二维码过期时间
    private String payPrivatelicKey;            //支付私钥
    private String staticInstData;              //静载瞬时数据
    private int useSize;                         // 最大使用次数

    public int getQrCodeTimeOut() {
        return qrCodeTimeOut;
    }

    public void setQrCodeTimeOut(int qrCodeTimeOut) {
        this.qrCodeTimeOut = qrCodeTimeOut;
    }

    public String getInstInvalidTime() {
        return instInvalidTime;
    }

    public void setInstInvalidTime(String instInvalidTime) {
        this.instInvalidTime = instInvalidTime;
    }

    public String getPayPrivatelicKey() {
        return payPrivatelicKey;
    }

    public void setPayPrivatelicKey(String payPrivatelicKey) {
        this.payPrivatelicKey = payPrivatelicKey;
    }

    public String getStaticInstData() {
        return staticInstData;
    }

    public void setStaticInstData(String staticInstData) {
        this.staticInstData = staticInstData;
    }

    public int getUseSize() {
        return useSize;
    }

    public void setUseSize(int useSize) {
        this.useSize = useSize;
    }

    /**
     * Has no lower bound; the only shown caller runs after checking useSize > 0.
     */
    public void reduceUseSize() {
        this.useSize--;
    }
}
