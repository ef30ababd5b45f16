package com.melrerex.gzmetro.roadmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Location;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.service.RoadMapUtils;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local route search over the shipped network (travel_time, transfer_time, line_station). */
@RunWith(RobolectricTestRunner.class)
public class RoadMapTest {

    private static RoadMapQuerier.QueryResult route(RoadMap map, int from, int to) {
        return map.minTransferRoute(LogicControl.getStationWithId(from), LogicControl.getStationWithId(to));
    }

    @Test
    public void fewestChangesFirstThenTheQuickerWay() throws Exception {
        RoadMap map = new RoadMap();
        map.create(RuntimeEnvironment.getApplication());
        // one change either way (at 中心广场 or at 科学园): the quicker one via 中心广场
        RoadMapQuerier.QueryResult viaCentre = route(map, 1, 9);
        assertEquals(Arrays.asList(1, 2, 3, 8, 9), viaCentre.getRoute());
        assertEquals(1, viaCentre.getMinLength());
        // via 中心广场 and 南洲 is quicker but has two changes: one change at 科学园 wins
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 10, 9, 11, 12), route(map, 1, 12).getRoute());
        // along one line: no change
        RoadMapQuerier.QueryResult direct = route(map, 11, 5);
        assertEquals(Arrays.asList(11, 9, 10, 5), direct.getRoute());
        assertEquals(0, direct.getMinLength());
    }

    @Test
    public void lineIntoTheLastStationAndNoNearbyStationWhenTheNearestIsNotOpen() {
        // 北站 -> 云台山 -> 中心广场: the leg into 中心广场 rides line 2, though 中心广场 is first on line 1
        List<Station> route = Arrays.asList(LogicControl.getStationWithId(6), LogicControl.getStationWithId(7),
                LogicControl.getStationWithId(3));
        assertEquals(2, RoadMapUtils.getLineWithStation2(route.get(2), route.get(1), route).getNumber());

        // the rider stands at 莲花山, which is not open yet (the database is shared by this class's tests)
        Station lotus = LogicControl.getStationWithId(12);
        lotus.setOpen(false);
        LogicControl.updateStation(lotus);
        try {
            Location here = new Location("gps");
            here.setLatitude(lotus.getLatitude());
            here.setLongitude(lotus.getLongitude());
            assertNull(RoadMapUtils.filterNearbyStations(here));
        } finally {
            lotus.setOpen(true);
            LogicControl.updateStation(lotus);
        }
    }
}
