/*
 * Helpers for building request values: a timestamp in seconds, JSON from a string map, and random
 * lowercase strings for secrets and AES keys. Each random character is taken from the 26-letter
 * set at an index drawn by getRandom, which uses SecureRandom.
 */
package net.quaviro.secluded.encrypt;

import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加密工具类
 */
public class EncryptUtils {

    //随机字符集
    private static String randomStr = "abcdefghijklmnopqrstuvwxyz";


    /**
     * 获取10位时间戳
     */
    public static String getTimestamp(){
        String time = String.valueOf(System.currentTimeMillis());
        // Dropping the last three digits of the millisecond count gives whole seconds, so 12345678
        // ms becomes "12345".
        return time.substring(0,time.length()-3);
    }

    /**
     * map转json
     */
    public static String map2Json(Map<String, String> map){
        if(map != null) {
            String json = new JSONObject(map).toString();
            // JSONObject escapes '/' as "\/"; the escapes are undone so slashes appear as plain
            // characters.
            if(json.contains("\\/")){
                return json.replace("\\/","/");
            }
            return json;
        }
        return null;
    }

    /**
     * 生成secret
     */
    public static String generatorSecret(){
        StringBuilder sb = new StringBuilder();
        // Fixed prefix followed by 10 random letters, so the result is always the prefix length
        // plus 10.
        sb.append("sample");
        int len = randomStr.length();
        for(int i=0;i<10;i++){
            sb.append(randomStr.charAt(getRandom(len)));
        }
        return sb.toString();
    }

    /**
     * 生成AES随机密钥
     */
    public static String randomAESSecret(){
        StringBuilder sb = new StringBuilder();
        int len = randomStr.length();
        // 16 ASCII letters give 16 bytes, which is the length AESUtil.cutKey keeps.
        for(int i=0;i<16;i++){
            sb.append(randomStr.charAt(getRandom(len)));
        }
        return sb.toString();
    }

    /**
     * 获取随机数
     * @return [0, max)
     */
    private static int getRandom(int max) {
        return getRandom(0, max);
    }

    /**
     * 获取随机数
     * @return [min, max)
     */
    public static int getRandom(int min, int max) {
        // max must be greater than min or nextInt throws IllegalArgumentException; the result then
        // lies in [min, max).
        SecureRandom random = new SecureRandom();
        return random.nextInt(max - min) + min;
    }

}
