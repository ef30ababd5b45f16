/*
 * Robolectric check of how PhotoTaker handles a camera result: a blank 64 x 64 bitmap is fed in
 * through onActivityResult, and the listener must report the can-not-recognize message.
 */
package app.face.capture;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.obdavio.sdk.wiiauth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhotoTakerTest {

    /** A camera photo runs the face crop and the safety check side by side, not a rejected task. */
    @Test
    public void aCameraPhotoIsJudgedByTheFaceCrop() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the anonymous listener store the outcome that the test then reads.
        final String[] failure = new String[1];
        PhotoTaker taker = new PhotoTaker(activity, new PhotoTaker.PhotoListener() {
            @Override
            public void onSuccess(String str) {
                // Marks a success with a distinct value, so the final assertion fails with a
                // readable result.
                failure[0] = "success";
            }

            @Override
            public void onFailure(String str) {
                failure[0] = str;
            }
        });
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        taker.onActivityResult(10086, Activity.RESULT_OK, data);
        // Polls up to 100 times, 50 ms apart (about 5 seconds), idling the main looper so
        // callbacks posted by background work get to run; the loop stops as soon as either
        // callback fires.
        for (int i = 0; i < 100 && failure[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(activity.getString(R.string.wa_photo_can_not_recognize), failure[0]);
    }
}
