/*
 * Static wrappers over the Java crypto API. Each call rebuilds the key from its Base64 text and
 * runs one cipher or signature operation, so nothing is cached between calls. Text goes through
 * UTF-8 in both directions, and any failure, from a bad key to bad padding, is thrown to the
 * caller.
 */
package com.melrerex.gzmetro.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with Base64 keys (X.509 public, PKCS#8 private): encrypt a short text with the public key,
 * decrypt it with the private key, and SHA1withRSA signatures. All results are Base64 text.
 */
public class RSAUtils {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
    private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";

    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM)
                .generatePublic(new X509EncodedKeySpec(Base64Utils.decode(publicKey)));
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // A single doFinal handles one PKCS#1 block, so the UTF-8 input can be at most the modulus
        // size minus 11 bytes, for example 117 bytes with a 1024-bit key.
        return Base64Utils.encode(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decryptByPrivateKey(String encryptedData, String privateKey) throws Exception {
        PrivateKey key = KeyFactory.getInstance(KEY_ALGORITHM)
                .generatePrivate(new PKCS8EncodedKeySpec(Base64Utils.decode(privateKey)));
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // The plaintext bytes are read back as UTF-8, matching encryptByPublicKey.
        return new String(cipher.doFinal(Base64Utils.decode(encryptedData)), StandardCharsets.UTF_8);
    }

    public static String sign(byte[] data, String privateKey) throws Exception {
        PrivateKey key = KeyFactory.getInstance(KEY_ALGORITHM)
                .generatePrivate(new PKCS8EncodedKeySpec(Base64Utils.decode(privateKey)));
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(key);
        signature.update(data);
        // Signs the raw bytes as given; no text encoding happens in this method.
        return Base64Utils.encode(signature.sign());
    }
}
