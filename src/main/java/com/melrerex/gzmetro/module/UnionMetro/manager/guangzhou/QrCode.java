/*
 * Parses a hex code string into a 12-character head, an industry block and a user block. The head
 * holds the flag, version and issue channel. The nine-argument constructor parses a complete code;
 * the caller supplies every variable field size in bytes, and each is doubled into characters. It
 * also keeps industryData and userInfo, so toQrString can rejoin them. The alternative is the
 * no-argument constructor followed by setHeadInfo on the first 12 characters and setIndustryData
 * on the rest, which sizes fields from the algorithm code. On that path industryData, userInfo and
 * every user-block field stay null.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.guangzhou;

import com.melrerex.gzmetro.nps.CommonUtils;


public class QrCode {

    private static final String TAG = "QrCode";
    /*---------------------head info--------------------------*/
    //行业代码->head
    private String headFlag;
    //协议版本->head
    private String version;
    //发行渠道->head
    private String issueChannel;
    private String headInfo;

    /*-------------------------------------------------------*/

    private String checkMode;

    private String algorithm;
    private String publicKeyIndex;
    private String accountNum;
    private String serialNum;
    private String ticketStatus;
    private String stationCode;
    private String dealTime;
    private String ticketType;
    private String logicNum;
    private String userPermission;
    private String userPublicKey;
    private String uselessTime;
    private String activeTime;
    private String defineLength;
    private String defineData;
    private String privateKeySign;
    private String industryData;
    private String userInfo;

    private String creatTime;
    private String btFlag;
    private String btAddress;
    private String deviceNum;
    private String payMode;
    private String locationInfo;
    private String userUpdateFlag;
    private String userUpdateStation;
    private String userDefineLength;
    private String userDefineData;
    private String userPrivatekeySign;

    /**
     * Needs at least 12 characters, or substring throws. headFlag turns the first four hex
     * characters into two bytes and makes text from them with the platform default charset.
     * headInfo keeps the whole 12-character head unchanged.
     */
    public void setHeadInfo(String qrCode) {
        headFlag = new String(CommonUtils.hexString2byte(qrCode.substring(0, 4)));
        version = qrCode.substring(4, 6);
        issueChannel = qrCode.substring(6, 12);
        headInfo = qrCode.substring(0, 12);
    }

    /**
     * Expects the code without its 12-character head, so offsets here are 12 less than in the
     * constructor. Returns false for null or too-short input, and then no field has changed.
     */
    public boolean setIndustryData(String qrCode) {
        if (qrCode == null) {
            return false;
        }

        if (qrCode.length() < 70) {
            return false;
        }
        int indexOfDeviceNum;
        String defineLen;
        // Characters 2–4 here are the algorithm code, characters 14–16 of the full string. "01"
        // selects a 33-byte key, a 64-byte signature and the define length at 148–150. Any other
        // value selects 162 bytes, 128 bytes and 406–408. These positions match the slicing below:
        // with "01" the key spans 70–136, expiry 136–144 and active time 144–148, so the length
        // sits at 148.
        if ("01".equals(qrCode.substring(2, 4))) {
            if (qrCode.length() < 150) {
                return false;
            }
            defineLen = qrCode.substring(148, 150);
            indexOfDeviceNum = 33;
        } else {
            if (qrCode.length() < 408) {
                return false;
            }
            defineLen = qrCode.substring(406, 408);
            indexOfDeviceNum = 162;
        }
        // The two-character length is read as a hex byte count, so "20" means 32 bytes, or 64
        // characters of define data. Non-hex text throws NumberFormatException instead of
        // returning false.
        int userDefineLen = Integer.parseInt(defineLen, 16);
        int indexOfKeyIndexStart;
        if ("01".equals(qrCode.substring(2, 4))) {
            // The minimum is the define data start plus the define data plus the signature. For
            // "01" with n bytes that is 150 + 2n + 128 = 278 + 2n; for the other layout it is 408
            // + 2n + 256 = 664 + 2n.
            if (qrCode.length() < 278 + 2 * userDefineLen) {
                return false;
            }
            indexOfKeyIndexStart = 64;
        } else {
            if (qrCode.length() < 664 + 2 * userDefineLen) {
                return false;
            }
            indexOfKeyIndexStart = 128;
        }

        checkMode = qrCode.substring(0, 2);
        algorithm = qrCode.substring(2, 4);
        publicKeyIndex = qrCode.substring(4, 6);
        accountNum = qrCode.substring(6, 22);
        serialNum = qrCode.substring(22, 30);
        ticketStatus = qrCode.substring(30, 32);
        stationCode = qrCode.substring(32, 36);
        dealTime = qrCode.substring(36, 44);
        ticketType = qrCode.substring(44, 52);
        logicNum = qrCode.substring(52, 68);
        userPermission = qrCode.substring(68, 70);
        // indexOfDeviceNum is used as the key size in bytes, so 33 gives a 66-character key ending
        // at 136.
        int indexOfDeviceEnd = 70 + 2 * indexOfDeviceNum;
        userPublicKey = qrCode.substring(70, indexOfDeviceEnd);
        int indexOfActiveTime = indexOfDeviceEnd + 8;
        uselessTime = qrCode.substring(indexOfDeviceEnd, indexOfActiveTime);
        int indexOfDefineLen = indexOfActiveTime + 4;
        activeTime = qrCode.substring(indexOfActiveTime, indexOfDefineLen);
        int indexOfDefineData = indexOfDefineLen + 2;
        // defineLength comes from the same two characters as defineLen.
        defineLength = qrCode.substring(indexOfDefineLen, indexOfDefineData);
        int indexOfPrivateKeySign = indexOfDefineData + 2 * userDefineLen;
        defineData = qrCode.substring(indexOfDefineData, indexOfPrivateKeySign);
        // indexOfKeyIndexStart is likewise a byte count: 64 gives a 128-character signature.
        // Characters after indexOfEnd are left unparsed.
        int indexOfEnd = indexOfPrivateKeySign + 2 * indexOfKeyIndexStart;
        privateKeySign = qrCode.substring(indexOfPrivateKeySign, indexOfEnd);

        return true;
    }

    public String getHeadInfo() {
        return headInfo;
    }

    public String getIndustryData() {
        return industryData;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public String getHeadFlag() {
        return headFlag;
    }

    public String getVersion() {
        return version;
    }

    public String getIssueChannel() {
        return issueChannel;
    }

    public String getCheckMode() {
        return checkMode;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getPublicKeyIndex() {
        return publicKeyIndex;
    }

    public String getAccountNum() {
        return accountNum;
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

    public String getTicketType() {
        return ticketType;
    }

    public String getLogicNum() {
        return logicNum;
    }

    public String getUserPermission() {
        return userPermission;
    }

    public String getUserPublicKey() {
        return userPublicKey;
    }

    /**
     * The stored field is read as hex, so "00000010" gives 16. It must already be set and fit a
     * signed int (at most 7FFFFFFF), or parseInt throws.
     */
    public long getUselessTime() {
        return Integer.parseInt(uselessTime, 16);
    }

    public String getActiveTime() {
        return activeTime;
    }

    public String getDefineLength() {
        return defineLength;
    }

    public String getDefineData() {
        return defineData;
    }

    public String getPrivateKeySign() {
        return privateKeySign;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public String getBtFlag() {
        return btFlag;
    }

    public String getBtAddress() {
        return btAddress;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public String getPayMode() {
        return payMode;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public String getUserUpdateFlag() {
        return userUpdateFlag;
    }

    public String getUserUpdateStation() {
        return userUpdateStation;
    }

    public String getUserDefineLength() {
        return userDefineLength;
    }

    public String getUserDefineData() {
        return userDefineData;
    }

    public String getUserPrivatekeySign() {
        return userPrivatekeySign;
    }


    /**
     * Each *ByteLen argument is a byte count doubled into characters. Fields up to userPermission
     * sit at fixed offsets 12–82. For example, publicKeyByteLen 33 puts the key at 82–148,
     * uselessTime at 148–156, activeTime at 156–160 and defineLength at 160–162. Define data is
     * sized by defineDataByteLen, not by the defineLength text. A string shorter than the sizes
     * imply throws StringIndexOutOfBoundsException.
     */
    public QrCode(String qrCode, int publicKeyByteLen, int defineDataByteLen, int privateKeySignByteLen, int btAddressByteLen, int deviceNumByteLen,
                  int userUpdateStationByteLen, int userDefineDataByteLen, int userPrivatekeySignByteLen) {
        headFlag = new String(CommonUtils.hexString2byte(qrCode.substring(0, 4)));
        version = qrCode.substring(4, 6);
        issueChannel = qrCode.substring(6, 12);
        headInfo = qrCode.substring(0, 12);
        checkMode = qrCode.substring(12, 14);

        if ("01".equals(qrCode.substring(14, 16))) {
            algorithm = qrCode.substring(14, 16);
        } else {
            algorithm = qrCode.substring(14, 16);
        }

        publicKeyIndex = qrCode.substring(16, 18);
        accountNum = qrCode.substring(18, 34);
        serialNum = qrCode.substring(34, 42);
        ticketStatus = qrCode.substring(42, 44);
        stationCode = qrCode.substring(44, 48);
        CommonUtils.unixTime2Str(qrCode.substring(48, 56), "");
        dealTime = qrCode.substring(48, 56);
        ticketType = qrCode.substring(56, 64);
        logicNum = qrCode.substring(64, 80);
        userPermission = qrCode.substring(80, 82);
        int publicKeyIndexOfEnd = 82 + publicKeyByteLen * 2;
        userPublicKey = qrCode.substring(82, publicKeyIndexOfEnd);
        int uselessIndexOfEnd = publicKeyIndexOfEnd + 8;
        CommonUtils.unixTime2Str(qrCode.substring(publicKeyIndexOfEnd, uselessIndexOfEnd), "");
        uselessTime = qrCode.substring(publicKeyIndexOfEnd, uselessIndexOfEnd);

        int activeTimeIndexOfEnd = uselessIndexOfEnd + 4;
        Integer.valueOf(qrCode.substring(uselessIndexOfEnd, activeTimeIndexOfEnd), 16).toString();
        activeTime = qrCode.substring(uselessIndexOfEnd, activeTimeIndexOfEnd);

        int defineLenIndexOfEnd = activeTimeIndexOfEnd + 2;
        defineLength = qrCode.substring(activeTimeIndexOfEnd, defineLenIndexOfEnd);
        int defineDataIndexOfEnd = defineLenIndexOfEnd + defineDataByteLen * 2;
        defineData = qrCode.substring(defineLenIndexOfEnd, defineDataIndexOfEnd);
        int keySignIndexOfEnd = defineDataIndexOfEnd + privateKeySignByteLen * 2;
        privateKeySign = qrCode.substring(defineDataIndexOfEnd, keySignIndexOfEnd);

        // headInfo is always 12 characters, so industryData runs from the end of the head through
        // the signature. userInfo takes everything after it, so the three parts rejoin to exactly
        // the input string.
        industryData = qrCode.substring(headInfo.length(), keySignIndexOfEnd);
        userInfo = qrCode.substring(keySignIndexOfEnd);

        // Offsets from here on restart at 0 within userInfo. The fixed parts are creatTime (8),
        // btFlag (2), payMode (2), locationInfo (20), userUpdateFlag (2) and userDefineLength (2),
        // and the caller's byte counts size the rest.
        creatTime = userInfo.substring(0, 8);
        btFlag = userInfo.substring(8, 10);
        int btAddressIndexOfEnd = 10 + btAddressByteLen * 2;
        btAddress = userInfo.substring(10, btAddressIndexOfEnd);
        int deviceNumIndexOfEnd = btAddressIndexOfEnd + deviceNumByteLen * 2;
        deviceNum = userInfo.substring(btAddressIndexOfEnd, deviceNumIndexOfEnd);
        int payModeIndexOfEnd = deviceNumIndexOfEnd + 2;
        payMode = userInfo.substring(deviceNumIndexOfEnd, payModeIndexOfEnd);
        int locationIndexOfEnd = payModeIndexOfEnd + 20;
        locationInfo = userInfo.substring(payModeIndexOfEnd, locationIndexOfEnd);
        int userUpdateFlagIndexOfEnd = locationIndexOfEnd + 2;
        userUpdateFlag = userInfo.substring(locationIndexOfEnd, userUpdateFlagIndexOfEnd);
        int userUpdateStationIndexOfEnd = userUpdateFlagIndexOfEnd + userUpdateStationByteLen * 2;
        userUpdateStation = userInfo.substring(userUpdateFlagIndexOfEnd, userUpdateStationIndexOfEnd);
        int userDefineLenIndexOfEnd = userUpdateStationIndexOfEnd + 2;
        userDefineLength = userInfo.substring(userUpdateStationIndexOfEnd, userDefineLenIndexOfEnd);
        int userDefineDataIndexOfEnd = userDefineLenIndexOfEnd + userDefineDataByteLen * 2;
        userDefineData = userInfo.substring(userDefineLenIndexOfEnd, userDefineDataIndexOfEnd);
        int userPrivatekeySignIndexOfEnd = userDefineDataIndexOfEnd + userPrivatekeySignByteLen * 2;
        userPrivatekeySign = userInfo.substring(userDefineDataIndexOfEnd, userPrivatekeySignIndexOfEnd);
    }

    public QrCode() {
    }

    public QrCode(String qrCode) {
    }

    /**
     * Only the nine-argument constructor sets all three parts. On that path the result equals the
     * string it parsed.
     */
    public String toQrString() {
        return headInfo + industryData + userInfo;
    }
}
