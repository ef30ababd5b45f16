package com.melrerex.gzmetro.activity;

import static com.melrerex.gzmetro.Starter.withText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import com.melrerex.gzmetro.Starter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** AR 找地铁 without a camera: the screen still opens and points at the chosen station. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ARActivityTest {

    @Test
    public void withoutACameraTheStationIsStillShown() throws Exception {
        Starter.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ARActivity.class);
        intent.putExtra("station_id", 3); // as ModuleUrl passes the nearest station
        Activity ar = Starter.open(intent);
        assertFalse(ar.isFinishing());
        assertNotNull(withText(ar.getWindow().getDecorView(), "中心广场"));
    }
}
