/*
 * Builds the metro ride QR code string and keeps the user's card-type state in the cache.
 * getQrCodeStr takes security-chip hex from the caller, appends user data from getUserData, signs
 * the result with the user's stored private key, and packs it into a short prefix plus Base64.
 * Most other methods read or update one shared JSON list of UserCardTypeBean stored under
 * MULTIPLE_CARD_DATA. The same methods also read or update a separately cached selected card type,
 * which lookups match against each bean's npsCardType. The OCOC-related helpers key their per-user
 * values by the current user id, so they return nothing useful before a user id exists.
 */
package com.melrerex.gzmetro.fragment.Manager;

import android.text.TextUtils;
import android.util.Base64;

import com.melrerex.gzmetro.SntpManager.InitTrueTimeAsyncTask;
import com.melrerex.gzmetro.SntpManager.TrueTime;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.define.Param;
import com.melrerex.gzmetro.model.bean.TicketPayActionsBean;
import com.melrerex.gzmetro.model.bean.UserCardTypeBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.NPSCodeData;
import com.melrerex.gzmetro.nps.QcOfflineUtils;
import com.melrerex.gzmetro.nps.QrCode;
import com.melrerex.gzmetro.nps.RSAUtil;
import com.melrerex.gzmetro.nps.Sm2Utils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import net.quaviro.secluded.MetroPower;

public class MetroQrCodeManager {

    /**
     * Stored through OnWorkSpUtils rather than the per-user cache, so the flag is not tied to a
     * user id.
     */
    public static final String HAS_GET_USER_CARD_TYPE = "HAS_GET_USER_CARD_TYPE";
    //    缓存卡类型
    public static final String CARD_TYPE_OCOC = "30313033";
    public static final String CARD_TYPE_OLD = "0101";
    /**
     * Stored with putOwn under the current user id, so each logged-in user has their own value.
     */
    public static final String USER_CARD_TYPE = "USER_CARD_TYPE";
    /**
     * Holds the serialised JSON array that getMultipleCardData parses and putMultipleCardData
     * overwrites.
     */
    public static final String MULTIPLE_CARD_DATA = "MULTIPLE_CARD_DATA";
    public static final String CACHE_TICKET_AUTH_TIME = "CACHE_TICKET_AUTH_TIME_";

    private static final String OCOC_CARD_TYPE_USED = "OCOC_CARD_TYPE_USED";
    /**
     * Holds the npsCardType string of the currently selected card; getMultipleSelectCardType
     * resolves it against the card list.
     */
    private static final String MULTIPLE_CARD_TYPE_SELECT = "MULTIPLE_CARD_SELECT";
    private static final String MULTIPLE_CARD_TYPE_USED = "MULTIPLE_CARD_TYPE_USED";
    //    动态二维码
    private static final String NPS_CODE_DATA = "NPS_CODE_DATA__";
    private static final String MULTIPLE_TICKET_ENTER_URL = "MULTIPLE_TICKET_ENTER_URL";

    /**
     * Returns the fixed default label unless isOcocType holds; in that case it returns the
     * configured caption, falling back to the second default when no caption is cached.
     */
    public static String SINGLE_CARD() {
        String defaultStr = "普通乘车码";
        if (isOcocType()) {
            defaultStr = CacheUtil.get("APP.OCOC.CAPTION_TAB", "广州地铁公共交通码");
        }
        return defaultStr;
    }

    public static String OCOC_BUTTON() {
        String defaultStr = "扫码进/出站";
        if (isOcocType()) {
            defaultStr = CacheUtil.get("APP.OCOC.CAPTION_BOTTON", "扫码坐地铁/公交");
        }
        return defaultStr;
    }

    /**
     * Null, empty and the two fixed card codes all count as the single card, so a missing
     * selection is treated as single.
     */
    public static boolean isSingleCard(String npsCardType) {
        return TextUtils.isEmpty(npsCardType) || CommonUtils.equals(CARD_TYPE_OCOC, npsCardType) || CommonUtils.equals(CARD_TYPE_OLD, npsCardType);
    }

