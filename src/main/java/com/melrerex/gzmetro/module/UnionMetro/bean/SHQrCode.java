/*
 * Data holder for QR-code account data: a user id, mobile number, account token and certificate
 * code, a factor, a process key, a card type, two MAC strings, a refresh interval, a remark and a
 * description. Every field is a String that stays null until its setter is called, and the class
 * does no checking or conversion.
 */
package com.melrerex.gzmetro.module.UnionMetro.bean;

public class SHQrCode {
    private String metroUid;
    private String mobile;
    /**
     * The token and the two MAC fields are opaque strings here; the class neither builds nor
     * verifies them.
     */
    private String accountToken;
    private String accountCertCode;
    private String factor;
    private String processKey;
    private String cardType;
    private String channelMac;
    private String dataMac;
    /**
     * Kept as text, so any caller that needs a number must parse it and handle null or non-numeric
     * values itself.
     */
    private String refreshInterval;
    private String remark;
    private String desc;

    public String getMetroUid() {
        return metroUid;
    }

    public void setMetroUid(String metroUid) {
        this.metroUid = metroUid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public String getAccountCertCode() {
        return accountCertCode;
    }

    public void setAccountCertCode(String accountCertCode) {
        this.accountCertCode = accountCertCode;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public String getProcessKey() {
        return processKey;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getChannelMac() {
        return channelMac;
    }

    public void setChannelMac(String channelMac) {
        this.channelMac = channelMac;
    }

    public String getDataMac() {
        return dataMac;
    }

    public void setDataMac(String dataMac) {
        this.dataMac = dataMac;
    }

    public String getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(String refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
