/*
 * Holds one card type as a set of string fields plus an int certExpireDateCheckFlag, with a getter
 * and a setter for each. There are no serialization annotations, so any mapper that fills fields
 * by name needs keys spelled exactly as these fields. Nothing is checked or converted: setters
 * store whatever they get, null included.
 */
package com.melrerex.gzmetro.model.bean;

public class CardTypeBean {
    private String npsCardType;
    private String npsCardName;
    private String status;
    private String npsCardDesc;
    private String settleMode;
    private String validate;
    /**
     * A string, not a date type, so its format is whatever the source sends and callers must parse
     * it themselves.
     */
    private String saleEndDate;
    /**
     * The only numeric field; it defaults to 0 when never set, while every String field defaults
     * to null.
     */
    private int certExpireDateCheckFlag;
    private String certType;
    private String people;
    /**
     * Ages are kept as strings, so comparing them needs parsing first, and Integer.parseInt throws
     * NumberFormatException on a null or non-numeric value.
     */
    private String ageMin;
    private String ageMax;
    private String coverUrl;//封面图
    private String showDesc;//详情描述
    private String vCoverUrl;//竖的封面图
    private String navUrl;
    private String validDays;///卖出多少日内有效

    public String getNpsCardType() {
        return npsCardType;
    }

    public void setNpsCardType(String npsCardType) {
        this.npsCardType = npsCardType;
    }

    public String getNpsCardName() {
        return npsCardName;
    }

    public void setNpsCardName(String npsCardName) {
        this.npsCardName = npsCardName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNpsCardDesc() {
        return npsCardDesc;
    }

    public void setNpsCardDesc(String npsCardDesc) {
        this.npsCardDesc = npsCardDesc;
    }

    public String getSettleMode() {
        return settleMode;
    }

    public void setSettleMode(String settleMode) {
        this.settleMode = settleMode;
    }

    public String getValidate() {
        return validate;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    public String getSaleEndDate() {
        return saleEndDate;
    }

    public void setSaleEndDate(String saleEndDate) {
        this.saleEndDate = saleEndDate;
    }

    public int getCertExpireDateCheckFlag() {
        return certExpireDateCheckFlag;
    }

    public void setCertExpireDateCheckFlag(int certExpireDateCheckFlag) {
        this.certExpireDateCheckFlag = certExpireDateCheckFlag;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getAgeMin() {
        return ageMin;
    }

    public void setAgeMin(String ageMin) {
        this.ageMin = ageMin;
    }

    public String getAgeMax() {
        return ageMax;
    }

    public void setAgeMax(String ageMax) {
        this.ageMax = ageMax;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getShowDesc() {
        return showDesc;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
    }

    /**
     * The getter and setter keep the lowercase v of the field name, giving getvCoverUrl and
     * setvCoverUrl.
     */
    public String getvCoverUrl() {
        return vCoverUrl;
    }

    public void setvCoverUrl(String vCoverUrl) {
        this.vCoverUrl = vCoverUrl;
    }

    public String getNavUrl() {
        return navUrl;
    }

    public void setNavUrl(String navUrl) {
        this.navUrl = navUrl;
    }

    public String getValidDays() {
        return validDays;
    }

    public void setValidDays(String validDays) {
        this.validDays = validDays;
    }
}
