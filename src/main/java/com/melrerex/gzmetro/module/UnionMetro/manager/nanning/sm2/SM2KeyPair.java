/*
 * Generates an SM2 key pair through the shared SM2 instance and keeps the private scalar and the
 * public X-then-Y bytes in raw, hex, Base64 byte and Base64 string forms. The key fields stay null
 * until generateKeyPair runs or a setter fills them. Each setter changes only its own field, so
 * the forms can drift apart. The sign and verify overloads keep no state: the String overloads
 * Base64-decode their key and signature arguments before calling SM2, which fits the Base64
 * strings this class produces, while the byte[] overloads pass their arguments straight through.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.nanning.sm2;

import java.math.BigInteger;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Base64;

public class SM2KeyPair {
    // 私钥
    private String privateKeyHex;
    // 公钥
    private String publicKeyHex;
    // base64
    private byte[] privateKeyBase64;
    /**
     * Raw private scalar from BigInteger.toByteArray, so it is 33 bytes with a leading zero sign
     * byte when the scalar's top bit is set, and shorter than 32 bytes when its high bytes are
     * zero.
     */
    private byte[] privateKey;
    // base64
    private byte[] publicKeyBase64;
    /**
     * Holds whatever SM2.byteMerger returns for the X encoding followed by the Y encoding;
     * compressed reads the first 64 bytes of such an array as X then Y.
     */
    private byte[] publicKey;
    // base64 String
    private String privateKeyBase64Str;
    private String publicKeyBase64Str;

    public void generateKeyPair() {
        SM2 sm2 = SM2.Instance();
        AsymmetricCipherKeyPair key = sm2.ecc_key_pair_generator.generateKeyPair();
        ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) key.getPrivate();
        ECPublicKeyParameters ecpub = (ECPublicKeyParameters) key.getPublic();
        BigInteger privateKey = ecpriv.getD();
        byte[] privateKeyB = privateKey.toByteArray();
        this.privateKey = privateKeyB;
        // The private key fields are written first so that the Base64 steps below can encode
        // this.privateKey.
        privateKeyHex = SM2.printHexString(privateKeyB);

        ECPoint publicKey = ecpub.getQ();
        byte[] pubX = publicKey.getX().getEncoded();
        SM2.printHexString(pubX);
        byte[] publicKeyB = publicKey.getY().getEncoded();
        SM2.printHexString(publicKeyB);
        publicKeyB = SM2.byteMerger(pubX, publicKeyB);
        this.publicKey = publicKeyB;
        this.publicKeyHex = SM2.printHexString(publicKeyB);

        // Both Base64 encodings read the raw fields assigned above, so these steps must come after
        // those assignments.
        publicKeyBase64 = Base64.encode(this.publicKey);
        privateKeyBase64 = Base64.encode(this.privateKey);

        // The string forms are what getPublicKeyBase64Str and getPrivateKeyBase64Str hand out, and
        // they can be passed to the String overloads of sign and verify.
        privateKeyBase64Str = new String(privateKeyBase64);
        publicKeyBase64Str = new String(publicKeyBase64);

    }

    /**
     * Returns whatever Sm2Sign produces for the decoded keys; input that is not valid Base64 fails
     * inside Base64.decode before SM2 is reached.
     */
    public String sign(byte[] srcData, String publicKey, String privateKey) {
        SM2 sm2 = SM2.Instance();
        return sm2.Sm2Sign(srcData, Base64.decode(publicKey), Base64.decode(privateKey));
    }

    public byte[] sign(byte[] srcData, byte[] publicKey, byte[] privateKey) {
        SM2 sm2 = SM2.Instance();
        byte[] sign = sm2.signToByte(srcData, publicKey, privateKey);
        return sign;
    }

    /**
     * The signature is Base64-decoded too, so it must be in the encoding produced by
     * Base64.encode.
     */
    public boolean verify(byte[] srcData, String publicKey, String sign) {
        SM2 sm2 = SM2.Instance();
        return sm2.Verify(srcData, Base64.decode(publicKey), Base64.decode(sign));
    }

    public boolean verify(byte[] srcData, byte[] publicKey, byte[] sign) {
        SM2 sm2 = SM2.Instance();
        return sm2.Verify(srcData, publicKey, sign);
    }

    // 公钥压缩
    public static byte[] compressed(byte[] publicXY) {
        // Delegates to SM2PublicKey.compressed, which needs at least 64 bytes of X then Y and
        // returns null when parsing or compressing fails.
        return SM2PublicKey.compressed(publicXY);
    }

    // 公钥解压
    public static byte[] getEncoded(byte[] publicKeyCompressed) {
        // Delegates to SM2PublicKey.getEncoded, which returns 64 bytes of X then Y, or null when
        // the compressed key cannot be restored.
        return SM2PublicKey.getEncoded(publicKeyCompressed);
    }

    public String getPrivateKeyHex() {
        return privateKeyHex;
    }

    public void setPrivateKeyHex(String privateKeyHex) {
        this.privateKeyHex = privateKeyHex;
    }

    public String getPublicKeyHex() {
        return publicKeyHex;
    }

    public void setPublicKeyHex(String publicKeyHex) {
        this.publicKeyHex = publicKeyHex;
    }

    public byte[] getPrivateKeyBase64() {
        return privateKeyBase64;
    }

    public void setPrivateKeyBase64(byte[] privateKeyBase64) {
        this.privateKeyBase64 = privateKeyBase64;
    }

    public byte[] getPublicKeyBase64() {
        return publicKeyBase64;
    }

    public void setPublicKeyBase64(byte[] publicKeyBase64) {
        this.publicKeyBase64 = publicKeyBase64;
    }


    public byte[] getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(byte[] privateKey) {
        this.privateKey = privateKey;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public String getPrivateKeyBase64Str() {
        return privateKeyBase64Str;
    }

    public void setPrivateKeyBase64Str(String privateKeyBase64Str) {
        this.privateKeyBase64Str = privateKeyBase64Str;
    }

    public String getPublicKeyBase64Str() {
        return publicKeyBase64Str;
    }

    public void setPublicKeyBase64Str(String publicKeyBase64Str) {
        this.publicKeyBase64Str = publicKeyBase64Str;
    }
}
