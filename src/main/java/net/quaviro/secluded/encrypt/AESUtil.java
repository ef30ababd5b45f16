/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * Base64 text through Base64Utils. CBCEncrypt and CBCDecrypt take a plain string key, cut it to at
 * most 16 characters with cutKey, and use the fixed class-level IV string. DecryptUserInfo instead
 * receives the key, the IV and the data all as Base64 and uses the decoded bytes directly. On
 * failure CBCEncrypt returns null, CBCDecrypt rethrows, and DecryptUserInfo throws its declared
 * checked exceptions.
 */
package net.quaviro.secluded.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {


    /**
     * Turned into the IV with the default charset; AES/CBC needs exactly 16 IV bytes, so this
     * string's byte length must stay 16.
     */
    private static String ivParameter = "exampleivvalue16";
    /**
     * Created lazily by getInstance; the static methods never read it.
     */
    private static AESUtil instance = null;
    private static String encodingFormat = "utf-8";

    private AESUtil() {
    }

    public static AESUtil getInstance() {
        if (instance == null) instance = new AESUtil();
        return instance;
    }

    /**
     * Null gives null, and a key longer than 16 characters keeps only its first 16, so a
     * 20-character key becomes a 16-byte AES key. A shorter key is returned unchanged, and for
     * example 10 bytes makes cipher.init throw InvalidKeyException, because AES accepts only 16,
     * 24 or 32 bytes.
     */
    private static String cutKey(String secretKey) {
        if (null == secretKey)
            return null;
        if (secretKey.length() > 16)
            return secretKey.substring(0, 16);
        return secretKey;
    }

    /**
     * @param sSrc      加密字段
     * @param secretKey 加密密钥
     * @return 加密后结果
     */
    public static String CBCEncrypt(String sSrc, String secretKey) {


        try {
            secretKey = cutKey(secretKey);
            if (null == secretKey)
                return null;
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Uses the default charset here, while CBCDecrypt uses ASCII; for ASCII keys both
            // yield the same bytes.
            byte[] raw = secretKey.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());// 使用CBC模式，需要一个向量iv
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // The plaintext is encoded as UTF-8 before encryption; a null sSrc throws, and that
            // exception is caught below.
            byte[] encrypted = cipher.doFinal(sSrc.getBytes(encodingFormat));
            return Base64Utils.encode(encrypted);
        }catch (Exception e){
            return null;
        }

    }

    /**
     * @param sSrc      解密字段
     * @param secretKey 加密密钥
     * @return 原文字
     * @throws Exception
     */
    public static String CBCDecrypt(String sSrc, String secretKey) throws Exception {
        try {
            secretKey = cutKey(secretKey);
            if (null == secretKey)
                return null;
            byte[] sKey = secretKey.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(sKey, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // The decoded length must be a multiple of 16 or doFinal throws
            // IllegalBlockSizeException; a wrong key or IV usually shows up as
            // BadPaddingException.
            byte[] encrypted = Base64Utils.decode(sSrc);

            byte[] original = cipher.doFinal(encrypted);

            return new String(original, encodingFormat);
        }
        catch (Exception ex) {
            throw ex;
        }
    }


    /**
     * Nothing is cut here: the decoded key must be 16, 24 or 32 bytes and the decoded IV 16 bytes,
     * or init throws.
     */
    public static String DecryptUserInfo(String key, String iv, String data) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException{
        byte[] key_bytes = Base64Utils.decode(key);
        byte[] iv_bytes = Base64Utils.decode(iv);
        byte[] user_bytes = Base64Utils.decode(data);

        IvParameterSpec param_iv = new IvParameterSpec(iv_bytes);
        Cipher mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec secretKeySpec = new SecretKeySpec(key_bytes, "AES");
        mCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, param_iv);

        byte[] result = mCipher.doFinal(user_bytes);

        return new String(result, StandardCharsets.UTF_8);
    }

}
