/*
 * Answers route and timetable questions about metro stations by querying LogicControl for
 * line–station relations, stations, lines and service times. The lines two stations share
 * (getLineIds) feed direction finding, and direction finding feeds the last-train lookup. A
 * station's order on a line decides whether travel is ascending or descending, and the line's
 * first or last station then becomes the terminus for that direction. Transfer checks read a JSON
 * document cached by CacheUtil under the key "APP.TRANSFER_DESCN". The nearby-station search uses
 * a partial bubble sort that moves the closest stations to the end of the list. Every member is
 * static, and the only shared state is the public static arrays.
 */
package com.melrerex.gzmetro.service;

import android.location.Location;
import android.location.LocationManager;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineDirection;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationServiceTime;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.cache.CacheUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadMapUtils {

    /**
     * 隐藏线路id
     */
    public static int[] NO_DISPLAY_LINE = {
        3, 4, 14,
        17
    };
    /**
     * Station ids belonging to tram line one; the array must stay in ascending order because
     * isTHZ1Station searches it with Arrays.binarySearch.
     */
    public static int[] THZ1_STATION = {216, 217, 218, 219, 220, 221, 222, 223, 224, 225, 226};

    /**
     * Each row holds a from station id, a to station id, an integer and a readable label, and
     * every station pair is listed once in each direction.
     */
    public static Object OUTSIDE_TRANSFER[][] = new Object[][]{
        // 【广州塔（有轨）,广州塔】
        new Object[]{225, 52, 1, "广州塔（有轨）-广州塔"},
        new Object[]{52, 225, 1, "广州塔-广州塔（有轨）"},
        // 【万胜围（有轨）,万胜围】
        new Object[]{226, 76, 1, "万胜围（有轨）-万胜围"},
        new Object[]{76, 226, 1, "万胜围-万胜围（有轨）"},
        // 【广州南站,广州南站】
        new Object[]{42, 328, 1, "广州南站-广州南站（佛山二号线）"},
        new Object[]{328, 42, 1, "广州南站（佛山二号线）-广州南站"},
        // 【地铁香雪,香雪】
        new Object[]{277, 169, 1, "地铁香雪-香雪"},
        new Object[]{169, 277, 1, "香雪-地铁香雪"},
        // 【地铁水西,水西】
        new Object[]{282, 254, 1, "地铁水西-水西"},
        new Object[]{254, 282, 1, "水西-地铁水西"},
        // 【地铁长平,长平】
        new Object[]{285, 255, 1, "地铁长平-长平"},
        new Object[]{255, 285, 1, "长平-地铁长平"},
        // 【虫雷 岗,虫雷 岗】
        new Object[]{126, 330, 2, "虫雷 岗-虫雷 岗（有轨）"},
        new Object[]{330, 126, 2, "虫雷 岗（有轨）-虫雷 岗"},};

    /**
     * 获取相同的线路
     *
     * @param fromStationid
     * @param toStationid
     * @return
     */
    public static Set<Integer> getLineIds(int fromStationid, int toStationid) {
        // A set is used because both stations can have several relations on the same line number,
        // and the line should be reported once.
        Set<Integer> allLineIdList = new HashSet<>();
        List<LineStation> fromLineStations = LogicControl.getLineStationWithStationid(fromStationid);
        List<LineStation> toLineStations = LogicControl.getLineStationWithStationid(toStationid);
        for (LineStation fLineStation : fromLineStations) {
            for (LineStation tLineStation : toLineStations) {
                // 相同地铁线
                if (fLineStation.getLineNumber() == tLineStation.getLineNumber()) {
                    allLineIdList.add(fLineStation.getLineNumber());
                }
            }
        }

        return allLineIdList;
    }

    /**
     * 是否是相同的线路
     *
     * @param fromStationid
     * @param toStationid
     * @return
     */
    public static boolean isSameLine(int fromStationid, int toStationid) {
        Set<Integer> lines = getLineIds(fromStationid, toStationid);
        // True as soon as the two stations share at least one line number.
        return lines.size() > 0;
    }

    /**
     * 获取线路方向信息
     *
     * @param fromStationid
     * @param toStationid
     * @return
     */
    public static List<LineDirection> getLineDirection(int fromStationid, int toStationid) {
        // Builds one LineDirection per shared line, so stations with no common line give an empty
        // list.
        Set<Integer> lines = getLineIds(fromStationid, toStationid);
        List<LineDirection> directions = new ArrayList<LineDirection>();
        LineDirection temp;
        for (Integer lineId : lines) {
            temp = getLineDirection(lineId, fromStationid, toStationid);
            directions.add(temp);
        }
        return directions;
    }

    /**
     * 获取指定线路的方向
     *
     * @param lineId
     * @param fromStationid
     * @param toStationid
     * @return
     */
    public static LineDirection getLineDirection(int lineId, int fromStationid, int toStationid) {
        LineDirection direction = new LineDirection();
        direction.setLineId(lineId);
        // -1 marks a station not yet found on the line; if both orders stay -1, the comparison
        // below is false and the descending branch is taken.
        direction.setStartStationOrder(-1);
        direction.setEndStationOrder(-1);
        //查询该线路的站点
        List<LineStation> dlineStations = LogicControl.getRelationWithLineNumber(lineId);
        List<Station> stations = new ArrayList<Station>();
        // The first and last entries collected here become the termini below, so the order in
        // which getRelationWithLineNumber returns relations decides which ends are used.
        for (LineStation tempDline : dlineStations) {
            Station dataStation = LogicControl.getStationWithId(tempDline.getStationId());
            // Relations whose station has no data are skipped, so they can neither set an order
            // nor become a terminus.
            if (dataStation.isNotNull()) {
                if (dataStation.getStationId() == fromStationid) {
                    direction.setStartStationOrder(tempDline.getOrder());
                }
                if (dataStation.getStationId() == toStationid) {
                    direction.setEndStationOrder(tempDline.getOrder());
                }
                stations.add(dataStation);
            }
        }
        // 修改起始站和终点站的信息
        if (stations.size() > 0) {
            // Example: origin order 3 and destination order 7 is ascending, so the first station
            // is the start and the last is the terminus; equal orders fall through to the
            // descending branch.
            if (direction.getStartStationOrder() < direction.getEndStationOrder()) {
                // 升序：起始站为第一个，终点站为最后一个
                direction.setStationId(stations.get(0).getStationId());
                direction.setToStationId(stations.get(stations.size() - 1).getStationId());
            } else {
                // 降序：起始站为最后一个，终点站为第一个
                direction.setToStationId(stations.get(0).getStationId());
                direction.setStationId(stations.get(stations.size() - 1).getStationId());
            }
        }

        return direction;
    }

    /**
     * 获取最后班次时间
     *
     * @param fromStationid
     * @param toStationid
     * @return
     */
    public static StationServiceTime getLastServiceTime(int fromStationid, int toStationid) {
        // Holds the service with the latest end time seen so far; listTime is that end time in its
        // normalised form.
        StationServiceTime fintalResult = null;
        String listTime = null;
        // 获取方向
        List<LineDirection> lineDirectionList = RoadMapUtils.getLineDirection(fromStationid, toStationid);
        // 遍历所有方向 寻找最后班次
        for (LineDirection Direction : lineDirectionList) {
            // Service records for the origin station on this direction's line.
            List<StationServiceTime> serviceTimes = LogicControl.getServiceTimeList(Direction.getLineId(), fromStationid);
            // 遍历当前方向的所有班次记录
            for (StationServiceTime serviceTime : serviceTimes) {
                // Order of the service's own terminus on this line, or -1 when that terminus is
                // not found on it.
                int toStationOrder = getLineStationOrder(Direction.getLineId(), serviceTime.getToStationId());
                // Full-width colons are replaced so isHourMinuteTime can match the time, and the
                // normalised text is written back into the record itself.
                String temp = serviceTime.getEndTime().replaceAll("：", ":");
                serviceTime.setEndTime(temp);
                // 前-后 && 前-目标 || 后-前 && 后-目标
                if ((Direction.getStartStationOrder() >= Direction.getEndStationOrder()
                        && Direction.getEndStationOrder() >= toStationOrder)
                        || (Direction.getStartStationOrder() <= Direction.getEndStationOrder()
                        && Direction.getEndStationOrder() <= toStationOrder)) {
                    // Only services whose terminus is at or beyond the destination in the travel
                    // direction reach this point; for example, start 5, end 2 and terminus 1
                    // passes, while terminus 3 fails because 2 >= 3 is false. The first qualifying
                    // service is taken unconditionally, and later ones replace it only when
                    // strictly later, so ties keep the one found first.
                    if (listTime == null || serviceTimeCompare(serviceTime.getEndTime(), listTime)) {
                        fintalResult = serviceTime;
                        listTime = serviceTime.getEndTime();
                    }
                }
            }
        }

        // Null when there is no shared line or no service qualifies.
        return fintalResult;
    }

    /**
     * 获取共营线路
     * 同一线路编号（号/路）的站点只保留一个
     */
    public static List<LineStation> getOfficeLineStations(int stationId) {
        List<LineStation> lineStations = LogicControl.getRelationWithStationId(stationId);
        //过滤相同的地铁线路站点
        List<LineStation> newLinestations = new ArrayList<LineStation>();
        if (lineStations != null) {
            for (int i = 0; i < lineStations.size(); i++) {
                // Relations are grouped by the line's getLineNo rather than by line number, so
                // different line numbers that share a lineNo collapse into the first one seen.
                Line currentLine = LogicControl.getLineWithNumber(lineStations.get(i).getLineNumber());
                boolean contain = false;

                // Linear scan over the relations already kept; the result keeps the first relation
                // of each lineNo in the original order.
                for (LineStation lineStation : newLinestations) {
                    Line tempLine = LogicControl.getLineWithNumber(lineStation.getLineNumber());
                    //号/路的关系
                    if (tempLine != null && CommonUtils.equals(tempLine.getLineNo(), currentLine.getLineNo())) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    newLinestations.add(lineStations.get(i));
                }
            }

        }
        // Empty when the station has no relation list.
        return newLinestations;
    }

    /**
     * 比较时间大小，one晚于two时返回true

     * @param one
     * @param two
     * @return
     */
    public static boolean serviceTimeCompare(String one, String two) {
        //排除第二天凌晨的时间
        if (one != null && two != null) {
            // Both times are shifted first so that times just after midnight sort after evening
            // times: comparing "00:30" with "23:50" compares "24:30" with "23:50" and returns
            // true.
            one = serviceTimeTransfer(one);
            two = serviceTimeTransfer(two);
            // Plain string comparison, which orders two times of equal width correctly, such as
            // "22:10" against "24:05".
            if (one.compareTo(two) > 0) {
                return true;
            } else {

                return false;
            }
        } else {
            // A null on either side gives false, which is why getLastServiceTime handles a null
            // listTime separately.
            return false;
        }
    }

    /**
     * 将0-2点修改为 24-26点的时间，方便做时间判断
     * 主要针对班次时间
     *
     * @param time
     */
    public static String serviceTimeTransfer(String time) {
        // Text that is null or not in H:MM or HH:MM form is returned unchanged.
        if (time != null
                && isHourMinuteTime(time)) {
            // Hours below 3 get 24 added and the minute part is kept as written, so "02:15"
            // becomes "26:15" and "1:05" becomes "25:05".
            String[] str = time.split(":");
            /**对0-2点进行加24处理**/
            if (Integer.valueOf(str[0]).intValue() < 3) {
                str[0] = String.valueOf(Integer.valueOf(str[0]).intValue() + 24);
                time = new StringBuilder(str[0]).append(":").append(str[1]).toString();
            }
        }
        return time;
    }

    /**
     * 是否为小时分钟的时间格式
     *
     * @param text
     */
    private static boolean isHourMinuteTime(String text) {
        // matches() requires the whole string to fit: a one- or two-digit hour starting with 0 to
        // 2, a colon, then one or two minute digits. The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile("[0-2]?[0-9]\\:[0-5]?[0-9]");
        return pattern.matcher(text).matches();
    }

    /**
     * 获取站点在指定线路的序号
     *
     * @param lineId
     * @param stationId
     * @return
     */
    public static int getLineStationOrder(Integer lineId, Integer stationId) {
        // Stays -1 when the station has no relation on the given line; the first matching relation
        // wins.
        int order = -1;
        List<LineStation> lineStationList = LogicControl.getLineStationWithStationid(stationId);
        for (LineStation lineStation : lineStationList) {
            if (lineStation.getLineNumber() == lineId) {
                order = lineStation.getOrder();
                break;
            }
        }
        return order;
    }

    /**
     * 获取共营所有开通的站点
     *
     * @param line
     * @return
     */
    public static List<Station> getOfficeStations(int line) {
        List<Station> stationList = new ArrayList<Station>();
        // Station ids shared by these lines are added only once.
        List<Line> LineList = LogicControl.getMasterAndBranchLine(line);
        Set<Integer> stationIdSet = new HashSet<Integer>();
        for (Line line2 : LineList) {
            List<LineStation> lineStationList = LogicControl.getRelationWithLineNumber(line2.getNumber());
            if (lineStationList != null) {
                for (LineStation lineStation : lineStationList) {
                    // An id is marked as seen before the open check, so a closed station is
                    // skipped on every later line as well.
                    if (!stationIdSet.contains(lineStation.getStationId())) {
                        stationIdSet.add(lineStation.getStationId());
                        Station station = LogicControl.getStationWithId(lineStation.getStationId());
                        if (station.isOpen()) {
                            stationList.add(station);
                        }
                    }
                }
            }
        }
        return stationList;
    }

    /**
     * 获取线路中所有开通的站点
     *
     * @param line
     * @return
     */
    public static List<Station> getLineStations(int line) {
        List<Station> stationList = new ArrayList<Station>();
        Set<Integer> stationIdSet = new HashSet<Integer>();
        List<LineStation> lineStationList = LogicControl.getRelationWithLineNumber(line);
        if (lineStationList != null) {
            for (LineStation lineStation : lineStationList) {
                if (!stationIdSet.contains(lineStation.getStationId())) {
                    stationIdSet.add(lineStation.getStationId());
                    Station station = LogicControl.getStationWithId(lineStation.getStationId());
                    // A null station is skipped along with closed ones.
                    if (station != null && station.isOpen()) {
                        stationList.add(station);
                    }
                }
            }
        }
        return stationList;
    }

    public static List<Station> getAllOpenStation() {
        // Closed stations are removed from the list returned by LogicControl itself; the index is
        // stepped back after each removal so the element that shifts into that slot is still
        // checked.
        List<Station> allStationlist = LogicControl.getAllStation();
        if (allStationlist != null) {
            for (int i = 0; i < allStationlist.size(); i++) {
                if (!allStationlist.get(i).isOpen()) {
                    allStationlist.remove(i);
                    i--;
                }
            }
        }
        // Never returns null; a missing list becomes an empty one.
        return allStationlist == null ? new ArrayList<Station>() : allStationlist;
    }

    /**
     * 获取所有已开通站点的数量
     *
     * @return
     */
    public static int getAllOpenStationCount() {
        // Uses the same in-place filtering as getAllOpenStation and returns only the remaining
        // size, or 0 when the list is missing.
        List<Station> allStationlist = LogicControl.getAllStation();
        if (allStationlist != null) {
            for (int i = 0; i < allStationlist.size(); i++) {
                if (!allStationlist.get(i).isOpen()) {
                    allStationlist.remove(i);
                    i--;
                }
            }
        }
        return allStationlist == null ? 0 : allStationlist.size();
    }

    /**
     * 获取给定坐标附近的站点
     *
     * @param location
     * @return
     */
    public static Station filterNearbyStations(Location location) {
        List<Station> allStationlist = LogicControl.getAllStation();
        List<Station> nearbyStations = new ArrayList<Station>();
        // Null when no station data is available.
        if (allStationlist == null || allStationlist.size() <= 0) {
            return null;
        }
        // With a count of 1, only one bubble pass runs, which moves the single nearest station to
        // the last index and leaves the rest unordered.
        sortStations(allStationlist, location, 1);
        int nearByCount = 1;
        if (allStationlist.size() >= nearByCount) {
            //获取最近的站点
            for (int i = 0; i < nearByCount; i++) {
                // i = 0 reads the last element, which is the nearest station after the sort.
                Station station = allStationlist.get(allStationlist.size() - i - 1);
                // If the nearest station is closed, nothing is added and the method returns null
                // without trying the next-nearest station.
                if (station.isOpen()) {
                    nearbyStations.add(station);
                }
            }
            if (nearbyStations.isEmpty()) {
                return null;
            }
            /**过滤距离最近的站点**/
            Station station = nearbyStations.get(0);
            // Distances between the kept candidates and the given location are measured with
            // Location.distanceTo, in metres.
            Location stationLcation = new Location(LocationManager.GPS_PROVIDER);
            stationLcation.setLatitude(station.getLatitude());
            stationLcation.setLongitude(station.getLongitude());
            float sDistance = stationLcation.distanceTo(location);

            station = nearbyStations.get(nearbyStations.size() - 1);
            stationLcation = new Location(LocationManager.GPS_PROVIDER);
            stationLcation.setLatitude(station.getLatitude());
            stationLcation.setLongitude(station.getLongitude());
            float eDistance = stationLcation.distanceTo(location);
            // The farthest kept candidate is dropped when it is more than 500 m farther away than
            // the first one.
            if (eDistance - sDistance > 500) {
                nearbyStations.remove(nearbyStations.size() - 1);
            }
        } else {
            //站点数少于所需数量时
            for (int i = 0; i < allStationlist.size(); i++) {
                nearbyStations.add(allStationlist.get(allStationlist.size() - i - 1));
            }
        }
        // The first kept candidate is the nearest open station.
        return nearbyStations.get(0);
    }

    /**
     * 将离给定坐标最近的count个站点按距离排到列表末尾
     *
     * @param stations
     * @param location
     * @param count
     */
    public static void sortStations(List<Station> stations, Location location, int count) {
        if (stations == null) {
            return;
        }
        float point1;
        float point2;
        Location stationLcation;

        // Limits the number of passes to the list size, so a count larger than the list sorts it
        // fully.
        int sortCount = stations.size() >= count ? count : stations.size();

        boolean tag;
        // Each pass i bubbles the closest remaining station to index size-1-i, which leaves the
        // list in descending distance. Example: distances [300, 100, 500] after one pass become
        // [300, 500, 100].
        for (int i = 0; i < sortCount; i++) {
            tag = true;
            for (int j = 0; j < stations.size() - 1 - i; j++) {
                Station station = stations.get(j);
                stationLcation = new Location(LocationManager.GPS_PROVIDER);
                stationLcation.setLatitude(station.getLatitude());
                stationLcation.setLongitude(station.getLongitude());
                // Distances are recomputed for every comparison, and each comparison builds two
                // new Location objects.
                point1 = stationLcation.distanceTo(location);

                Station station2 = stations.get(j + 1);
                stationLcation = new Location(LocationManager.GPS_PROVIDER);
                stationLcation.setLatitude(station2.getLatitude());
                stationLcation.setLongitude(station2.getLongitude());
                point2 = stationLcation.distanceTo(location);
                if (point1 < point2) {
                    stations.set(j, station2);
                    stations.set(j + 1, station);
                    tag = false;
                }
            }
            // A pass with no swap means the remaining prefix is already in order, so sorting stops
            // early.
            if (tag) {
                break;
            }
        }
    }

    /**
     * 获取两个站之间的线路
     *
     * @param stationA
     * @param stationB
     * @return 如果没有线路则返回空的Line对象
     */
    public static Line getLineWithStation2(Station stationA, Station stationB) {
        // A two-station path is used, so stationA is found at index 0 and stationB comes right
        // after it.
        List<Station> list = new ArrayList<Station>();
        list.add(stationA);
        list.add(stationB);
        return getLineWithStation2(stationA, stationB, list);
    }

    /**
     * 是否为有轨电车一号线的某一站
     *
     * @param stationId
     * @return
     */
    private static boolean isTHZ1Station(int stationId) {
        // Relies on THZ1_STATION being sorted.
        return Arrays.binarySearch(THZ1_STATION, stationId) >= 0;
    }

    /**
     * 是否为站外换乘的站点
     *
     * @param stationId
     * @return
     */
    public static boolean isOutsideStation(int stationId) {
        try {
            // The cached JSON holds a "data" array whose rows start with two station ids; a
            // station matches if it appears in either position. A parse failure is printed and
            // gives false.
            String parseText = CacheUtil.get("APP.TRANSFER_DESCN");
            JSONObject json = new JSONObject(parseText);
            JSONArray transferArray = json.optJSONArray("data");
            for (int i = 0; i < transferArray.length(); i++) {
                JSONArray subJa = (JSONArray) transferArray.get(i);
                // The casts expect the ids to be parsed as Integer values.
                if ((Integer) subJa.get(0) == stationId || (Integer) subJa.get(1) == stationId) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否为站外换乘
     *
     * @param fromStationid
     * @param toStationid
     * @return
     */
    public static boolean isOutsideTransfer(int fromStationid, int toStationid) {
        try {
            String parseText = CacheUtil.get("APP.TRANSFER_DESCN");
            JSONObject json = new JSONObject(parseText);
            JSONArray transferArray = json.optJSONArray("data");
            for (int i = 0; i < transferArray.length(); i++) {
                JSONArray subJa = (JSONArray) transferArray.get(i);
                // Unlike isOutsideStation, the order matters here: the row must list fromStationid
                // first and toStationid second.
                if ((Integer) subJa.get(0) == fromStationid && (Integer) subJa.get(1) == toStationid) {
                    return true;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 站外换乘的提示信息
     *
     * @param fromStationid
     * @param toStationid
     * @return
     */
    public static String outsideStatus(int fromStationid, int toStationid) {
        try {
            String parseText = CacheUtil.get("APP.TRANSFER_DESCN");
            JSONObject json = new JSONObject(parseText);
            JSONArray transferArray = json.optJSONArray("data");
            for (int i = 0; i < transferArray.length(); i++) {
                JSONArray subJa = (JSONArray) transferArray.get(i);
                if ((Integer) subJa.get(0) == fromStationid && (Integer) subJa.get(1) == toStationid) {
                    // The third element of the matching row is an index that is looked up against
                    // the "idx" field of the "textDescn" entries.
                    JSONArray textDescnArray = json.optJSONArray("textDescn");
                    for (int j = 0; j < textDescnArray.length(); j++) {
                        JSONObject subJson = (JSONObject) textDescnArray.get(j);
                        int index = (Integer) subJa.get(2);
                        if (index == subJson.optInt("idx")) {
                            //中英文切换
                            String key = MetroApp.getAppUtil()
                                    .isChinese() ? "text_cn" : "text_en";
                            String msg =
                                    subJson.optString(key);
                            return msg;
                        }
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The empty string means no row or text entry matched, or the JSON could not be parsed.
        return "";
    }

    /**
     * 获取两个站之间的线路
     *
     * @param stationA
     * @param stationB
     * @param stations 指定应使用的站点集合，因为站点的lineid有可能出现重复
     * @return 如果没有线路则返回空的Line对象
     */
    public static Line getLineWithStation2(Station stationA, Station stationB, List<Station> stations) {
        try {
            // Pairs of station 52 or station 76 with any tram-line-one station resolve directly to
            // line number 15, without consulting relations.
            if (stationA.getStationId() == 52 && isTHZ1Station(stationB.getStationId())
                    || stationB.getStationId() == 52 && isTHZ1Station(stationA.getStationId())) {
                // 广州塔与有轨电车站点之间
                return LogicControl.getLineWithNumber(15);
            } else if (stationA.getStationId() == 76 && isTHZ1Station(stationB.getStationId())
                    || stationB.getStationId() == 76 && isTHZ1Station(stationA.getStationId())) {
                // 万胜围与有轨电车站点之间
                return LogicControl.getLineWithNumber(15);
            }
        } catch (NullPointerException e) {
            MLog.exception(e);
        }
        Line line = null;

        // The loop does not break, so if stationA appears more than once in the path, its last
        // position is used.
        int stationAIndex = -1;
        for (int i = 0; i < stations.size(); i++) {
            if (stations.get(i).getStationId() == stationA.getStationId()) {
                stationAIndex = i;
            }
        }
        //寻找 当前站附近是否有只属于一条线路的站点
        if (stationAIndex != -1) {
            // First tries to settle the line using stations on the path next to A that belong to
            // only one line.
            line = LineWithStation2(stations, stationAIndex);
        }

        if (line != null) {
            return line;
        }

        ArrayList<LineStation> linesA = (ArrayList<LineStation>) LogicControl.getRelationWithStationId(stationA.getStationId());
        ArrayList<LineStation> linesB = (ArrayList<LineStation>) LogicControl.getRelationWithStationId(stationB.getStationId());

        //查看前一站是否只属于一条线路
        if (stationAIndex > 0 && linesB.size() > 1) {
            ArrayList<LineStation> subLines = (ArrayList<LineStation>) LogicControl.getRelationWithStationId(stations.get(stationAIndex - 1).getStationId());
            if (subLines.size() == 1) {
                //前一站只有一条线路
                for (int i = 0; i < subLines.size(); i++) {
                    // subLines has exactly one entry here, so this outer loop runs once.
                    Line lineA = LogicControl.getLineWithNumber(subLines.get(i).getLineNumber());
                    for (int j = 0; j < linesB.size(); j++) {
                        Line lineB = LogicControl.getLineWithNumber(linesB.get(j).getLineNumber());
                        if (lineA.getNumber() == lineB.getNumber()) {
                            return lineA;
                        }
                    }
                }
            }
        }

        // Fallback: the first line in A's relation order that B also serves.
        for (int i = 0; i < linesA.size(); i++) {
            Line lineA = LogicControl.getLineWithNumber(linesA.get(i).getLineNumber());
            for (int j = 0; j < linesB.size(); j++) {
                Line lineB = LogicControl.getLineWithNumber(linesB.get(j).getLineNumber());
                if (lineA.getNumber() == lineB.getNumber()) {
                    return lineA;
                }
            }
        }
        if (line == null) {
            // An empty Line rather than null is returned, and callers such as
            // getDirectionWithStartStation2 test it with isNotNull.
            return new Line();
        }
        return line;
    }

    /**
     * 寻找支线的stationIndex 站之前是否有支线站 获取 支线站的LineID
     *
     * @param stations
     * @return 支线的lineId
     */
    private static Line LineWithStation2(List<Station> stations, int stationAIndex) {
        // A station on only one line settles the answer immediately.
        ArrayList<LineStation> linesA = (ArrayList<LineStation>) LogicControl.getRelationWithStationId(stations.get(stationAIndex).getStationId());
        if (linesA.size() == 1) {
            return LogicControl.getLineWithNumber(linesA.get(0).getLineNumber());
        }
        // When A is the last station of the path, the search scans backward from the end, starting
        // with A itself, for a single-line station whose line is one of A's lines.
        if (stationAIndex == stations.size() - 1) {
            for (int i = stations.size() - 1; i >= 0; i--) {
                ArrayList<LineStation> subLines = (ArrayList<LineStation>) LogicControl.getRelationWithStationId(stations.get(i).getStationId());
                if (subLines.size() == 1 && inlineStationArray(linesA, subLines.get(0))) {
                    return LogicControl.getLineWithNumber(subLines.get(0).getLineNumber());
                }
            }
        } else {
            // Otherwise the search scans forward from A for the first single-line station that
            // shares one of A's lines.
            for (int i = stationAIndex; i < stations.size(); i++) {
                ArrayList<LineStation> linesB = (ArrayList<LineStation>) LogicControl.getRelationWithStationId(stations.get(i).getStationId());
                if (linesB.size() == 1) {
                    if (inlineStationArray(linesA, linesB.get(0))) {
                        return LogicControl.getLineWithNumber(linesB.get(0).getLineNumber());
                    }
                }
            }
        }
        // Null sends the caller on to the tie-break and intersection steps.
        return null;
    }

    /**
     * 判断线路中是否存在linestaion
     *
     * @return
     */
    private static boolean inlineStationArray(ArrayList<LineStation> list, LineStation lineStation) {
        // Relations are matched only by line number, ignoring station and order.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getLineNumber() == lineStation.getLineNumber()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取此线路从某个起始站I乘坐的方向，然后取线路中对应方向的终点站
     *
     * @param stationA
     * @param stationB
     * @return
     */
    public static Station getDirectionWithStartStation2(Station stationA, Station stationB) {
        List<Station> list = new ArrayList<Station>();
        list.add(stationA);
        list.add(stationB);
        // The two-station path means the line is chosen from A's and B's own relations, plus the
        // neighbouring stations on that path.
        return getDirectionWithStartStation2(stationA, stationB, list);
    }

    /**
     * 获取此线路从某个起始站I乘坐的方向，然后取线路中对应方向的终点站
     *
     * @param stationA
     * @param stationB
     * @param stations 指定应使用的站点集合，因为站点的lineid有可能出现重复
     * @return
     */
    public static Station getDirectionWithStartStation2(Station stationA, Station stationB, List<Station> stations) {
        // The line is chosen using the path context, so a branch line can be chosen when A and B
        // share several lines.
        Line line = getLineWithStation2(stationA, stationB, stations);
        if (line.isNotNull()) {
            //查询该线路的站点
            List<LineStation> dlineStations = LogicControl.getRelationWithLineNumber(line.getNumber());
            List<Station> stations2 = new ArrayList<Station>();
            int start = -1;
            int end = -1;
            // start and end are indexes into dlineStations, which includes closed stations, while
            // the returned terminus is taken from stations2, which holds only open stations.
            for (int i = 0; i < dlineStations.size(); i++) {

                Station dataStation = LogicControl.getStationWithId(dlineStations.get(i).getStationId());
                if (dataStation.isNotNull()) {
                    if (dataStation.getStationId() == stationA.getStationId()) {
                        start = i;
                    }
                    if (dataStation.getStationId() == stationB.getStationId()) {
                        end = i;
                    }
                    // 已开通站点才添加
                    if (dataStation.isOpen()) {
                        stations2.add(dataStation);
                    }
                }
            }
            // Example: start index 2 and end index 6 give the last open station; equal indexes, or
            // a station that was not found (-1 against a higher index still counts as ascending),
            // decide the branch purely by this comparison.
            if (start < end) {
                //升序，方向终点站是最后一个
                return stations2.get(stations2.size() - 1);
            } else {
                // 降序，方向终点站是第一个
                return stations2.get(0);
            }
        }
        // Null when the two stations share no line.
        return null;
    }
}
