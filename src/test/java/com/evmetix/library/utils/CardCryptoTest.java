/*
 * Checks the card crypto helpers: 3DES with a two-part key, X9.19 and X9.9 MACs, RSA wrapping of
 * odd-parity keys, and SM2 signatures that a second verifier accepts. HexUtils converts between
 * hex strings and bytes throughout.
 */
package com.evmetix.library.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrerex.gzmetro.nps.CommonUtils;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import javax.crypto.Cipher;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.junit.Test;

/** DES / MAC answers made with openssl; RSA and SM2 checked against the JDK and the ride code's verifier. */
public class CardCryptoTest {

    /**
     * 32 hex characters make 16 bytes, that is, two DES keys.
     */
    private static final String KEY = "0123456789ABCDEFFEDCBA9876543210";

    @Test
    public void tripleDesUsesASixteenByteKeyAsK1K2K1() throws Exception {
        byte[] cipher = DesUtils.encryptBy3DesEcb(new byte[8], HexUtils.hexString2byte(KEY));
        assertEquals("08D7B4FB629D0885", HexUtils.byte2hexString(cipher));
        assertArrayEquals(new byte[8], DesUtils.decryptBy3DesEcb(cipher, HexUtils.hexString2byte(KEY)));
    }

    @Test
    public void macIsX919WithA16ByteKeyAndX99WithAnEightByteOne() {
        String data = "4E6F77206973207468652074696D6520666F7220616C6C20";
        assertEquals("E9086230CA3BE796", MacUtils.getMac(data, KEY));
        // The first 16 hex characters form an 8-byte key, which gives the X9.9 result.
        assertEquals("10E1F0F108341B6D", MacUtils.getMac(data, KEY.substring(0, 16)));
    }

    @Test
    public void rsaCipherOpensWithThePrivateKeyAndRandomKeysHaveOddParity() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // parsePublicKey yields the PKCS#1 RSAPublicKey structure, so the helper gets a bare key
        // in hex rather than a SubjectPublicKeyInfo.
        String pkcs1 = HexUtils.byte2hexString(SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded())
                .parsePublicKey().getEncoded());
        String key = RSAUtil.generateConformOddCheckHex(16);
        for (byte b : HexUtils.hexString2byte(key)) {
            // Every byte of the generated key must have an odd count of set bits, which is the DES
            // parity rule.
            assertEquals(1, Integer.bitCount(b & 0xff) % 2);
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The JDK opens the helper's cipher with PKCS#1 v1.5 padding and the private key; the
        // result must equal the key's hex exactly, including letter case.
        assertEquals(key, HexUtils.byte2hexString(rsa.doFinal(HexUtils.hexString2byte(RSAUtil.getCipher(key, pkcs1)))));
    }

    @Test
    public void sm2SignatureOfAHexDigestVerifiesWithTheRideCodeVerifier() {
        BigInteger d = new BigInteger("3945208F7B2144B13F36E38AC6D39F95889393692860B51A42FB81EF4DF7C5B8", 16);
        // The public key is d times the curve's base point, in compressed form, as the verifier
        // takes it.
        String publicKey = CommonUtils.byte2hexString(GMNamedCurves.getByName("sm2p256v1").getG().multiply(d).getEncoded(true));
        String digest = "0123456789ABCDEF0123456789ABCDEF";
        String sign = Sm2Utils.setSm2(digest, d.toString(16));
        // 128 hex characters are 64 bytes: r and s of 32 bytes each.
        assertEquals(128, sign.length());
        assertTrue(com.melrerex.gzmetro.nps.Sm2Utils.Verify(HexUtils.hexString2byte(digest), HexUtils.hexString2byte(sign), publicKey));
    }

    @Test
    public void sm2SignaturesWithShortRAndSValuesKeepTheir128HexCharacters() {
        String key = "3945208F7B2144B13F36E38AC6D39F95889393692860B51A42FB81EF4DF7C5B8";
        // about one signature in 128 has an r or s below 2^248
        for (int i = 0; i < 1000; i++) {
            // With about one signature in 128 affected, 1000 runs meet roughly eight short values,
            // so an output width that followed the values' size would almost surely fail here.
            assertEquals(128, Sm2Utils.setSm2("0123456789ABCDEF0123456789ABCDEF", key).length());
        }
    }
}
