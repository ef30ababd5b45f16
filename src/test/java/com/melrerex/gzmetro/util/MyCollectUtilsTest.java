/*
 * Truncates the favourites file after init, then collects a line between two stations and expects
 * the success message and exactly one stored favourite.
 */
package com.melrerex.gzmetro.util;

import static org.junit.Assert.assertEquals;

import com.melrerex.gzmetro.model.Station;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites: an empty favourites file is made anew, so collecting still works. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectUtilsTest {

    private static Station station(int id, String name) {
        Station station = new Station();
        station.setStationId(id);
        station.setNameCN(name);
        return station;
    }

    @Test
    public void emptyFavouritesFileIsMadeAnew() throws Exception {
        MyCollectUtils.init();
        // Opening the stream and closing it without writing leaves the file at zero bytes.
        new FileOutputStream(MyCollectUtils.filePath).close();
        assertEquals("收藏成功", MyCollectUtils.addCollectLine(station(1, "花城西"), station(9, "南洲")));
        assertEquals(1, MyCollectUtils.getAllCollects().size());
    }
}