    /**
     * When no cached card matches the selection, the type of a freshly constructed bean is tested
     * instead.
     */
    public static boolean isSingleCard() {
        return isSingleCard(getMultipleSelectCardType().getNpsCardType());
    }

    public static boolean isOcocCardSelect() {
        return CARD_TYPE_OCOC.equals(getMultipleSelectCardTypeString());
    }

    /**
     * 当前用户的卡类型是否是OCOC PASS类型，且处于ococ主题
     */
    public static boolean isOcocType() {
        // Both conditions must hold: the current user's cached card type is the OCOC code, and
        // Define.IS_OCOC_MODE is on.
        return CARD_TYPE_OCOC.equals(CacheUtil.getOwn(UserLoginInfoUtil.getUserId(), USER_CARD_TYPE)) && Define.IS_OCOC_MODE;
    }

    public static void putOcocCardType(String cardType) {
        String userId = UserLoginInfoUtil.getUserId();
        // Without a user id there is no per-user slot to write into, so the call does nothing.
        if (TextUtils.isEmpty(userId)) return;
        CacheUtil.putOwn(userId, USER_CARD_TYPE, cardType);
    }

    public static String getOcocCardType() {
        String cardType = CacheUtil.getOwn(UserLoginInfoUtil.getUserId(), USER_CARD_TYPE);
        return cardType;
    }

    public static void setHasGetOcocCardType(boolean hasGet) {
        OnWorkSpUtils.put(HAS_GET_USER_CARD_TYPE, hasGet);
    }

    public static void setHasGetOcocCardType() {
        OnWorkSpUtils.put(HAS_GET_USER_CARD_TYPE, true);
    }

    public static boolean getHasGetCardType() {
        return OnWorkSpUtils.getBoolean(HAS_GET_USER_CARD_TYPE, false);
    }

