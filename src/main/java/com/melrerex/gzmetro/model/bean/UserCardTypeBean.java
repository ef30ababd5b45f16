/*
 * Holds one user card as returned by nps: identity, status, usage counters, activation flags, QR
 * code data, a nested CardConfig and display URLs. Several getters derive their answers instead of
 * returning raw fields. The card name falls back to MetroQrCodeManager's single-card name when no
 * card type is set, activation is judged from two integer flags, and the config getter never
 * returns null. The two convenience constructors fill only the name and flag fields and leave
 * everything else null or zero.
 */
package com.melrerex.gzmetro.model.bean;

import android.text.TextUtils;

import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;

/**
 * nps返回的用户卡
 */
public class UserCardTypeBean {
    /** 用户真实卡类型名称 */
    private String npsCardName;
    /** 用户真实卡类型 */
    private String npsCardType;

    /** 卡序列号 */
    private String logicNo;
    /** 卡状态 */
    private String status;
    /** 申请时间 */
    private String applyTime;
    /** 逻辑过期时间 */
    private String logicalExpireTime;
    private int validDays;
    private int remainTimes;
    private String countPeriod;
    private int usageTimes;
    private int usageAmount;
    /** 累计使用次数 */
    private int totalUsageTimes;
    /** 累计使用金额 */
    private int totalUsageAmount;

    /** 卡激活时间 */
    private String activeTime;
    /** 激活有效日 */
    private String activeValidTime;
    /** 卡余额 */
    private int balance;
    /** 证件过期时间 */
    private String certExpireDate;
    /** 证件类型 */
    private String certType;
    /** 是否正在使用此卡，1：是，0：否 */
    private int inUse;
    /** 是否已激活此卡，1：是，0：否 */
    private int isActivate;
    /** 使用前要激活，1：是，0：否 */
    private int activeBeforeUse;


    /** 是否是自动拉取二维码 */
    private String autoFetchQrcode;

    /** 二维码图片地址 */
    private String qrcodePicUrl;

    /** 卡配置参数 */
    private CardConfig configParams;

    /** 资源url */
    private String coverUrl;
    private String vCoverUrl;
    /** 卡类H5模块地址 */
    private String navUrl;

    private int forPassenger;
    /**
     * With every field at its default, getNpsCardName returns the single-card name and isActive
     * returns true, because npsCardType is null and activeBeforeUse is 0.
     */
    public UserCardTypeBean() {
    }

    /**
     * npsCardType stays null here, so getNpsCardName ignores the name passed in and returns the
     * single-card name. Use the five-argument form, or read getNpsCardNameOriginal, when the given
     * name must be seen.
     */
    public UserCardTypeBean(String npsCardName, int inUse, int isActivate, int activeBeforeUse) {
        this.npsCardName = npsCardName;
        this.inUse = inUse;
        this.isActivate = isActivate;
        this.activeBeforeUse = activeBeforeUse;
    }

    /**
     * With a non-empty npsCardType, the name passed here is what getNpsCardName returns.
     */
    public UserCardTypeBean(String npsCardName, String npsCardType, int inUse, int isActivate, int activeBeforeUse) {
        this.npsCardName = npsCardName;
        this.npsCardType = npsCardType;
        this.inUse = inUse;
        this.isActivate = isActivate;
        this.activeBeforeUse = activeBeforeUse;
    }

    public String getAutoFetchQrcode() {
        return autoFetchQrcode;
    }

    public void setAutoFetchQrcode(String autoFetchQrcode) {
        this.autoFetchQrcode = autoFetchQrcode;
    }

    public String getQrcodePicUrl() {
        return qrcodePicUrl;
    }

    public void setQrcodePicUrl(String qrcodePicUrl) {
        this.qrcodePicUrl = qrcodePicUrl;
    }

    public CardConfig getConfigParams() {
        // A missing config yields a new empty CardConfig on every call, and it is not stored, so
        // values set on it are lost. Call setConfigParams to keep a config.
        if (configParams == null) {
            return new CardConfig();
        }
        return configParams;
    }

    public void setConfigParams(CardConfig configParams) {
        this.configParams = configParams;
    }

    /** 没有卡类型时返回单程卡名称 */
    public String getNpsCardName() {
        // TextUtils.isEmpty is true for both null and "", so a card whose name is set but whose
        // type is "" still reports the single-card name.
        if(TextUtils.isEmpty(npsCardType)) {
            return MetroQrCodeManager.SINGLE_CARD();
        }

        return npsCardName;
    }

    /**原始的字段*/
    public String getNpsCardNameOriginal() {
        return npsCardName;
    }

