package com.melrerex.gzmetro.fragment.pageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.fragment.PayTab;
import com.melrerex.gzmetro.module.UnionMetro.bean.UnionCityShowBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.Sm2Utils;
import com.melrerex.gzmetro.stubserver.Riders;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodePageTest {

    private static final String NANNING = "2019030500000045";

    @Test
    public void riderOpensNanningAndShowsACodeSignedWithTheCitysPayKey() throws Exception {
        String phone = "13800138051";
        Activity main = PayTab.open(phone, false);
        pickNanning(main);
        Activity agreement = Starter.open(shadowOf(main).getNextStartedActivity());
        agreement.findViewById(R.id.tv_next).performClick();
        Accounts.waitFor(() -> shadowOf(agreement).peekNextStartedActivity() != null);
        Activity payways = Starter.open(shadowOf(agreement).getNextStartedActivity());
        ListView unsigned = payways.findViewById(R.id.lv_unsign);
        Accounts.waitFor(() -> unsigned.getAdapter().getCount() > 0);

        Riders.signed(phone, "1", NANNING);
        pickNanning(main);
        ImageView image = main.findViewById(R.id.iv_qrcode);
        Accounts.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        byte[] code = CommonUtils.hexString2byte(PayTab.decode(((BitmapDrawable) image.getDrawable()).getBitmap()));
        assertEquals((byte) 0x80, code[0]);
        assertEquals(code.length - 3, ((code[1] & 0xff) << 8) | (code[2] & 0xff));
        assertEquals(0x15, code[code.length - 65]);
        String publicKey = CommonUtils.byte2hexString(Arrays.copyOfRange(code, 3 + 155, 3 + 188));
        assertTrue(Sm2Utils.Verify(Arrays.copyOf(code, code.length - 65), Arrays.copyOfRange(code, code.length - 64, code.length), publicKey));
    }

    /** The city name on the ride-code tab opens the partner cities; the user taps Nanning once its state is in. */
    private static void pickNanning(Activity main) throws Exception {
        main.findViewById(R.id.tv_city).performClick();
        Accounts.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_city) != null);
        ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.lv_city);
        Accounts.waitFor(() -> position(cities) >= 0 && ((UnionCityShowBean) cities.getItemAtPosition(position(cities))).getHasSync());
        cities.performItemClick(null, position(cities), 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private static int position(ListView cities) {
        for (int i = 0; i < cities.getCount(); i++) {
            UnionCityShowBean row = (UnionCityShowBean) cities.getItemAtPosition(i);
            if (row.getIsCity() && "nanning".equals(row.getCity().getCode())) {
                return i;
            }
        }
        return -1;
    }
}
