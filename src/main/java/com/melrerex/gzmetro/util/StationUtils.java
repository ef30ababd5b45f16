/*
 * Finds the open stations nearest a location by straight-line distance from Location.distanceTo.
 * sortStations partly bubble-sorts the list so nearer stations end up at its tail, and
 * filterNearbyStations reads that tail backwards so results come nearest first.
 */
package com.melrerex.gzmetro.util;

import android.location.Location;
import android.location.LocationManager;

import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.service.RoadMapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车站工具类
 */
public class StationUtils {
    /**
     * 过滤离location最近的站
     *
     * @param location 当前位置
     * @return 离location最近的站
     */
    public ArrayList<Station> filterNearbyStations(Location location) {
        return filterNearbyStations(location, 1);
    }

    /**
     * 遍历算法：
     * 计算离location最近的max个站，且这max个站中，最后一个站比第一个站距离超过500米的，剔除最后一个站（即max-1）
     *
     * @param location 当前位置
     * @param max      计算的站个数
     * @return 离location最近的max个站
     */
    public ArrayList<Station> filterNearbyStations(Location location, int max) {
        List<Station> allStations = RoadMapUtils.getAllOpenStation();
        if (allStations == null) {
            return null;
        }
        // Sorts the list in place; afterwards the last min(size, max) entries are the nearest
        // ones, with the very nearest last.
        sortStations(allStations, location, max);
        ArrayList<Station> nearbyStations = new ArrayList<>();
        if (allStations.size() >= max) {
            for (int i = 0; i < max; i++) {
                // Index size - 1 - i walks the sorted tail backwards, so nearbyStations.get(0) is
                // the nearest station.
                nearbyStations.add(allStations.get(allStations.size() - i - 1));
            }
            Station firstStation = nearbyStations.get(0);
            Location firstStationLocation = new Location(LocationManager.GPS_PROVIDER);
            firstStationLocation.setLatitude(firstStation.getLatitude());
            firstStationLocation.setLongitude(firstStation.getLongitude());
            float firstDist = firstStationLocation.distanceTo(location);

            Station lastStation = nearbyStations.get(nearbyStations.size() - 1);
            Location lastStationLocation = new Location(LocationManager.GPS_PROVIDER);
            lastStationLocation.setLatitude(lastStation.getLatitude());
            lastStationLocation.setLongitude(lastStation.getLongitude());
            float lastDist = lastStationLocation.distanceTo(location);
            // Only the farthest result is tested against the nearest: with max 3 and distances of
            // 200, 350 and 800 metres, 800 - 200 = 600 > 500, so two stations come back. With max
            // 1 both ends are the same station and nothing is dropped.
            if (lastDist - firstDist > 500) {
                nearbyStations.remove(nearbyStations.size() - 1);
            }
        } else {
            // With fewer stations than max, every station is returned nearest first and no
            // 500-metre check is made.
            for (int i = 0; i < allStations.size(); i++) {
                nearbyStations.add(allStations.get(allStations.size() - i - 1));
            }
        }
        return nearbyStations;
    }

    /**
     * 计算离location最近的max个站,剩余的站不再计算
     *
     * @param allStations 所有的开放中的站
     * @param location    当前位置
     * @param max         计算的站个数
     */
    public void sortStations(List<Station> allStations, Location location, int max) {
        if (allStations == null) {
            return;
        }
        // Each outer pass settles one more nearest station at the end, so only min(size, max)
        // passes are needed.
        int length = allStations.size() < max ? allStations.size() : max;
        for (int i = 0; i < length; i++) {
            boolean flag = true;
            for (int j = 0; j < allStations.size() - 1 - i; j++) {
                Station station = allStations.get(j);
                Location stationLocation = new Location(LocationManager.GPS_PROVIDER);
                stationLocation.setLatitude(station.getLatitude());
                stationLocation.setLongitude(station.getLongitude());
                float distance = stationLocation.distanceTo(location);

                Station nextStation = allStations.get(j + 1);
                Location nextStationLocation = new Location(LocationManager.GPS_PROVIDER);
                nextStationLocation.setLatitude(nextStation.getLatitude());
                nextStationLocation.setLongitude(nextStation.getLongitude());
                float nextDistance = nextStationLocation.distanceTo(location);
                // Swapping when the current station is nearer carries the nearest unsettled
                // station rightward to position size - 1 - i.
                if (distance < nextDistance) {
                    allStations.set(j, nextStation);
                    allStations.set(j + 1, station);
                    flag = false;
                }
            }
            // A pass without swaps means the list is already ordered farthest to nearest, so
            // further passes are skipped.
            if (flag) {
                break;
            }
        }
    }
}
