/*
 * Holds the fields of the Shenzhen code payload as plain Strings, with getters and setters.
 * SZQrCodeManager builds one from the response's "data" member and passes its qrCode on to the
 * bitmap encoder.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.shenzhen;

/**
 * 二维码参数
 */
public class SZQrcode {
    private String extInfo;
    private String protoVersion;
    /**
     * The only field the manager reads; its text becomes the content of the drawn code. No field
     * here is checked, so any of them may be null.
     */
    private String qrCode;
    private String totCardNum;
    private String overdueCnt;
    private String overdueBill;
    private String waitTime;
    private String code;

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getProtoVersion() {
        return protoVersion;
    }

    public void setProtoVersion(String protoVersion) {
        this.protoVersion = protoVersion;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getTotCardNum() {
        return totCardNum;
    }

    public void setTotCardNum(String totCardNum) {
        this.totCardNum = totCardNum;
    }

    public String getOverdueCnt() {
        return overdueCnt;
    }

    public void setOverdueCnt(String overdueCnt) {
        this.overdueCnt = overdueCnt;
    }

    public String getOverdueBill() {
        return overdueBill;
    }

    public void setOverdueBill(String overdueBill) {
        this.overdueBill = overdueBill;
    }

    public String getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(String waitTime) {
        this.waitTime = waitTime;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
