/*
 * Robolectric tests of the partner cities' ride codes on the ride-code tab. Each test opens the
 * tab for an unsigned rider; agree picks a city, accepts its agreement and waits for its pay-ways
 * list, after which Riders.signed signs the rider for that city on the stub server. code picks the
 * city again and decodes the QR drawn in iv_qrcode. Hex codes are checked by their city bytes and
 * a signature over all but the last 64 bytes; the Shanghai record is checked by its length, phone
 * digits and MAC. Other tests cover an unsigned Nanchang rider, the trips screen and a metro-card
 * event. pick and position find a city's row in the picker dialog, and agree and code are shared
 * with QrCodePageTest.
 */
package com.melrerex.gzmetro.fragment.pageview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.fragment.PayTab;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.module.UnionMetro.bean.UnionCityShowBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.Sm2Utils;
import com.melrerex.gzmetro.stubserver.Riders;
import com.zenvono.library.util.CryptoUtil;
import java.util.Arrays;
import java.util.Base64;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The partner cities' ride codes for riders signed by test code (the server signs no one). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartnerCityCodesTest {

    /**
     * Each row holds the city code in the picker, the id Riders signs the rider with, and the hex
     * expected in bytes 1 to 3 of that city's code.
     */
    private static final String[][] SERVER_CODES = {{"beijing", "2019062500000011", "000011"}, {"nanjing", "2019101800000025", "000025"}};
    private static final String NANCHANG = "2019091200000079";
    private static final String SHANGHAI = "2019120300000021";

    @Test
    public void signedRiderGetsTheCodeOfBeijingNanjingAndShanghai() throws Exception {
        String phone = "13800138171";
        Activity main = PayTab.open(phone, false);
        for (String[] city : SERVER_CODES) {
            // The agreement comes first and the rider is signed afterwards, while the pay-ways
            // list still shows nothing signed.
            agree(main, city[0]);
            Riders.signed(phone, "1", city[1]);
            byte[] code = CommonUtils.hexString2byte(code(main, city[0]));
            assertEquals(city[2], CommonUtils.byte2hexString(Arrays.copyOfRange(code, 1, 4)));
            // The key is the 33 bytes just before the 64-byte signature: for a 200-byte code,
            // bytes 103 to 135 are the key, 136 to 199 the signature, and bytes 0 to 135 the
            // signed part.
            String issuer = CommonUtils.byte2hexString(Arrays.copyOfRange(code, code.length - 97, code.length - 64));
            assertTrue(Sm2Utils.Verify(Arrays.copyOf(code, code.length - 64), Arrays.copyOfRange(code, code.length - 64, code.length), issuer));
        }

        agree(main, "shanghai");
        Riders.signed(phone, "1", SHANGHAI);
        // Shanghai's code text is Base64, not hex.
        byte[] record = Base64.getDecoder().decode(code(main, "shanghai"));
        assertEquals(84, record.length);
        assertEquals((byte) 0x84, record[0]);
        // Bytes 2 to 7 give 12 hex digits: the 11-digit phone followed by a 0.
        assertEquals(phone + "0", CommonUtils.byte2hexString(Arrays.copyOfRange(record, 2, 8)));
        // The MAC is taken over the first 76 bytes with the key Riders gives for this phone and
        // city; its first 8 bytes must equal the record's last 8, and 76 + 8 = 84.
        byte[] mac = CryptoUtil.mac(CommonUtils.hexString2byte(Riders.processKey(phone, SHANGHAI)), Arrays.copyOf(record, 76));
        assertArrayEquals(Arrays.copyOf(mac, 8), Arrays.copyOfRange(record, 76, 84));
    }

    @Test
    public void nanchangRefusesTheUnsignedRiderAndListsTheSignedRidersTrips() throws Exception {
        String phone = "13800138172";
        Activity main = PayTab.open(phone, false);
        agree(main, "nanchang");
        // A second pick lands on the Nanchang page, where the unsigned rider sees the not-open
        // panel and no code.
        pick(main, "nanchang");
        Accounts.waitFor(() -> main.findViewById(R.id.ll_not_open).isShown());
        assertNull(((ImageView) main.findViewById(R.id.iv_qrcode)).getDrawable());

        Riders.signed(phone, "2", NANCHANG);
        // Switching to Guangzhou first makes code() change city again after the signing.
        pick(main, "guangzhou");
        assertNotNull(code(main, "nanchang"));
        // Adds a trip for this rider and city on the stub server, with two stations and a fare.
        Riders.rode(phone, NANCHANG, "八一广场", "南昌站", "3.00");
        View trips = main.findViewById(R.id.ll_application1);
        Accounts.waitFor(trips::isShown);
        trips.performClick();
        Activity records = Starter.open(shadowOf(main).getNextStartedActivity());
        // The records screen shows the fare given to Riders.rode as ¥3.00.
        Accounts.waitFor(() -> Starter.withText(records.getWindow().getDecorView(), "¥3.00") != null);
    }

    @Test
    public void theMetroCardEventFromAnotherCitysPageBringsBackTheGuangzhouMetroPage() throws Exception {
        Activity main = PayTab.open("13800138173", false);
        agree(main, "nanchang");
        pick(main, "nanchang");
        Accounts.waitFor(() -> main.findViewById(R.id.ll_not_open).isShown());
        // On another city's page the metro tab row is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tl_metro).getVisibility());

        // as UIMainActivity posts a web page's "open the ride code of a metro card"
        EventBus.getDefault().post(new UIMainBean("event", "{\"event\":\"open_qr_code_multiple_0303\"}"));
        // Runs whatever the event's handling posted to the main looper before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tl_metro).getVisibility());
    }

    /** The rider opens the city: its agreement, then its pay ways, where nothing is signed. */
    static void agree(Activity main, String city) throws Exception {
        pick(main, city);
        // Picking a city the rider has not agreed to starts the agreement screen, which
        // Starter.open creates from the intent.
        Activity agreement = Starter.open(shadowOf(main).getNextStartedActivity());
        agreement.findViewById(R.id.tv_next).performClick();
        // The pay-ways screen may be started after the click returns, hence the wait.
        Accounts.waitFor(() -> shadowOf(agreement).peekNextStartedActivity() != null);
        Activity payways = Starter.open(shadowOf(agreement).getNextStartedActivity());
        ListView unsigned = payways.findViewById(R.id.lv_unsign);
        // Returns only once the unsigned pay-ways list has rows.
        Accounts.waitFor(() -> unsigned.getAdapter().getCount() > 0);
    }

    /** The city's code as drawn on the ride-code tab. */
    static String code(Activity main, String city) throws Exception {
        pick(main, city);
        ImageView image = main.findViewById(R.id.iv_qrcode);
        // The drawable becomes a BitmapDrawable once the code is drawn, so the wait comes before
        // reading the bitmap.
        Accounts.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        return PayTab.decode(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    /** The city name on the ride-code tab opens the partner cities; the user taps the city once its state is in. */
    static void pick(Activity main, String city) throws Exception {
        main.findViewById(R.id.tv_city).performClick();
        // The picker is a dialog; its city list may not exist right after the click.
        Accounts.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_city) != null);
        ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.lv_city);
        // Waits until the city is listed and its row reports getHasSync true before tapping it.
        Accounts.waitFor(() -> position(cities, city) >= 0 && ((UnionCityShowBean) cities.getItemAtPosition(position(cities, city))).getHasSync());
        // The view is null and the id 0; the list passes the position to its item listener.
        cities.performItemClick(null, position(cities, city), 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Index of the first row that is a city, not a header, with this code, or -1. pick calls it
     * again for each check, so the index follows changes to the list.
     */
    private static int position(ListView cities, String city) {
        for (int i = 0; i < cities.getCount(); i++) {
            UnionCityShowBean row = (UnionCityShowBean) cities.getItemAtPosition(i);
            if (row.getIsCity() && city.equals(row.getCity().getCode())) {
                return i;
            }
        }
        return -1;
    }
}
