/*
 * Splits a fixed-layout code string into named fields purely by character position. The string
 * constructor cuts fifteen head fields from positions 0 to 590. It then passes the 64-character
 * block at 396–460 to setDefineData, which splits that block into eleven sub-fields.
 * setIndustryData is only a static wrapper around that constructor. No setters exist, so fields
 * change only during construction, and a null or empty input leaves every field null.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.guangzhou;

/**
 * 城际二维码
 */
public class OcocQrCode {

    private String version;
    private String length;
    private String issuePublicKey;
    private String payAccountNum;
    private String cardNum;
    private String issueNum;
    private String platfromNum;
    private String cardType;
    private String amountLimit;
    private String accountPublicKey;
    private String authExpire;
    private String qrcodeEffectiveTime;
    private String issueDefineLength;
    private String issueDefineData;
    private String issuePrivatekeySign;
    private String creatTime;
    private String userPrivatekeySign;

    //issue_define_data
    private String singleOrDouble;//城际单双乘
    private String reserve;//保留
    private String ococType;//城际票类型
    private String ticketNum;//票号
    private String serialNum;//序列号
    private String ticketStatus;//票状态
    private String stationCode;//生成地点
    private String dealTime;//交易时间
    private String uselessTime;//失效时间
    private String channelFlag;//渠道标识
    private String payMode;//支付模式

    public OcocQrCode() {
    }

    /**
     * Never returns null. A null or empty input yields an object whose getters all return null,
     * because the constructor returns before slicing.
     */
    public static OcocQrCode setIndustryData(String qrCode) {

        return new OcocQrCode(qrCode);
    }

    /**
     * Only null and zero length count as empty, so a string of spaces is parsed and then fails on
     * the first substring beyond its length.
     */
    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    /**
     * A non-empty input needs at least 590 characters, and anything after position 590 is ignored.
     * A shorter input throws StringIndexOutOfBoundsException at the first slice that runs past its
     * end, before setDefineData is reached.
     */
    public OcocQrCode(String qrCode) {
        if (isEmpty(qrCode))
            return;

        version = qrCode.substring(0, 2);
        length = qrCode.substring(2, 6);
        // This slice is 234 characters long, the longest fixed field in the layout.
        issuePublicKey = qrCode.substring(6, 240);
        payAccountNum = qrCode.substring(240, 272);
        cardNum = qrCode.substring(272, 292);
        issueNum = qrCode.substring(292, 300);
        platfromNum = qrCode.substring(300, 308);
        cardType = qrCode.substring(308, 310);
        amountLimit = qrCode.substring(310, 316);
        accountPublicKey = qrCode.substring(316, 382);
        authExpire = qrCode.substring(382, 390);
        qrcodeEffectiveTime = qrCode.substring(390, 394);
        issueDefineLength = qrCode.substring(394, 396);
        // Always exactly 64 characters, the span setDefineData consumes. The issueDefineLength
        // value just read is not used to size this slice.
        issueDefineData = qrCode.substring(396, 460);
        issuePrivatekeySign = qrCode.substring(460, 590);

        setDefineData(issueDefineData);
    }

    /**
     * Offsets here are relative to the define block, so each one is 396 less than in the full
     * code. For example, ticketNum at 26–34 is characters 422–430 of the original string. The
     * caller must pass at least 64 characters.
     */
    private void setDefineData(String data) {
        singleOrDouble = data.substring(0, 2);
        // This 22-character slice is kept only so that the following offsets line up.
        reserve = data.substring(2, 24);
        ococType = data.substring(24, 26);
        ticketNum = data.substring(26, 34);
        serialNum = data.substring(34, 38);
        ticketStatus = data.substring(38, 40);
        stationCode = data.substring(40, 44);
        dealTime = data.substring(44, 52);
        uselessTime = data.substring(52, 60);
        channelFlag = data.substring(60, 62);
        payMode = data.substring(62, 64);

    }

    public String getVersion() {
        return version;
    }

    public String getLength() {
        return length;
    }

    public String getIssuePublicKey() {
        return issuePublicKey;
    }

    public String getPayAccountNum() {
        return payAccountNum;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getIssueNum() {
        return issueNum;
    }

    public String getPlatfromNum() {
        return platfromNum;
    }

    public String getCardType() {
        return cardType;
    }

    public String getAmountLimit() {
        return amountLimit;
    }

    public String getAccountPublicKey() {
        return accountPublicKey;
    }

    public String getAuthExpire() {
        return authExpire;
    }

    public String getQrcodeEffectiveTime() {
        return qrcodeEffectiveTime;
    }

    public String getIssueDefineLength() {
        return issueDefineLength;
    }

    public String getIssueDefineData() {
        return issueDefineData;
    }

    public String getIssuePrivatekeySign() {
        return issuePrivatekeySign;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public String getUserPrivatekeySign() {
        return userPrivatekeySign;
    }

    public String getSingleOrDouble() {
        return singleOrDouble;
    }

    public String getReserve() {
        return reserve;
    }

    public String getOcocType() {
        return ococType;
    }

    public String getTicketNum() {
        return ticketNum;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public String getTicketStatus() {
        return ticketStatus;
    }

    public String getStationCode() {
        return stationCode;
    }

    public String getDealTime() {
        return dealTime;
    }

    public String getUselessTime() {
        return uselessTime;
    }

    public String getChannelFlag() {
        return channelFlag;
    }

    public String getPayMode() {
        return payMode;
    }
}
