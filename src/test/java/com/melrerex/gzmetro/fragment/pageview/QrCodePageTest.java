/*
 * Robolectric tests of the Nanning ride code. The first signs a rider through the tab, decodes the
 * hex code and checks its header byte, its two-byte length, a separator byte and the signature.
 * The second builds the code directly with QrcodeGenerate from a private key and a 200-byte static
 * block holding that key's public point.
 */
package com.melrerex.gzmetro.fragment.pageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.melrerex.gzmetro.fragment.PayTab;
import com.melrerex.gzmetro.module.UnionMetro.manager.nanning.NNQrcode;
import com.melrerex.gzmetro.module.UnionMetro.manager.nanning.QrcodeGenerate;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.Sm2Utils;
import com.melrerex.gzmetro.stubserver.Riders;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Base64;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodePageTest {

    /**
     * Id that Riders signs the rider with for Nanning.
     */
    private static final String NANNING = "2019030500000045";

    @Test
    public void riderOpensNanningAndShowsACodeSignedWithTheCitysPayKey() throws Exception {
        String phone = "13800138051";
        Activity main = PayTab.open(phone, false);
        PartnerCityCodesTest.agree(main, "nanning");

        Riders.signed(phone, "1", NANNING);
        byte[] code = CommonUtils.hexString2byte(PartnerCityCodesTest.code(main, "nanning"));
        assertEquals((byte) 0x80, code[0]);
        // Bytes 1 and 2 are the big-endian count of the bytes after them: a 300-byte code carries
        // 0x01 0x29, which is 297.
        assertEquals(code.length - 3, ((code[1] & 0xff) << 8) | (code[2] & 0xff));
        // The byte just before the 64-byte signature is 0x15 and is left out of both the signed
        // part and the signature.
        assertEquals(0x15, code[code.length - 65]);
        // The 33-byte public key sits at offset 155 of the static data, shifted by the 3 header
        // bytes.
        String publicKey = CommonUtils.byte2hexString(Arrays.copyOfRange(code, 3 + 155, 3 + 188));
        assertTrue(Sm2Utils.Verify(Arrays.copyOf(code, code.length - 65), Arrays.copyOfRange(code, code.length - 64, code.length), publicKey));
    }

    /** A pay key whose public X starts with a zero byte (about one rider in 256) still gives a signed code. */
    @Test
    public void nanningCodeIsMadeForAPublicKeyWithAShortX() throws Exception {
        BigInteger key = new BigInteger("3945208f7b2144b13f36e38ac6d39f95889393692860b51a42fb81ef4df7c697", 16);
        byte[] statics = new byte[200];
        // The compressed public point is 33 bytes and goes to offset 155, where the first test
        // reads the key.
        System.arraycopy(GMNamedCurves.getByName("sm2p256v1").getG().multiply(key).getEncoded(true), 0, statics, 155, 33);
        NNQrcode data = new NNQrcode();
        data.setPayPrivatelicKey(key.toString(16));
        data.setStaticInstData(Base64.getEncoder().encodeToString(statics));
        // The code is made without the app, from the data object alone.
        byte[] code = CommonUtils.hexString2byte(QrcodeGenerate.generateNNQrcode(data));
        String publicKey = CommonUtils.byte2hexString(Arrays.copyOfRange(code, 3 + 155, 3 + 188));
        assertTrue(Sm2Utils.Verify(Arrays.copyOf(code, code.length - 65), Arrays.copyOfRange(code, code.length - 64, code.length), publicKey));
    }
}
