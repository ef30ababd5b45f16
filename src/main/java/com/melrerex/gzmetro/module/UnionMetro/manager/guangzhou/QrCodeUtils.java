/*
 * Builds the final code string from an issued code. getQrCodeStr appends a user block from
 * getUserData, which holds a corrected timestamp, the terminal code, offline-ticket state and the
 * user id. It signs the bytes of code and user block together, choosing SM2 or RSA by the
 * algorithm field, and appends the hex signature. The first two bytes are then rendered as text
 * and the rest as one-line Base64. The hex helpers convert between strings and bytes for these
 * steps.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.guangzhou;

import android.content.Context;
import android.util.Base64;

import com.melrerex.gzmetro.SntpManager.InitTrueTimeAsyncTask;
import com.melrerex.gzmetro.SntpManager.TrueTime;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.QcOfflineUtils;
import com.melrerex.gzmetro.nps.RSAUtil;
import com.melrerex.gzmetro.nps.Sm2Utils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class QrCodeUtils {

    public static final String KEY_USER_QRCODE_DATA = "key_user_qrcode_data";

    /**
     * Case-insensitive, so "0aFF" gives {0x0A, (byte) 0xFF}. Null or odd-length input returns
     * null, and non-hex pairs throw NumberFormatException.
     */
    public static byte[] hexString2byte(String hexString) {
        if (hexString == null || hexString.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i += 2) {
            bytes[i / 2] = (byte) (Integer.parseInt(hexString.substring(i, i + 2), 16) & 0xff);
        }

        return bytes;
    }

    /**
     * Arrays.copyOf sizes the result and copies first in one step, then each later array is placed
     * at the running offset.
     */
    private static byte[] concatArrays(byte[] first, byte[]... rest) {
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        byte[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * Always two uppercase characters per byte; the "0" prefix pads values below 16, so {0x0A,
     * (byte) 0xFF} gives "0AFF".
     */
    public static String byte2hexString(byte[] bytes) {

        final String temp = "0";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int bt = b & 0xff;
            if (bt < 16) {
                sb.append(temp);
            }
            sb.append(Long.toString(bt, 16));
        }
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    public static String getQrCodeStr(Context context, String qrCode, String tvmCode, String signature, int countryMarket) throws NullPointerException {

        // Splitting at 12 and converting each part separately gives the same bytes as converting
        // the whole code. Each part must have an even number of characters, or hexString2byte
        // returns null and concatArrays fails.
        String oldQrCodeHeadInfo = qrCode.substring(0, 12);
        String oldQrCodeData = qrCode.substring(12);
        String userData = QrCodeUtils.getUserData(context, tvmCode, countryMarket);

        byte[] totalBytes = concatArrays(QrCodeUtils.hexString2byte(oldQrCodeHeadInfo),
                QrCodeUtils.hexString2byte(oldQrCodeData),
                QrCodeUtils.hexString2byte(userData));

        QrCode parsedQrCode = new QrCode();
        parsedQrCode.setHeadInfo(qrCode.substring(0, 12));
        // The algorithm is read from characters 14–16 of qrCode. If setIndustryData rejects the
        // input, the algorithm stays null and sign takes the RSA branch.
        parsedQrCode.setIndustryData(qrCode.substring(12));

        String privateKeySign = sign(parsedQrCode.getAlgorithm(), totalBytes, signature);


        // sign returns an empty string on failure, so signing is tried up to three times in total.
        // After three failures NullPointerException is thrown instead of a code without signature.
        if (CommonUtils.isEmpty(privateKeySign)) {
            privateKeySign = sign(parsedQrCode.getAlgorithm(), totalBytes, signature);
        }
        if (CommonUtils.isEmpty(privateKeySign)) {
            privateKeySign = sign(parsedQrCode.getAlgorithm(), totalBytes, signature);
        }
        if (CommonUtils.isEmpty(privateKeySign)) {
            throw new NullPointerException("签名失败");
        }

        // The signature is appended as uppercase hex. The first four hex characters become two
        // text characters, and the remainder is Base64-encoded with line breaks stripped so the
        // result is a single line.
        String finalQrCode = qrCode + userData + privateKeySign;
        return new String(hexString2byte(finalQrCode.substring(0, 4))) +
                Base64.encodeToString(hexString2byte(finalQrCode.substring(4)), Base64.DEFAULT).replaceAll("\r|\n", "");

    }

    /**
     * Catches every exception, logs it and returns "", which getQrCodeStr treats as a failed
     * attempt.
     */
    private static String sign(String algorithm, byte[] bytes, String key) {
        String privateKeySign = "";
        try {
            if ("01".equals(algorithm)) {
                privateKeySign = byte2hexString(Sm2Utils.setSm2(bytes, key));
            } else {
                privateKeySign = byte2hexString(RSAUtil.sign(bytes, key));
            }
        } catch (Exception e) {
            MLog.exception(e);
        }
        return privateKeySign;
    }

    /**
     * Layout in order: timestamp hex, "00", tvmCode, 16 zeros, busiType, stationCode only when
     * busiType is "02", one length byte, and the user id bytes. With a 32-character id after
     * dashes are removed, the length is "20" followed by 64 hex characters. An empty id gives "00"
     * and no data.
     */
    private static String getUserData(Context context, String tvmCode, int countryMarket) {
        StringBuilder sb = new StringBuilder();
        String userId = UserLoginInfoUtil.getUserId();
        userId = userId.replaceAll("-", "");
        String userData = byte2hexString(userId.getBytes());
        // This is lowercase hex, zero-padded to two characters, so 16 bytes gives "10" and 10 bytes
        // gives "0a".
        String dataLength = String.format(Locale.ENGLISH, "%02x", userData.length() / 2);
        String stationCode = "";
        String busiType = "";

        // A user id in offline data selects business type "02" and adds its station code, which
        // defaults to "0000" when null.
        if (CommonUtils.isEmpty(QcOfflineUtils.getOffData().getUserid())) {
            busiType = "00";
        } else {
            busiType = "02";
            stationCode = QcOfflineUtils.getOffData().getStationCode();
            if (stationCode == null) {
                stationCode = "0000";
            }
        }

        // The decimal seconds string is parsed back to an int and written as uppercase hex.
        // Current epoch seconds give 8 characters.
        sb.append(Integer.toHexString(Integer.valueOf(getTrueTimestamp(context, countryMarket))).toUpperCase(Locale.ENGLISH));
        sb.append("00");
        sb.append(tvmCode);
        sb.append("0000000000000000");
        sb.append(busiType);

        if (!"00".equals(busiType)) {
            sb.append(stationCode);
        }

        sb.append(dataLength);
        if (Integer.valueOf(dataLength, 16) != 0) {
            sb.append(userData);
        }
        return sb.toString();
    }

    /**
     * Uses the device clock while TrueTime is uninitialized and starts its initialization in the
     * background for later calls. Adding 500 rounds milliseconds to the nearest second, so 1000499
     * ms gives 1000 and 1000500 gives 1001. countryMarket is then added as seconds.
     */
    public static String getTrueTimestamp(Context context, int countryMarket) {
        long trueTimestamp = 0l;
        if (!TrueTime.isInitialized()) {
            new InitTrueTimeAsyncTask().execute();
            trueTimestamp = new Date().getTime();
        } else {
            trueTimestamp = TrueTime.now().getTime();
        }
        return String.valueOf((trueTimestamp + 500) / 1000 + countryMarket);
    }

}
