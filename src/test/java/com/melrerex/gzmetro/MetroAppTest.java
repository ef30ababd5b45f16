package com.melrerex.gzmetro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data update time (shown on the data page) stays once it is first read. */
@RunWith(RobolectricTestRunner.class)
public class MetroAppTest {

    @Test
    public void firstUpdateTimeIsKept() throws Exception {
        long first = MetroApp.getAppUtil().getLastUpdateTime();
        Thread.sleep(20);
        assertEquals(first, MetroApp.getAppUtil().getLastUpdateTime());
    }
}
