/*
 * Offers the same Triple DES scheme with strings in and out. encryptMode encrypts the plaintext
 * bytes and Base64-encodes the ciphertext through Base64Utils, and decryptMode Base64-decodes,
 * decrypts and reads the result as UTF-8. build3DesK fits the key string into 24 bytes by the same
 * rule as DES3Utils.build3DesKey. All errors are logged under "excrypt" and turned into null.
 */
package net.quaviro.secluded.encrypt;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DESUtils {

    private final static String ALGORITHM="DESede";

    public static String encryptMode(String strContent, String strKey) {
        try {
            //密钥当作键实例化
            SecretKeySpec deskey = new SecretKeySpec(build3DesK(strKey), ALGORITHM);
            //实例化Cypher,获取实现指定转换的对象
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            //初始化此对象
            cipher.init(Cipher.ENCRYPT_MODE, deskey);
            //将加密后的内容转化为base64
            return Base64Utils.encode(cipher.doFinal(strContent.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            Log.e("excrypt","DESUtils",e);
        } catch (NoSuchPaddingException e) {
            Log.e("excrypt","DESUtils",e);
        } catch (Exception e) {
            Log.e("excrypt","DESUtils",e);
        }
        return null;

    }
    public static String decryptMode(String strBase64, String strKey) {
        try {
            //密钥当作key实例化对象
            SecretKeySpec deskey = new SecretKeySpec(build3DesK(strKey), ALGORITHM);
            //实例化Cypher,获取实现指定转换的对象
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            //初始化此对象
            cipher.init(Cipher.DECRYPT_MODE, deskey);

            // Malformed Base64, a length that is not a multiple of 8, or a wrong key all throw
            // here and return null.
            byte[] result=cipher.doFinal(Base64Utils.decode(strBase64));
            //将解密后的内容转化为字符串
            return new String(result,StandardCharsets.UTF_8);
        } catch (NoSuchAlgorithmException e) {
            Log.e("excrypt","DESUtils",e);
        } catch (NoSuchPaddingException e) {
            Log.e("excrypt","DESUtils",e);
        } catch (Exception e) {
            Log.e("excrypt","DESUtils",e);
        }
        return null;
    }

    /**
     * 3des密钥生成
     * @throws UnsupportedEncodingException
     */
    private static byte[] build3DesK(String strKey)
            throws UnsupportedEncodingException {
        // Pads with zeros or truncates to 24 UTF-8 bytes: a 5-byte key gets 19 zero bytes, and a
        // 40-byte key keeps its first 24.
        byte[] keys=new byte[24]; //声明一个24位的字节数组，默认里面都是0
        byte[] temp=strKey.getBytes(StandardCharsets.UTF_8); //将字符串转成字节数组

        //执行数组拷贝
        if(24>temp.length){ //如果temp不够24位，则拷贝temp数组整个长度的内容到key数组中
            System.arraycopy(temp, 0, keys, 0, temp.length);
        }else{ //如果temp大于24位，则拷贝temp数组24个长度的内容到key数组中
            System.arraycopy(temp, 0, keys, 0, 24);
        }
        return keys;
    }

}
