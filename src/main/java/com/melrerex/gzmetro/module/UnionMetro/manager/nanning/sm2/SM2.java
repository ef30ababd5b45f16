/*
 * Signs and checks messages with SM2 over the sm2p256v1 curve, through one shared instance built
 * on the first call to Instance. signToByte and Verify both hash the message through digest, which
 * feeds the user id, the curve constants and the signer's public point into SM3 before the
 * message. A signature therefore verifies only against the same public key and id. toPoint accepts
 * 64- or 65-byte keys, and to32 gives every number a fixed 32-byte width.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.nanning.sm2;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM2 signatures (GB/T 32918) on the sm2p256v1 curve with SM3, and the default user id
 * "1234567812345678". Public keys are X || Y (64 bytes, an optional leading 04 is accepted),
 * private keys the raw d, signatures r || s (32 bytes each).
 */
public class SM2 {

    private static final byte[] USER_ID = "1234567812345678".getBytes();
    private static SM2 instance;

    private final ECDomainParameters ecc_bc_spec;
    public final ECKeyPairGenerator ecc_key_pair_generator;

    private SM2() {
        X9ECParameters params = GMNamedCurves.getByName("sm2p256v1");
        ecc_bc_spec = new ECDomainParameters(params.getCurve(), params.getG(), params.getN());
        ecc_key_pair_generator = new ECKeyPairGenerator();
        ecc_key_pair_generator.init(new ECKeyGenerationParameters(ecc_bc_spec, new SecureRandom()));
    }

    public static synchronized SM2 Instance() {
        if (instance == null) {
            instance = new SM2();
        }
        return instance;
    }

    public static String printHexString(byte[] b) {
        return Hex.toHexString(b).toUpperCase();
    }

    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * The signature in Base64.
     */
    public String Sm2Sign(byte[] srcData, byte[] publicKey, byte[] privateKey) {
        return Base64.toBase64String(signToByte(srcData, publicKey, privateKey));
    }

    public byte[] signToByte(byte[] srcData, byte[] publicKey, byte[] privateKey) {
        BigInteger n = ecc_bc_spec.getN();
        // The private key bytes are read as an unsigned big-endian number, so a leading byte of
        // 0x80 or above is not taken as negative.
        BigInteger d = new BigInteger(1, privateKey);
        BigInteger e = new BigInteger(1, digest(srcData, toPoint(publicKey)));
        SecureRandom random = new SecureRandom();
        BigInteger r;
        BigInteger s;
        do {
            BigInteger k;
            do {
                // k is drawn from n.bitLength() random bits and redrawn until 1 <= k < n.
                k = new BigInteger(n.bitLength(), random);
            } while (k.signum() == 0 || k.compareTo(n) >= 0);
            ECPoint kp = ecc_bc_spec.getG().multiply(k).normalize();
            r = e.add(kp.getAffineXCoord().toBigInteger()).mod(n);
            // The standard rejects r = 0 and r + k = n; setting s to zero makes the outer loop
            // retry with a new k.
            if (r.signum() == 0 || r.add(k).equals(n)) {
                s = BigInteger.ZERO;
                continue;
            }
            // s = (1 + d)^-1 * (k - r*d) mod n, as the standard defines it.
            s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
        } while (r.signum() == 0 || s.signum() == 0);
        return byteMerger(to32(r), to32(s));
    }

    public boolean Verify(byte[] srcData, byte[] publicKey, byte[] sign) {
        // Anything other than exactly 64 bytes (r and s of 32 each) fails at once, without
        // hashing.
        if (sign == null || sign.length != 64) {
            return false;
        }
        BigInteger n = ecc_bc_spec.getN();
        byte[] rb = new byte[32];
        byte[] sb = new byte[32];
        System.arraycopy(sign, 0, rb, 0, 32);
        System.arraycopy(sign, 32, sb, 0, 32);
        BigInteger r = new BigInteger(1, rb);
        BigInteger s = new BigInteger(1, sb);
        // Both r and s must lie in [1, n-1]; otherwise the signature is rejected before any point
        // arithmetic.
        if (r.signum() == 0 || r.compareTo(n) >= 0 || s.signum() == 0 || s.compareTo(n) >= 0) {
            return false;
        }
        ECPoint pa = toPoint(publicKey);
        BigInteger e = new BigInteger(1, digest(srcData, pa));
        // t = r + s mod n; t = 0 would make the check independent of the public key, so it is
        // rejected.
        BigInteger t = r.add(s).mod(n);
        if (t.signum() == 0) {
            return false;
        }
        ECPoint p = ecc_bc_spec.getG().multiply(s).add(pa.multiply(t)).normalize();
        return e.add(p.getAffineXCoord().toBigInteger()).mod(n).equals(r);
    }

    private ECPoint toPoint(byte[] publicKey) {
        byte[] encoded = publicKey;
        // A 64-byte key is X || Y without the 04 prefix of an uncompressed point, so the prefix is
        // added before decoding; keys of other lengths go to decodePoint as they are.
        if (publicKey.length == 64) {
            encoded = new byte[65];
            encoded[0] = 0x04;
            System.arraycopy(publicKey, 0, encoded, 1, 64);
        }
        return ecc_bc_spec.getCurve().decodePoint(encoded).normalize();
    }

    /**
     * e = SM3(Z || M), Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA).
     */
    private byte[] digest(byte[] srcData, ECPoint publicKey) {
        SM3Digest sm3 = new SM3Digest();
        // ENTL is the id length in bits, written as two big-endian bytes: 16 bytes of id give 128,
        // that is bytes 0x00 0x80.
        int entl = USER_ID.length * 8;
        sm3.update((byte) (entl >> 8 & 0xFF));
        sm3.update((byte) (entl & 0xFF));
        sm3.update(USER_ID, 0, USER_ID.length);
        update(sm3, ecc_bc_spec.getCurve().getA().toBigInteger());
        update(sm3, ecc_bc_spec.getCurve().getB().toBigInteger());
        update(sm3, ecc_bc_spec.getG().getAffineXCoord().toBigInteger());
        update(sm3, ecc_bc_spec.getG().getAffineYCoord().toBigInteger());
        update(sm3, publicKey.getAffineXCoord().toBigInteger());
        update(sm3, publicKey.getAffineYCoord().toBigInteger());
        byte[] z = new byte[sm3.getDigestSize()];
        sm3.doFinal(z, 0);
        sm3.reset();
        sm3.update(z, 0, z.length);
        sm3.update(srcData, 0, srcData.length);
        byte[] e = new byte[sm3.getDigestSize()];
        sm3.doFinal(e, 0);
        return e;
    }

    private static void update(SM3Digest sm3, BigInteger value) {
        byte[] b = to32(value);
        sm3.update(b, 0, b.length);
    }

    private static byte[] to32(BigInteger value) {
        byte[] raw = value.toByteArray();
        byte[] out = new byte[32];
        // toByteArray adds a zero sign byte when the top bit is set, giving 33 bytes for a 256-bit
        // value, and only the last 32 are kept. Shorter values are right-aligned behind leading
        // zeros; for example, 31 bytes land at offset 1.
        if (raw.length > 32) {
            System.arraycopy(raw, raw.length - 32, out, 0, 32);
        } else {
            System.arraycopy(raw, 0, out, 32 - raw.length, raw.length);
        }
        return out;
    }
}
