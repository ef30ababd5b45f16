package com.melrerex.gzmetro.logic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Station codes of the shipped database: a transfer station has one code per line. */
@RunWith(RobolectricTestRunner.class)
public class StationCodeTest {

    @Test
    public void theCodeOfTheChosenLine() {
        // 中心广场 (3) is 0103 on line 1 and 0203 on line 2; -2 asks for every line
        assertEquals("0203", LogicControl.getStationCodeData(2, 3).get(0).getStationCode());
        assertEquals("0103", LogicControl.getStationCodeData(1, 3).get(0).getStationCode());
        assertEquals(2, LogicControl.getStationCodeData(-2, 3).size());
    }
}
