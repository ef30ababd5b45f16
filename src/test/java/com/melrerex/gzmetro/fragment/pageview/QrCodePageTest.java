package com.melrerex.gzmetro.fragment.pageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.melrerex.gzmetro.fragment.PayTab;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.Sm2Utils;
import com.melrerex.gzmetro.stubserver.Riders;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodePageTest {

    private static final String NANNING = "2019030500000045";

    @Test
    public void riderOpensNanningAndShowsACodeSignedWithTheCitysPayKey() throws Exception {
        String phone = "13800138051";
        Activity main = PayTab.open(phone, false);
        PartnerCityCodesTest.agree(main, "nanning");

        Riders.signed(phone, "1", NANNING);
        byte[] code = CommonUtils.hexString2byte(PartnerCityCodesTest.code(main, "nanning"));
        assertEquals((byte) 0x80, code[0]);
        assertEquals(code.length - 3, ((code[1] & 0xff) << 8) | (code[2] & 0xff));
        assertEquals(0x15, code[code.length - 65]);
        String publicKey = CommonUtils.byte2hexString(Arrays.copyOfRange(code, 3 + 155, 3 + 188));
        assertTrue(Sm2Utils.Verify(Arrays.copyOf(code, code.length - 65), Arrays.copyOfRange(code, code.length - 64, code.length), publicKey));
    }
}
