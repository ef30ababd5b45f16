package com.melrerex.gzmetro.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.activity.LastTrainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The last train between two stations of one line counts only the trains running that way. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LastServiceTimeTest {

    @Test
    public void lastTrainIsTheOneRunningTowardsTheDestination() throws Exception {
        // line 1: 江畔路 (4) -> 中心广场 (3) runs towards 花城西 (last 23:03); towards 科学园 the last is 23:08
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LastTrainActivity.class);
        intent.putExtra("from_station", 4);
        intent.putExtra("to_station", 3);
        Activity last = Starter.open(intent);
        assertEquals("23:03", ((TextView) last.findViewById(R.id.tv_lastTime)).getText().toString());
    }
}
