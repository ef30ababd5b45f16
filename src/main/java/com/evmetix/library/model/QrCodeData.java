/*
 * Holds five text fields of the QR code certificate; uid, uiId and the two certificate times can
 * be set and read, while cardNum can only be set through this class.
 */
package com.evmetix.library.model;

/**
 * The QR code certificate fields, cut from the certificate by CardUtils.getQrcodeDataByCert.
 */
public class QrCodeData {

    private String uid;
    private String uiId;
    /**
     * The certificate times are kept as plain text; no date parsing happens here.
     */
    private String certStartTime;
    private String certUselessTime;
    private String cardNum;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUiId() {
        return uiId;
    }

    public void setUiId(String uiId) {
        this.uiId = uiId;
    }

    public String getCertStartTime() {
        return certStartTime;
    }

    public void setCertStartTime(String certStartTime) {
        this.certStartTime = certStartTime;
    }

    public String getCertUselessTime() {
        return certUselessTime;
    }

    public void setCertUselessTime(String certUselessTime) {
        this.certUselessTime = certUselessTime;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }
}
