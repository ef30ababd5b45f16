/*
 * Tests the line graph screen against the server set up by Starter.useServer: turning the screen
 * before its route search has finished, and sharing the route by mail. Both tests open
 * LineGraphActivity from station 1 to station 9 and differ only in the type extra.
 */
package com.melrerex.gzmetro.module.StationInfo.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.module.StationInfo.activity.LineGraphActivity;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LineGraphShareTest {

    @Test
    public void mapTurnedToLandscapeAndBackBeforeItsSearchIsUncovered() throws Exception {
        Starter.useServer();
        Activity graph = Starter.open(new Intent(RuntimeEnvironment.getApplication(), LineGraphActivity.class)
                .putExtra("type", 0).putExtra("from_station", 1).putExtra("to_station", 9));
        // The activity is told of each turn by calling onConfigurationChanged with the updated
        // configuration, then a second of main-looper time passes.
        for (String turn : new String[] {"+land", "+port"}) {
            RuntimeEnvironment.setQualifiers(turn);
            graph.onConfigurationChanged(graph.getResources().getConfiguration());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // ll_front ends transparent, so turning to landscape and back leaves the map uncovered.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) graph.findViewById(R.id.ll_front).getBackground()).getColor());
    }

    @Test
    public void sharingTheRouteByMailOpensAMailApp() throws Exception {
        Starter.useServer();
        Activity graph = Starter.open(new Intent(RuntimeEnvironment.getApplication(), LineGraphActivity.class)
                .putExtra("type", 1).putExtra("from_station", 1).putExtra("to_station", 9));
        // The share control is looked up again until it exists, since it appears only after the
        // screen's setup.
        Accounts.waitFor(() -> graph.findViewById(R.id.ll_share) != null);
        graph.findViewById(R.id.ll_least_time).performClick();
        // A price ending in 元 means the route search has finished, so the shared text has a route
        // to describe.
        Accounts.waitFor(() -> ((TextView) graph.findViewById(R.id.tv_price)).getText().toString().endsWith("元"));
        graph.findViewById(R.id.ll_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_email).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is a chooser, and the mail intent it offers is its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        // The mail intent is a bare mailto: address, and its text names the end station of the
        // route.
        assertEquals(true, mail.getStringExtra(Intent.EXTRA_TEXT).contains("南洲"));
    }
}