    public static void setOcocCardTypeInUse() {
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) return;
        CacheUtil.putOwn(userId, OCOC_CARD_TYPE_USED, "true");
    }

    public static boolean ococCardTypeInUse() {
        String userId = UserLoginInfoUtil.getUserId();
        // A missing user id reads as not in use; only the exact string "true" counts as set.
        if (TextUtils.isEmpty(userId)) return false;
        return "true".equals(CacheUtil.getOwn(userId, OCOC_CARD_TYPE_USED));
    }

    public static void putQrCodeData(NPSCodeData npsCodeData, String cardType) {
        // The card type is written into the caller's object before it is serialised, so that
        // object is changed too; a null argument stores an empty string instead.
        if (npsCodeData != null) npsCodeData.setCardtype(cardType);
        if (npsCodeData == null) {
            CacheUtil.putOwn(NPS_CODE_DATA, "");
        } else {
            CacheUtil.putOwn(NPS_CODE_DATA, JSONUtil.toString(npsCodeData));
        }
    }

    public static void removeQrCodeData() {
        CacheUtil.putOwn(NPS_CODE_DATA, "");
    }

    public static void removeMultipleCardData() {
        CacheUtil.removeOwn(MULTIPLE_CARD_DATA);
        CacheUtil.removeOwn(MULTIPLE_CARD_TYPE_SELECT);
    }

    /**
     * Never returns null: when parsing the cached text yields null, for example after
     * removeQrCodeData stored "", a new empty NPSCodeData is returned.
     */
    public static NPSCodeData getQrCodeData() {
        NPSCodeData npsCodeData = JSONUtil.toBean(CacheUtil.getOwn(NPS_CODE_DATA), NPSCodeData.class);
        if (npsCodeData == null) {
            npsCodeData = new NPSCodeData();
        }
        return npsCodeData;
    }

    public static void cleanCacheCardJson() {
        CacheUtil.remove("qrcode_data_json_cr");
        CacheUtil.remove("qrcode_data_json_nps");
    }

    /**
     * securityChipData is a hex string whose first 12 characters (6 bytes) are the head and the
     * rest is industry data. The signed bytes are head, industry data and user data in that order,
     * which equals the hex of securityChipData plus the user data. The final string converts the
     * first 2 bytes of the full hex with MetroPower.byteToString. The remaining bytes, including
     * the signature, are appended as Base64.
     */
    public static String getQrCodeStr(String securityChipData, int qrCodeUserType, String payWay, int timestampOffset) throws QrCodeException {
        String signHeadHex = securityChipData.substring(0, 12);

        String signIndustryDataHax = securityChipData.substring(12);
        String userDataAndRegionCodeHex = getUserData(qrCodeUserType, payWay, timestampOffset);
        byte[] dataSourceBytes = CommonUtils.concatArrays(CommonUtils.hexString2byte(signHeadHex), CommonUtils.hexString2byte(signIndustryDataHax), CommonUtils.hexString2byte(userDataAndRegionCodeHex));

        QrCode qrCode = new QrCode();

        String qrCodeHex = "";
        qrCode.setHeadInfo(securityChipData.substring(0, 12));
        qrCode.setIndustryData(securityChipData.substring(12));
        // An unset key reads as "", so signing then fails inside sign, returns "", and after the
        // retries the exception below is thrown.
        String userPrivateKey = MetroSpUtils.getString(Param.KEY_USER_PRIVATE_KEY_NPS + UserLoginInfoUtil.getUserId(), "");
        // 签名失败时最多重试两次
        String signHex = sign(qrCode.getAlgorithm(), dataSourceBytes, userPrivateKey);
        if (TextUtils.isEmpty(signHex)) {
            signHex = sign(qrCode.getAlgorithm(), dataSourceBytes, userPrivateKey);
        }
        if (TextUtils.isEmpty(signHex)) {
            signHex = sign(qrCode.getAlgorithm(), dataSourceBytes, userPrivateKey);
        }
        if (TextUtils.isEmpty(signHex)) {
            throw new QrCodeException("签名失败", "签名失败");
        }
        QrCode qrCode2 = new QrCode();
        qrCode2.setIndustryData(signIndustryDataHax);
        // The hex laid out here is chip data, then user data, then signature; this order must
        // match the bytes that were signed.
        qrCodeHex = securityChipData + userDataAndRegionCodeHex + signHex;
        String algorithm = MetroPower.byteToString(CommonUtils.hexString2byte(qrCodeHex.substring(0, 4)));
        // Base64.DEFAULT wraps output with line breaks, so every CR and LF is stripped to keep the
        // code on one line.
        String qrCodeStr = algorithm + Base64.encodeToString(CommonUtils.hexString2byte(qrCodeHex.substring(4)), Base64.DEFAULT).replaceAll("\r|\n", "");
        return qrCodeStr;
    }

    /**
     * Algorithm "01" selects SM2 and any other value selects RSA. Any exception is logged and an
     * empty string is returned, which the caller treats as a failed attempt.
     */
    private static String sign(String algorithm, byte[] dataSourceBytes, String userPrivateKey) {
        String signHex = "";
        try {
            if ("01".equals(algorithm)) {
                byte[] sign = Sm2Utils.setSm2(dataSourceBytes, userPrivateKey);
                signHex = CommonUtils.byte2hexString(sign);
            } else {
                byte[] sign = RSAUtil.sign(dataSourceBytes, userPrivateKey);
                signHex = CommonUtils.byte2hexString(sign);
            }
        } catch (Exception e) {
            MLog.exception(e);
        }
        return signHex;
    }

    public static void putQrcodePayway(String payway) {
        CacheUtil.put("MANAGER_CURRENT_PAYWAY", payway);

    }

    public static String getQrcodePayway() {
        return CacheUtil.get("MANAGER_CURRENT_PAYWAY");
    }

    /**
     * Also records payWay as the current pay way as a side effect. The returned hex has this
     * layout: a timestamp followed by "00", the pay code, 16 zero characters, and the code type.
     * Offline codes then add a station code, and every code ends with an id length byte and, when
     * that is nonzero, the user id bytes.
     */
    public static String getUserData(int qrCodeUserType, String payWay, int timestampOffset) throws QrCodeException {
        putQrcodePayway(payWay);
        String userId = UserLoginInfoUtil.getUserId();
        String stationCode = "";
        // Hyphens are dropped before encoding, so an id "ab-12" becomes "ab12", whose 4 bytes
        // produce a length field of "04".
        String userUid = CommonUtils.byte2hexString(userId.replaceAll("-", "").getBytes());
        // Byte count in hex, zero-padded to two characters. For example, 32 hex characters = 16
        // bytes gives "10", and 9 bytes gives "09".
        String userIdLength = String.format(Locale.ENGLISH, "%02x", userUid.length() / 2);
        // Only user type 2 keeps "02" and adds a station code; every other type becomes "00" with
        // no station field.
        String codeType = "02";
        if (qrCodeUserType == 2) {
            //离线二维码取当前选中站点信息
            stationCode = QcOfflineUtils.getOffData().getStationCode();
            if (stationCode == null) {
                stationCode = "0000";
            }
        } else {
            codeType = "00";
        }

        /**
         * 03：微信
         * 04：支付宝
         * 0B：城市锦囊
         * 00：其他
         */
        String payCode = "00";
        // Pay way "1" maps to "04", "2" to "03", "10" to "0B", and anything else, including null,
        // stays "00".
        if ("1".equals(payWay)) {
            payCode = "04";
        } else if ("2".equals(payWay)) {
            payCode = "03";
        } else if ("10".equals(payWay)) {
            payCode = "0B";
        }
        String timstamp = getTrueTimestamp(timestampOffset);
        // The seconds value is written in uppercase hex with "00" appended, for example 1700000000
        // becomes 6553F100 and then "6553F10000"; the width follows the value because there is no
        // padding.
        String timsHex = (Integer.toHexString(Integer.valueOf(timstamp))).toUpperCase(Locale.ENGLISH) + "00";
        String userData = timsHex + payCode + "0000000000000000" + codeType;
        if (!"00".equals(codeType)) {
            userData += stationCode;
        }

        // 用户id长度，非零时再追加用户id
        userData += userIdLength;
        int idLength = Integer.valueOf(userIdLength, 16);
        // A zero length means an empty user id, so the id bytes are omitted and only the "00"
        // length is written.
        if (idLength != 0) {
            userData += userUid;
        }
        return userData;
    }

    //获取确切的系统时间
    public static String getTrueTimestamp(int timestampOffset) {
        long fullTimestamp = (new Date()).getTime();

        if (!TrueTime.isInitialized()) {
            new InitTrueTimeAsyncTask().execute();
        } else {
            Date trueDate = TrueTime.now();
            fullTimestamp = trueDate.getTime();

        }
        // Adding 500 before dividing rounds to the nearest second, so 1499 ms gives 1 and 1500 ms
        // gives 2. timestampOffset is then added in seconds.
        long timestamp = (fullTimestamp + 500) / 1000;
        return String.valueOf(timestamp + timestampOffset);
    }

    /**
     * value doubles as the exception message; the no-argument constructor leaves it null.
     */
    public static class QrCodeException extends Exception implements Serializable {
        private String value;

        public QrCodeException() {
        }

        public QrCodeException(String value, String message) {
            super(value);
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Returns the first card whose inUse is 1. It never returns null: an empty bean comes back
     * when the list is empty or no card is flagged.
     */
    public static UserCardTypeBean getMultipleInUseCardType() {
        ArrayList<UserCardTypeBean> userCardTypeBeans = getMultipleCardData();
        if (userCardTypeBeans.isEmpty()) {
            return new UserCardTypeBean();
        } else {
            for (UserCardTypeBean userCardTypeBean : userCardTypeBeans) {
                if (userCardTypeBean.getInUse() == 1) {
                    return userCardTypeBean;
                }
            }
        }
        return new UserCardTypeBean();
    }

    /**
     * Returns the first card whose npsCardType equals the cached selection, or an empty bean when
     * the list is empty or nothing matches.
     */
    public static UserCardTypeBean getMultipleSelectCardType() {
        ArrayList<UserCardTypeBean> userCardTypeBeans = getMultipleCardData();
        MLog.i("mlog_metrocode", "getMultipleSelectCardType:list:" + JSONUtil.toString(userCardTypeBeans) + ",getNpsCardType:" + CacheUtil.getOwn(MULTIPLE_CARD_TYPE_SELECT));
        if (userCardTypeBeans.isEmpty()) {
            return new UserCardTypeBean();
        } else {
            for (UserCardTypeBean userCardTypeBean : userCardTypeBeans) {
                if (CommonUtils.equals(CacheUtil.getOwn(MULTIPLE_CARD_TYPE_SELECT), userCardTypeBean.getNpsCardType())) {
                    return userCardTypeBean;
                }
            }
        }
        return new UserCardTypeBean();
    }


    public static void putMultipleSelectCardType(String cardType) {
        MLog.i("mlog_metrocode", "putMultipleSelectCardType:" + cardType);
        CacheUtil.putOwn(MULTIPLE_CARD_TYPE_SELECT, cardType);
    }

    public static String getMultipleSelectCardTypeString() {
        String string = CacheUtil.getOwn(MULTIPLE_CARD_TYPE_SELECT);
        MLog.i("mlog_metrocode", "getMultipleSelectCardTypeString:" + string);
        return string;
    }

    /**
     * Returns the logicNo of the first card with this type, or "" when there is no match.
     */
    public static String getMultipleLogicNo(String npsCardType) {
        ArrayList<UserCardTypeBean> userCardTypeBeans = getMultipleCardData();
        if (userCardTypeBeans.isEmpty()) {
            return "";
        } else {
            for (UserCardTypeBean userCardTypeBean : userCardTypeBeans) {
                if (CommonUtils.equals(userCardTypeBean.getNpsCardType(), npsCardType)) {
                    return userCardTypeBean.getLogicNo();
                }
            }
            return "";
        }
    }

    /**
     * True when any passenger card other than npsCardType is activated. For example, with an
     * activated card "A", passing "B" gives true, and passing "A" gives false unless another
     * activated passenger card exists.
     */
    public static boolean isLeaveActivationCardToSignle(String npsCardType) {
        ArrayList<UserCardTypeBean> userCardTypeBeans = getMultipleCardData();
        if (userCardTypeBeans.isEmpty()) {
            return false;
        } else {
            for (UserCardTypeBean userCardTypeBean : userCardTypeBeans) {
                //不等于设置的
                if (userCardTypeBean.getForPassenger() == 1 && userCardTypeBean.getIsActivate() && !CommonUtils.equals(userCardTypeBean.getNpsCardType(), npsCardType)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns the name of the first card that is both for passengers and activated, or "" when
     * none qualifies.
     */
    public static String getCardNameInActive() {
        ArrayList<UserCardTypeBean> userCardTypeBeans = getMultipleCardData();
        if (userCardTypeBeans.isEmpty()) {
            return "";
        } else {
            for (UserCardTypeBean userCardTypeBean : userCardTypeBeans) {
                if (userCardTypeBean.getForPassenger() == 1 && userCardTypeBean.getIsActivate()) {
                    return userCardTypeBean.getNpsCardName();
                }
            }
            return "";
        }
    }

    /**
     * Single-card types take their label from SINGLE_CARD without reading the list; other types
     * return the matching card's name or "".
     */
    public static String getMultipleCardName(String npsCardType) {
        if (isSingleCard(npsCardType)) {
            return SINGLE_CARD();
        }
        ArrayList<UserCardTypeBean> userCardTypeBeans = getMultipleCardData();
        if (userCardTypeBeans.isEmpty()) {
            return "";
        } else {
            MLog.i("mlog_metrocode", "您当前正使用:getMultipleCardName:" + JSONUtil.toString(userCardTypeBeans));
            for (UserCardTypeBean userCardTypeBean : userCardTypeBeans) {
                if (CommonUtils.equals(userCardTypeBean.getNpsCardType(), npsCardType)) {
                    return userCardTypeBean.getNpsCardName();
                }
            }
            return "";
        }
    }

    //current use
    public static void putMultipleInUseCardType(String cardType) {
        MLog.i("mlog_metrocode", "单独改了inuse:cardType:" + cardType);
        ArrayList<UserCardTypeBean> userCardTypeBeans = getMultipleCardData();
        if (userCardTypeBeans.isEmpty()) {
            return;
        } else {
            for (UserCardTypeBean userCardTypeBean : userCardTypeBeans) {
                if (CommonUtils.equals(userCardTypeBean.getNpsCardType(), cardType)) {
                    userCardTypeBean.setInUse(1);
                } else {
                    userCardTypeBean.setInUse(0);
                }
            }
        }
        putMultipleCardData(JSONUtil.toString(userCardTypeBeans));
    }

    /**
     * Unlike the other lookups, this returns null, not an empty bean, when no card name matches.
     */
    public static UserCardTypeBean getCardDataByName(String cardName) {
        ArrayList<UserCardTypeBean> userCardTypeBeans = getMultipleCardData();

        if (userCardTypeBeans.size() > 0) {
            for (UserCardTypeBean userCardTypeBean : userCardTypeBeans) {
                if (CommonUtils.equals(cardName, userCardTypeBean.getNpsCardName())) {
                    return userCardTypeBean;
                }
            }
        }
        return null;
    }

    /**
     * Always returns a new mutable list, empty when nothing is cached or parsing fails. Edits to
     * it persist only after putMultipleCardData is called with the re-serialised list.
     */
    public static ArrayList<UserCardTypeBean> getMultipleCardData() {
        String cardDataString = CacheUtil.getOwn(MULTIPLE_CARD_DATA);
        ArrayList<UserCardTypeBean> userCardTypeBeans = new ArrayList();
        ArrayList<UserCardTypeBean> cardtypeJson = JSONUtil.toArrayList(cardDataString, UserCardTypeBean.class);
        if (cardtypeJson != null && !cardtypeJson.isEmpty()) {
            userCardTypeBeans.addAll(cardtypeJson);
        }
        return userCardTypeBeans;
    }

    public static void putMultipleCardData(String multipleCardData) {
        CacheUtil.putOwn(MULTIPLE_CARD_DATA, multipleCardData);
    }

    //购票入口
    public static void putMulTickEnter() {
        String multipleCardData = CacheUtil.get("APP.TICKET_PAY_ACTIONS");
        if(!TextUtils.isEmpty(multipleCardData)){
            ArrayList<TicketPayActionsBean> ticketPayActionsBeans = JSONUtil.toArrayList(multipleCardData, TicketPayActionsBean.class);
            if(ticketPayActionsBeans!=null){
                for (TicketPayActionsBean bean : ticketPayActionsBeans) {
                    if ("mulTicket".equals(bean.getCode())) {
                        CacheUtil.put(MULTIPLE_TICKET_ENTER_URL, bean.getNavurl());
                        break;
                    }
                }
            }

        }
    }

    public static String getMultipleTicketEnterUrl(){
        String multipleCardData = CacheUtil.get(MULTIPLE_TICKET_ENTER_URL);
        return multipleCardData;
    }
}
