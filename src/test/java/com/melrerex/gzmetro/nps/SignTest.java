/*
 * Tests the two signing helpers against independent checks. The SM2 test uses a fixed private
 * scalar whose public key is built directly from the curve's generator. The RSA signature is
 * verified with the JDK's own SHA256withRSA.
 */
package com.melrerex.gzmetro.nps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.junit.Test;

/** The ride code's signatures with the user key that the server hands out ("userperkey"). */
public class SignTest {

    @Test
    public void sm2SignatureIs64BytesAndVerifiesOnlyForItsData() {
        BigInteger d = new BigInteger("128B2FA8BD433C6C068C8D803DFF79792A519A55171B1B650C23661D15897263", 16);
        // The public key is d·G on sm2p256v1 in compressed form (33 bytes), hex-encoded for
        // Verify.
        String publicKey = CommonUtils.byte2hexString(GMNamedCurves.getByName("sm2p256v1").getG().multiply(d).getEncoded(true));
        byte[] data = CommonUtils.hexString2byte("5152010001000101");
        // The hex of d starts with 1, so toString(16) keeps all 64 digits; a leading zero would be
        // dropped.
        byte[] sign = Sm2Utils.setSm2(data, d.toString(16));
        assertEquals(64, sign.length);
        assertTrue(Sm2Utils.Verify(data, sign, publicKey));
        // Flipping the lowest bit of the last byte must make the same signature fail.
        data[7] ^= 1;
        assertFalse(Sm2Utils.Verify(data, sign, publicKey));
    }

    @Test
    public void rsaSignatureIsSha256WithRsaUnderThePkcs8Key() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        byte[] data = CommonUtils.hexString2byte("0AFF");
        // getEncoded on a JDK RSA private key gives PKCS#8, the form the helper is handed as hex.
        byte[] sign = RSAUtil.sign(data, CommonUtils.byte2hexString(pair.getPrivate().getEncoded()));
        Signature verify = Signature.getInstance("SHA256withRSA");
        verify.initVerify(pair.getPublic());
        verify.update(data);
        assertTrue(verify.verify(sign));
    }
}
