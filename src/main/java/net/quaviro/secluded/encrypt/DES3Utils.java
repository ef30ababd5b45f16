/*
 * Encrypts and decrypts raw byte arrays with Triple DES under the bare name "DESede", so the
 * provider's default mode and padding apply and no IV is passed. Both directions build the key
 * with build3DesKey, which fits any string into 24 bytes. Any failure is logged under the tag
 * "excrypt" and returned as null, so a null result means either the input was rejected or the
 * cipher was unavailable.
 */
package net.quaviro.secluded.encrypt;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加密和解密方法
 *
 */
public class DES3Utils {

    /**
     * Without a mode or padding in this name, the provider's defaults for DESede decide both.
     */
    private static final String ALGORITHM="DESede";

    /**
     * 3DES加密
     *
     * @param keyString 24字节密钥
     * @param src 明文字节串
     * @return 密文字节串
     */
    public static byte[] encryptMode(String keyString,byte[]src){
        try{
            //实例化密钥(恢复密钥)
            SecretKeySpec deskey=new SecretKeySpec(build3DesKey(keyString), ALGORITHM);
            //实例化密码器
            Cipher c=Cipher.getInstance(ALGORITHM);
            //初始化密码器
            c.init(Cipher.ENCRYPT_MODE, deskey);
            // A null src or null keyString throws inside the try and ends in the catch-all below.
            return c.doFinal(src);    //执行加密操作
        }catch(NoSuchAlgorithmException e1){
            Log.e("excrypt","DES3Utils",e1);
        }catch(NoSuchPaddingException e2){
            Log.e("excrypt","DES3Utils",e2);
        }catch(Exception e3){
            Log.e("excrypt","DES3Utils",e3);
        }
        return null;
    }



    /**
     * 3DES解密
     *
     * @param keyString 24字节密钥
     * @param src 密文字节串
     * @return 明文字节串
     */
    public static byte[] decryptMode(String keyString,byte[] src){
        try{
            //实例化密钥(恢复密钥)
            SecretKeySpec deskey=new SecretKeySpec(build3DesKey(keyString), ALGORITHM);
            //实例化密码器
            Cipher c=Cipher.getInstance(ALGORITHM);
            //初始化密码器
            c.init(Cipher.DECRYPT_MODE,deskey);
            return c.doFinal(src);   //执行解密操作
        }catch(NoSuchAlgorithmException e1){
                Log.e("excrypt","DES3Utils",e1);
        }catch(NoSuchPaddingException e2){
                Log.e("excrypt","DES3Utils",e2);
        }catch(Exception e3){
                Log.e("excrypt","DES3Utils",e3);
        }
        return null;
    }

    /**
     * 根据字符串生成密钥字节数组
     *
     * @param keyStr 密钥字符串
     * @return 24位串
     * @throws UnsupportedEncodingException
     */
    public static byte[] build3DesKey(String keyStr)
            throws UnsupportedEncodingException {
        // The array starts zero-filled, so short keys are padded with zeros: "abc" gives 3 key
        // bytes followed by 21 zeros. The length is counted in UTF-8 bytes rather than characters,
        // and anything past byte 24 is dropped, so a 30-byte key keeps only its first 24 bytes.
        byte[] key=new byte[24]; //声明一个24位的字节数组，默认里面都是0
        byte[] temp=keyStr.getBytes(StandardCharsets.UTF_8); //将字符串转成字节数组

        //执行数组拷贝
        if(24>temp.length){ //如果temp不够24位，则拷贝temp数组整个长度的内容到key数组中
            System.arraycopy(temp, 0, key, 0, temp.length);
        }else{ //如果temp大于24位，则拷贝temp数组24个长度的内容到key数组中
            System.arraycopy(temp, 0, key, 0, 24);
        }
        return key;
    }
}
