package com.melrerex.gzmetro.nps;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.Strings;

/**
 * SM2 signing and verifying of ride-code data on the sm2p256v1 curve, with the default user id
 * "1234567812345678". A signature is r and s as 32 bytes each, 64 bytes in all.
 */
public class Sm2Utils {

    private static final byte[] USER_ID = Strings.toByteArray("1234567812345678");

    private static ECDomainParameters domain() {
        X9ECParameters sm2ECParameters = GMNamedCurves.getByName("sm2p256v1");
        return new ECDomainParameters(sm2ECParameters.getCurve(), sm2ECParameters.getG(), sm2ECParameters.getN());
    }

    /**
     * privateKey is the private value d in hex.
     */
    public static byte[] setSm2(byte[] data, String privateKey) {
        ECPrivateKeyParameters keyParameters = new ECPrivateKeyParameters(new BigInteger(privateKey, 16), domain());
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithID(new ParametersWithRandom(keyParameters, new SecureRandom()), USER_ID));
        BigInteger[] sign = signer.generateSignature(data);
        byte[] result = new byte[64];
        copyFixed(sign[0], result, 0);
        copyFixed(sign[1], result, 32);
        return result;
    }

    /**
     * publicKey is the encoded point in hex, compressed (33 bytes) or not (65 bytes). Returns
     * false for a signature that is not 64 bytes or does not match.
     */
    public static boolean Verify(byte[] data, byte[] sign, String publicKey) {
        if (sign == null || sign.length != 64) {
            return false;
        }
        ECDomainParameters domain = domain();
        ECPublicKeyParameters keyParameters = new ECPublicKeyParameters(
                domain.getCurve().decodePoint(CommonUtils.hexString2byte(publicKey)), domain);
        SM2Signer signer = new SM2Signer();
        signer.init(false, new ParametersWithID(keyParameters, USER_ID));
        byte[] r = new byte[32];
        byte[] s = new byte[32];
        System.arraycopy(sign, 0, r, 0, 32);
        System.arraycopy(sign, 32, s, 0, 32);
        return signer.verifySignature(data, new BigInteger(1, r), new BigInteger(1, s));
    }

    private static void copyFixed(BigInteger value, byte[] dest, int offset) {
        byte[] bytes = value.toByteArray();
        int length = Math.min(bytes.length, 32);
        System.arraycopy(bytes, bytes.length - length, dest, offset + 32 - length, length);
    }
}
