/*
 * Converts between a raw 64-byte X-then-Y SM2 public key and its compressed point form. It wraps
 * the raw bytes in the fixed asn1 DER header and hands them to SM2PublicKeyASN1, then strips a
 * header of the same length on the way back. Failures inside the try blocks are logged and
 * reported as null.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.nanning.sm2;

import com.melrerex.gzmetro.util.MLog;

import org.bouncycastle.util.encoders.Hex;

/**
 * SM2 PublicKey
 * <p>
 * Engine: ECC Curve: sm2p256v1
 */
public class SM2PublicKey {

    // ASN.1 header of an SM2 public key, followed by the 64 bytes of X and Y
    final static String asn1 = "3059301306072A8648CE3D020106082A811CCF5501822D03420004";
    /**
     * Decoded once at class load; its length is the offset at which X begins in a full encoding.
     */
    final static byte[] asn1Hex = Hex.decode(asn1);

    public static byte[] compressed(byte[] publicXY) {
        byte[] pub = new byte[asn1Hex.length + 64];
        System.arraycopy(asn1Hex, 0, pub, 0, asn1Hex.length);
        // These copies sit outside the try, so a publicXY shorter than 64 bytes throws
        // ArrayIndexOutOfBoundsException to the caller instead of returning null.
        System.arraycopy(publicXY, 0, pub, asn1Hex.length, 64);
        try {
            SM2PublicKeyASN1 sm2PublicKeyASN1 = new SM2PublicKeyASN1(pub);
            byte[] publicKeyCompressed = sm2PublicKeyASN1.getCompressed();
            return publicKeyCompressed;
        } catch (Exception e) {
            MLog.exception(e);
        }
        return null;
    }

    public static byte[] getEncoded(byte[] publicKeyCompressed) {
        try {
            SM2PublicKeyASN1 sm2PublicKeyASN1FromCompressed = SM2PublicKeyASN1.getInstanceFromCompressed(publicKeyCompressed);
            byte[] pubEnd;
            if (sm2PublicKeyASN1FromCompressed != null) {
                pubEnd = sm2PublicKeyASN1FromCompressed.getEncoded();
            } else {
                // An empty array here makes the copy below throw, so a key that cannot be restored
                // ends in the catch and returns null.
                pubEnd = new byte[0];
            }
            byte[] b = new byte[64];
            // Skips asn1Hex.length bytes, relying on getEncoded writing a prefix of that same
            // length, and keeps the next 64 bytes as X then Y.
            System.arraycopy(pubEnd, asn1Hex.length, b, 0, b.length);
            return b;
        } catch (Exception e) {
            MLog.exception(e);
        }
        return null;
    }
}
