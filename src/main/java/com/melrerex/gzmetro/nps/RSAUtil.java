package com.melrerex.gzmetro.nps;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signing of ride-code data with the user's private key.
 */
public class RSAUtil {

    /**
     * Signs data with SHA256withRSA. privateKey is the PKCS#8 DER key in hex, as the server hands
     * it out; a 1024-bit key gives a 128-byte signature.
     */
    public static byte[] sign(byte[] data, String privateKey) throws Exception {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(CommonUtils.hexString2byte(privateKey));
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(data);
        return signature.sign();
    }
}
