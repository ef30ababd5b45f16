/*
 * Builds and decodes the payloads exchanged with the server, using static methods that share one
 * SecureRandom. Outgoing data comes from a seconds-based timestamp, a string map turned into JSON,
 * and randomly generated 24-letter keys. Incoming encrypted responses are read in two steps: the
 * RSA-wrapped key is unwrapped with Security.getA1(), then that key DES-decrypts the data. A bare
 * JSON array of codes is wrapped in an object so Gson can map it onto QRCodeData.
 */
package com.melrerex.gzmetro.encrypt;

import android.text.TextUtils;

import com.melrerex.gzmetro.model.EncryptData;
import com.melrerex.gzmetro.model.QRCodeData;
import com.melrerex.gzmetro.model.bean.CodeDataBean;
import com.melrerex.gzmetro.security.Security;
import com.melrerex.gzmetro.util.GsonUtil;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class EncryptUtils {

    /**
     * Alphabet for generated keys; with 26 letters, getRandom(len - 1) picks an index from 0 to
     * 25.
     */
    private static String randomStr = "abcdefghijklmnopqrstuvwxyz";

    /**
     * One shared generator serves both key builders.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 获取Unix Time Stamp
     *
     * @return Unix Time Stamp 10位纯数字串（精确到秒）
     */
    public static String getTimestamp() {
        long timeStamp = new Date().getTime();
        String Unix_TS = String.valueOf(timeStamp);                         //毫秒级精度
        // Dropping the last three digits of the millisecond count divides it by 1000, so a
        // 13-digit value becomes a 10-digit seconds string.
        Unix_TS = Unix_TS.substring(0, Unix_TS.length() - 3);     //秒级精度
        return Unix_TS;
    }

    /**
     * 将客户端的Map类型数据转换成Json字符串
     *
     * @param paraMap
     */
    public static String map2Json(Map<String, String> paraMap) {
        // A null map yields null rather than "{}".
        String jsonString = null;
        if (paraMap != null) {
            JSONObject jsonObject = new JSONObject(paraMap);
            jsonString = jsonObject.toString();
            // JSONObject escapes '/' as "\/", so a value "a/b" serializes as "a\/b"; the replace
            // turns it back into "a/b".
            if (jsonString.contains("\\/")) {
                jsonString = jsonString.replace("\\/", "/");
            }
        }

        return jsonString;
    }

    /**
     * 将客户端的Json字符串转成 QRCodeData Json to gson
     *
     * @param paraMap
     */
    public static QRCodeData Json2CodeList(String paraMap) {
        QRCodeData codeList = null;
        if (paraMap != null) {
            // Input that is not a bracketed array, or is null, returns null.
            if (paraMap.startsWith("[") && paraMap.endsWith("]")) {
                // For input [x,y] Gson receives {"codeStr":[x,y]}, which puts the array under the
                // key codeStr.
                String trimParaMap = "{\"codeStr\":" + paraMap + "}";
                codeList = GsonUtil.get().fromJson(trimParaMap, QRCodeData.class);
            }
        }
        return codeList;
    }


    /**
     * Returns "" when the key or the data is empty or when either decryption step throws;
     * otherwise it returns the DES-decrypted plaintext.
     */
    public static String parseResponse(EncryptData encryptData) {
        EncryptData.DataBean data = encryptData.getData();
        String encryptDataJson = data.getData();
        String encryptSecret = data.getKey();
        String decryptStr = "";
        if (!TextUtils.isEmpty(encryptSecret) && !TextUtils.isEmpty(encryptDataJson)) {
            try {
                // 用私钥a1对rsa加密的密钥进行解密
                String decrypySecret = RSAUtils.decryptByPrivateKey(encryptSecret, Security.getA1());
                // 用解出的密钥对数据进行DES解密
                decryptStr = DESUtils.decryptMode(encryptDataJson, decrypySecret);
            } catch (Exception e) {
                // decryptStr is only assigned after both steps succeed, so a failure in either
                // leaves it as "".
                e.printStackTrace();
            }
        }
        return decryptStr;
    }

    /**
     * Same two-step decryption as parseResponse, applied to the key and data fields of a
     * CodeDataBean.
     */
    public static String codeResponse(CodeDataBean encryptData) {
        CodeDataBean.DataBean data = encryptData.getData();
        String encryptDataJson = data.getData();
        String encryptSecret = data.getKey();
        String decryptStr = "";
        if (!TextUtils.isEmpty(encryptSecret) && !TextUtils.isEmpty(encryptDataJson)) {
            try {
                // 用私钥a1对rsa加密的密钥进行解密
                String decrypySecret = RSAUtils.decryptByPrivateKey(encryptSecret, Security.getA1());
                // 用解出的密钥对数据进行DES解密
                decryptStr = DESUtils.decryptMode(encryptDataJson, decrypySecret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decryptStr;
    }

    /**
     * 生成密钥KEY
     *
     * @return 固化前缀"gzmetr" + 来自26个小写英文字母的18个随机字符组成的字串
     */
    public static String generatorSecret() {
        StringBuffer secret = new StringBuffer();
        secret.append("gzmetr");
        int len = randomStr.length();
        // The 6-letter prefix plus 18 random letters gives a 24-character key.
        for (int i = 0; i < 18; i++) {
            secret.append(randomStr.charAt(getRandom(len - 1)));
        }
        return secret.toString();
    }

    /**
     * Builds 24 random lowercase letters with no fixed prefix.
     */
    public static String randomAESSecret() {
        StringBuffer secret = new StringBuffer();
        int len = randomStr.length();
        for (int i = 0; i < 24; i++) {
            secret.append(randomStr.charAt(getRandom(len - 1)));
        }
        return secret.toString();
    }

    /**
     * 获取0至randomRange之间一个随机整数
     *
     * @param randomRange
     */
    private static int getRandom(int randomRange) {
        // nextInt excludes its bound, so adding 1 makes randomRange itself reachable: 25 gives
        // 0..25.
        return RANDOM.nextInt(randomRange + 1);
    }
}