    public void setNpsCardName(String npsCardName) {
        this.npsCardName = npsCardName;
    }

    public String getNpsCardType() {
        return npsCardType;
    }

    public void setNpsCardType(String npsCardType) {
        this.npsCardType = npsCardType;
    }

    public String getLogicNo() {
        return logicNo;
    }

    public void setLogicNo(String logicNo) {
        this.logicNo = logicNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getLogicalExpireTime() {
        return logicalExpireTime;
    }

    public void setLogicalExpireTime(String logicalExpireTime) {
        this.logicalExpireTime = logicalExpireTime;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public int getActiveBeforeUse() {
        return activeBeforeUse;
    }

    /**
     * A card is inactive only when activation is required (activeBeforeUse 1) and not yet done
     * (isActivate 0). Any other pair, such as 0 and 0 or 1 and 1, counts as active. Unlike
     * getIsActivate, this returns true for a card that needs no activation.
     */
    public boolean isActive(){
        if(activeBeforeUse == 1 && isActivate == 0)
            return false;
        return true;
    }

    public void setActiveBeforeUse(int activeBeforeUse) {
        this.activeBeforeUse = activeBeforeUse;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public String getActiveValidTime() {
        return activeValidTime;
    }

    public void setActiveValidTime(String activeValidTime) {
        this.activeValidTime = activeValidTime;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }

    public String getCountPeriod() {
        return countPeriod;
    }

    public void setCountPeriod(String countPeriod) {
        this.countPeriod = countPeriod;
    }

    public int getUsageTimes() {
        return usageTimes;
    }

    public void setUsageTimes(int usageTimes) {
        this.usageTimes = usageTimes;
    }

    public int getUsageAmount() {
        return usageAmount;
    }

    public void setUsageAmount(int usageAmount) {
        this.usageAmount = usageAmount;
    }

    public int getTotalUsageTimes() {
        return totalUsageTimes;
    }

    public void setTotalUsageTimes(int totalUsageTimes) {
        this.totalUsageTimes = totalUsageTimes;
    }

    public int getTotalUsageAmount() {
        return totalUsageAmount;
    }

    public void setTotalUsageAmount(int totalUsageAmount) {
        this.totalUsageAmount = totalUsageAmount;
    }

    public String getCertExpireDate() {
        return certExpireDate;
    }

    public void setCertExpireDate(String certExpireDate) {
        this.certExpireDate = certExpireDate;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public int getInUse() {
        return inUse;
    }

    public void setInUse(int inUse) {
        this.inUse = inUse;
    }

    /**
     * Only a stored value of exactly 1 gives true; 0 or any other number gives false. The setter
     * takes the raw int.
     */
    public boolean getIsActivate() {
        return isActivate == 1;
    }

    public void setIsActivate(int isActivate) {
        this.isActivate = isActivate;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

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

    public int getValidDays() {
        return validDays;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    public int getForPassenger() {
        return forPassenger;
    }

    public void setForPassenger(int forPassenger) {
        this.forPassenger = forPassenger;
    }

    /**
     * Holds parMode, authEffectiveMinutes, intoStationAuth, outStationAuth, aspectRatio and its
     * own navUrl, which is separate from the outer card's navUrl. Every getter returns the stored
     * value without a default.
     */
    public static class CardConfig {
        private String parMode;
        private int authEffectiveMinutes;
        private int intoStationAuth;
        private int outStationAuth;
        /**
         * Defaults to 0.0f when not set, including on the empty CardConfig from getConfigParams,
         * so a caller that divides or scales by it must handle zero.
         */
        private float aspectRatio;
        private String navUrl;

        public int getAuthEffectiveMinutes() {
            return authEffectiveMinutes;
        }

        public void setAuthEffectiveMinutes(int authEffectiveMinutes) {
            this.authEffectiveMinutes = authEffectiveMinutes;
        }

        public int getIntoStationAuth() {
            return intoStationAuth;
        }

        public void setIntoStationAuth(int intoStationAuth) {
            this.intoStationAuth = intoStationAuth;
        }

        public int getOutStationAuth() {
            return outStationAuth;
        }

        public void setOutStationAuth(int outStationAuth) {
            this.outStationAuth = outStationAuth;
        }

        public float getAspectRatio() {
            return aspectRatio;
        }

        public void setAspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
        }

        public String getNavUrl() {
            return navUrl;
        }

        public void setNavUrl(String navUrl) {
            this.navUrl = navUrl;
        }

        public String getParMode() {
            return parMode;
        }

        public void setParMode(String parMode) {
            this.parMode = parMode;
        }
    }
}
