/*
 * Robolectric tests of the ride-code tab's own entry code and of its screenshot warning.
 * PayTab.open signs a user in, signs them through Riders when asked, and leaves the main screen on
 * the ride-code tab. Tapping fragment_pay_login draws the code into pay_ticket_qrcode, and the
 * tests wait for that before decoding it back to text. The first test rebuilds the code's bytes,
 * parses them with QrCode, checks the trailing user data and verifies the signature with the key
 * QrCode reports. The second calls MetroQrCodeManager.getUserData directly. The third registers
 * Pictures as the media store and inserts a screenshot entry.
 */
package com.melrerex.gzmetro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.QrCode;
import com.melrerex.gzmetro.nps.Sm2Utils;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.UserSpUtils;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayFragmentTest {

    @Test
    public void signedRiderGetsAnEntryCodeSignedWithTheKeyOfTheCodeData() throws Exception {
        Activity main = PayTab.open("13800138001", true);
        main.findViewById(R.id.fragment_pay_login).performClick();
        ImageView image = main.findViewById(R.id.pay_ticket_qrcode);
        // Reading the bitmap needs a BitmapDrawable, so the test waits until the image holds one
        // before going on.
        Accounts.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        assertEquals("进站码", ((TextView) main.findViewById(R.id.pay_status_tv)).getText().toString());
        // The scanned text is "QR" followed by Base64; the next lines put 0x51 and 0x52 (ASCII Q
        // and R) back in front of the decoded body, so the byte string that is checked and signed
        // starts with them too.
        String text = PayTab.decode(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals("QR", text.substring(0, 2));
        byte[] body = Base64.decode(text.substring(2), Base64.DEFAULT);
        byte[] code = new byte[body.length + 2];
        code[0] = 0x51;
        code[1] = 0x52;
        System.arraycopy(body, 0, code, 2, body.length);
        String hex = CommonUtils.byte2hexString(code);
        QrCode card = new QrCode();
        // Skipping 12 hex digits drops the first 6 bytes; setIndustryData parses the rest and
        // returns true when it accepts it.
        assertTrue(card.setIndustryData(hex.substring(12)));
        // Dashes are removed from the stored id; the card's account number must be its first 16
        // characters, upper-cased.
        String userId = UserLoginInfoUtil.getUserId().replace("-", "");
        assertEquals(userId.substring(0, 16).toUpperCase(), card.getAccountNum());
        // after the code data: time, pay way (04 Alipay), 8 zero bytes, code type 00, user id length and bytes
        String user = hex.substring(12 + 150 + Integer.parseInt(card.getDefineLength(), 16) * 2 + 128, hex.length() - 128);
        // The first 4 bytes are a time in seconds, accepted within 300 seconds of the test's clock
        // either way.
        assertTrue(Math.abs(Long.parseLong(user.substring(0, 8), 16) - System.currentTimeMillis() / 1000) < 300);
        // The length byte "20" is 32, and the string must end right after the id's bytes.
        assertEquals("00" + "04" + "0000000000000000" + "00" + "20" + CommonUtils.byte2hexString(userId.getBytes()), user.substring(8));
        // The signature is the last 64 bytes, over every byte before them including the restored
        // "QR" prefix.
        byte[] signed = Arrays.copyOf(code, code.length - 64);
        byte[] sign = Arrays.copyOfRange(code, code.length - 64, code.length);
        assertTrue(Sm2Utils.Verify(signed, sign, card.getUserPublicKey()));
    }

    @Test
    public void aShortUserIdIsCountedInTwoHexDigitsInTheCodesUserData() throws Exception {
        UserSpUtils.putUserid("u-123456789"); // 10 bytes without the dash
        UserSpUtils.putToken("t");
        // Only the part after the first 10 hex digits is compared: the 8 of the time plus one
        // byte, the "00" that begins the compared part in the first test. The length "0a" is 10,
        // the byte count of "u123456789".
        String user = MetroQrCodeManager.getUserData(1, "1", 0);
        // after the time: pay way (04 Alipay), 8 zero bytes, code type 00, user id length and bytes
        assertEquals("04" + "0000000000000000" + "00" + "0a" + CommonUtils.byte2hexString("u123456789".getBytes()), user.substring(10));
    }

    @Test
    public void aScreenshotOfTheFirstShownRideCodeIsWarnedOf() throws Exception {
        // Registered before the main screen opens, so resolver calls on the media store authority
        // reach Pictures from the start.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        Activity main = PayTab.open("13800138002", true);
        main.findViewById(R.id.fragment_pay_login).performClick();
        ImageView image = main.findViewById(R.id.pay_ticket_qrcode);
        Accounts.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        ContentValues shot = new ContentValues();
        shot.put(MediaStore.Images.ImageColumns.DATA, "/sdcard/Pictures/Screenshots/Screenshot_20260101.png");
        // Dated one second after now, so the entry is newer than the moment the code was shown.
        shot.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis() + 1000);
        // Pictures keeps this row and notifies the observers of this URI.
        main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
        // the page's alert shows over the code, with its warning
        Accounts.waitFor(() -> main.findViewById(R.id.tv_close) != null && main.findViewById(R.id.tv_close).isShown());
        // Starter.withText searches the whole window for a view showing the warning string.
        assertNotNull(Starter.withText(main.getWindow().getDecorView(),
                MetroApp.getAppInstance().getString(R.string.pay_screenshot_warning)));
    }

    /** The phone's media store: keeps the last picture saved and tells its watchers. */
    public static final class Pictures extends ContentProvider {
        /**
         * Values of the latest insert; null until the first insert, and each insert replaces it.
         */
        private ContentValues last;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are exactly the requested projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Before any insert the cursor is empty.
            if (last != null) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // A requested column that the stored values lack comes out null, since
                    // ContentValues.get returns null for an absent key.
                    row[i] = last.get(projection[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            last = values;
            // Content observers registered on this URI learn of the new picture only through this
            // call.
            getContext().getContentResolver().notifyChange(uri, null);
            // Returns the collection URI itself, not a URI for a new row.
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining members report no type and no rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
