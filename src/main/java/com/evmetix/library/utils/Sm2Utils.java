/*
 * Generates SM2 key pairs on the sm2p256v1 curve from Bouncy Castle's GM named curves, and signs
 * data with a hex private key. Both getSm2Key variants write the public key as the hex
 * uncompressed point encoding with its leading 04 marker removed, leaving X followed by Y. They
 * write the private key as the scalar d in hex. One variant prints both values, the other stores
 * them through ObjectStorage under the SM2 key names. setSm2 accepts a private key in that same
 * hex form and returns the signature as fixed-width hex r followed by s.
 */
package com.evmetix.library.utils;

import android.content.Context;

import com.evmetix.library.ObjectStorage;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Strings;

public class Sm2Utils {
    public static void main(String[] args) {
    }

    public static void getSm2Key(){
        X9ECParameters sm2ECParameters = GMNamedCurves.getByName("sm2p256v1");
        // Domain parameters are built from the named curve, its base point G and its order N, the
        // same way in all three methods.
        ECDomainParameters domainParameters = new ECDomainParameters(sm2ECParameters.getCurve(),sm2ECParameters.getG(),sm2ECParameters.getN());

        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        ECKeyGenerationParameters keyGenerationParameters;
        try {
            // The generator is seeded with a SecureRandom requested by the algorithm name
            // SHA1PRNG.
            keyGenerationParameters = new ECKeyGenerationParameters(domainParameters, SecureRandom.getInstance("SHA1PRNG"));
            generator.init(keyGenerationParameters);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        AsymmetricCipherKeyPair keyPair=generator.generateKeyPair();
        ECPublicKeyParameters publicKeyParameters = (ECPublicKeyParameters) keyPair.getPublic();
        ECPoint Q = publicKeyParameters.getQ();
        //非压缩模式
        String publicKey = HexUtils.byte2hexString(Q.getEncoded(false));

        // The uncompressed encoding is 65 bytes: 0x04, then a 32-byte X and a 32-byte Y, giving
        // 130 hex characters. Dropping the first two leaves 128 characters of X followed by Y.
        if(publicKey.startsWith("04")){
            publicKey = publicKey.substring(2);
        }

        System.out.println("sm2 public key  = " + publicKey);

        ECPrivateKeyParameters privateKeyParameters = (ECPrivateKeyParameters) keyPair.getPrivate();
        BigInteger privateKey = privateKeyParameters.getD();
        // toString(16) writes no leading zeros, so a d whose top byte is 0x00 gives fewer than 64
        // hex characters; setSm2 parses either length with radix 16.
        System.out.println("sm2 private key  = " + privateKey.toString(16));
    }

    public static void getSm2Key(Context context){
        X9ECParameters sm2ECParameters = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domainParameters = new ECDomainParameters(sm2ECParameters.getCurve(),sm2ECParameters.getG(),sm2ECParameters.getN());

        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        ECKeyGenerationParameters keyGenerationParameters;
        try {
            keyGenerationParameters = new ECKeyGenerationParameters(domainParameters, SecureRandom.getInstance("SHA1PRNG"));
            generator.init(keyGenerationParameters);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        AsymmetricCipherKeyPair keyPair=generator.generateKeyPair();
        ECPublicKeyParameters publicKeyParameters = (ECPublicKeyParameters) keyPair.getPublic();
        ECPoint Q = publicKeyParameters.getQ();
        System.out.println("sm2 public key  = " + HexUtils.byte2hexString(Q.getEncoded(false)));

        // The same encoding is computed a second time for storage after the print above.
        String publicKey = HexUtils.byte2hexString(Q.getEncoded(false));

        if(publicKey.startsWith("04")){
            publicKey = publicKey.substring(2);
        }

        // Stored in the 128-character X-then-Y form without the 04 marker, matching the printed
        // variant.
        ObjectStorage.setValue(context,ObjectStorage.SM2_PUBLIC_KEY_KEY,publicKey);

        ECPrivateKeyParameters privateKeyParameters = (ECPrivateKeyParameters) keyPair.getPrivate();
        BigInteger privateKey = privateKeyParameters.getD();

        // Stored as unpadded hex, the form setSm2 expects for priKey.
        ObjectStorage.setValue(context,ObjectStorage.SM2_PRIVATE_KEY_KEY,privateKey.toString(16));
    }

    public static String setSm2(String md5,String priKey) {
        X9ECParameters sm2ECParameters = GMNamedCurves.getByName("sm2p256v1");

        ECDomainParameters domainParameters = new ECDomainParameters(sm2ECParameters.getCurve(),
                sm2ECParameters.getG(), sm2ECParameters.getN());
        // priKey must be hex; a non-hex string makes the BigInteger constructor throw
        // NumberFormatException.
        BigInteger privateKey = new BigInteger(priKey,16);
        ECPrivateKeyParameters privateKeyParameters = new ECPrivateKeyParameters(privateKey, domainParameters);
        SM2Signer sm2Signer = new SM2Signer();
        CipherParameters param;
        ParametersWithRandom pwr = null;

        try {
            pwr = new ParametersWithRandom(privateKeyParameters, SecureRandom.getInstance("SHA1PRNG"));
            param = pwr;
            // The private key is wrapped with the random source, then the bytes of
            // "1234567812345678" are attached as the signer's user ID. SM2Signer mixes this ID
            // into the Z value that is hashed with the message, so a verifier must use the same
            // ID.
            CipherParameters param1 = new ParametersWithID(param, Strings.toByteArray("1234567812345678"));
            // true puts the signer into signing mode with the private key.
            sm2Signer.init(true, param1);
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        }

        //签名
        byte[] sourceData = HexUtils.hexString2byte(md5);
        // md5 is a hex string decoded to raw bytes. SM2Signer hashes Z and these bytes with SM3
        // itself, so the digest is signed as a message and not as a ready-made hash.
        BigInteger[] sign = sm2Signer.generateSignature(sourceData);

        // toByteArray adds a leading 0x00 sign byte when the top bit is set, giving 33 bytes (66
        // hex); the last 64 characters keep the 32-byte value. Shorter values are left-padded
        // with zeros to 64 hex characters.
        String r0 = zeroPad64(HexUtils.byte2hexString(sign[0].toByteArray()));
        String r = r0.substring(r0.length()-64);

        String s0 = zeroPad64(HexUtils.byte2hexString(sign[1].toByteArray()));
        String s = s0.substring(s0.length()-64);

        // Always 128 hex characters, 64 for r then 64 for s. Both values are below the curve
        // order, so each fits in 32 bytes after the trimming above.
        return r+s;
    }

    /**
     * Adds '0' on the left until the string reaches 64 characters; a longer input is returned
     * unchanged. Example: "1a" becomes 62 zeros followed by "1a".
     */
    private static String zeroPad64(String hex) {
        StringBuilder sb = new StringBuilder(hex);
        while (sb.length() < 64) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
