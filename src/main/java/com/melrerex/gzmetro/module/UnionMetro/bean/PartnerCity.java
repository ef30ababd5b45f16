/*
 * Data holder for a partner city: its code, city, partner and app ids, display name, integration
 * mode, description, several link fields, tip texts, numeric flags and a view order. Values pass
 * through unchanged, except for the QR-code error tips, which are cleaned on read.
 * UnionCityShowBean copies vieworder from this object when it wraps a city for display.
 */
package com.melrerex.gzmetro.module.UnionMetro.bean;

import com.melrerex.gzmetro.nps.CommonUtils;

public class PartnerCity {
    private String code;
    private String city;
    private String partnerid;
    private String appid;
    private String name;
    private String inteMode;
    private String descn;
    private String iconUrl;
    private String agreementUrl;
    private String privacyUrl;
    private String helpUrl;
    private String partnerUserid;
    /**
     * Numeric flags default to 0 when never set, so a caller cannot tell an unset value from an
     * explicit 0.
     */
    private int allowChangeSigntype;
    private int rnAuth;
    private String qrcodeErrorTips;
    private String qrcodeTips;
    /**
     * Copied into UnionCityShowBean at construction, where it becomes the sort key that compareTo
     * uses.
     */
    private int vieworder;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInteMode() {
        return inteMode;
    }

    public void setInteMode(String inteMode) {
        this.inteMode = inteMode;
    }

    public String getDescn() {
        return descn;
    }

    public void setDescn(String descn) {
        this.descn = descn;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getPartnerUserid() {
        return partnerUserid;
    }

    public void setPartnerUserid(String partnerUserid) {
        this.partnerUserid = partnerUserid;
    }

    public int getAllowChangeSigntype() {
        return allowChangeSigntype;
    }

    public void setAllowChangeSigntype(int allowChangeSigntype) {
        this.allowChangeSigntype = allowChangeSigntype;
    }

    public int getRnAuth() {
        return rnAuth;
    }

    public void setRnAuth(int rnAuth) {
        this.rnAuth = rnAuth;
    }

    /**
     * Only this getter transforms its value: the raw text is kept by the setter and passed through
     * CommonUtils.replaceEnter on every read, so reading it and storing it back applies the
     * replacement again.
     */
    public String getQrcodeErrorTips() {
        return CommonUtils.replaceEnter(qrcodeErrorTips);
    }

    public void setQrcodeErrorTips(String qrcodeErrorTips) {
        this.qrcodeErrorTips = qrcodeErrorTips;
    }

    /**
     * Unlike the error tips, this text is returned exactly as stored.
     */
    public String getQrcodeTips() {
        return qrcodeTips;
    }

    public void setQrcodeTips(String qrcodeTips) {
        this.qrcodeTips = qrcodeTips;
    }

    public int getVieworder() {
        return vieworder;
    }

    public void setVieworder(int vieworder) {
        this.vieworder = vieworder;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
