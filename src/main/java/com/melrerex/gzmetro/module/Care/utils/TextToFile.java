/*
 * Builds Chinese announcement sentences about a metro station and passes each one to
 * VoiceBaseActivity.appendFile under a key: "ChooseNextStation", "StationServiceTime",
 * "StationDetailEnter" or "Devices". All station, line, time, category and device data comes from
 * static LogicControl lookups, and the class keeps no state between calls. The service-time method
 * merges per-direction time rows by line number before writing sentences. The two device methods
 * drop devices whose category lookup is null, group the rest by category id in first-seen order,
 * and move the group named 其他 to the end. They then write one location sentence per group.
 */
package com.melrerex.gzmetro.module.Care.utils;

import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.LineStationServiceTime;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationServiceTime;
import com.melrerex.gzmetro.module.Care.activity.VoiceBaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文字转语音
 */
public class TextToFile {

    /**
     * Writes a single sentence naming the chosen start station and asking for a destination;
     * station must be non-null.
     */
    public static void setChooseStationInfo(VoiceBaseActivity context, Station station) {
        String content = "您已选择" + station.getNameCN() + "作为起点，请选择目的站点。";
        context.appendFile("ChooseNextStation", content);
    }

    /**
     * Writes one "StationServiceTime" entry per line serving the station, then one combined
     * "StationDetailEnter" entry. The combined entry holds the line-membership sentence followed
     * by every line's timetable.
     */
    public static void setStationEnterInfo(VoiceBaseActivity context, int stationId) {

        Station station = LogicControl.getStationWithId(stationId);

        List<LineStation> lineStationList = LogicControl.getLineStationWithStationid(station.getStationId());

        StringBuilder lineStationEnterSb = null;

        // With two or more LineStation rows the station is described as a transfer station, with
        // line names joined by 和. For lines A and B this gives "<station>是A和B的换乘站。". The else
        // branch reads index 0, so it assumes at least one row.
        if (lineStationList.size() > 1) {
            StringBuilder lineString = new StringBuilder();
            for (int i = 0; i < lineStationList.size(); i++) {
                Line l = LogicControl.getLineWithNumber(lineStationList.get(i).getLineNumber());

                if (i == 0) {
                    lineString = new StringBuilder(l.getLineCN());
                } else {
                    lineString.append("和");
                    lineString.append(l.getLineCN());
                }
            }
            lineStationEnterSb = new StringBuilder(station.getNameCN() + "是" + lineString + "的换乘站。");
        } else {
            Line l = LogicControl.getLineWithNumber(lineStationList.get(0).getLineNumber());
            lineStationEnterSb = new StringBuilder(station.getNameCN() + "是" + l.getLineCN() + "的站点。");
        }


        List<StationServiceTime> stationServiceTimeList = LogicControl.getServiceTimeWithStationId(station.getStationId());

        // With no service-time rows nothing is written at all, and the line-membership sentence
        // built above is discarded.
        if (stationServiceTimeList == null || stationServiceTimeList.size() == 0) {
            return;
        }

        List<LineStationServiceTime> lineStationServiceTimeList = new ArrayList<LineStationServiceTime>();

        for (int i = 0; i < stationServiceTimeList.size(); i++) {

            int isHave = 0;
            int whichIndex = 0;
            for (int j = 0; j < lineStationServiceTimeList.size(); j++) {
                if (lineStationServiceTimeList.get(j).getLine().getNumber() == stationServiceTimeList.get(i).getLineNumber()) {
                    isHave = 1;
                    whichIndex = j;
                }
            }

            Line l = LogicControl.getLineWithNumber(stationServiceTimeList.get(i).getLineNumber());

            if (isHave == 0) {
                lineStationServiceTimeList.add(new LineStationServiceTime(l, stationServiceTimeList.get(i)));
            } else {
                lineStationServiceTimeList.get(whichIndex).addTime(stationServiceTimeList.get(i), l.getNumber());
            }
        }

        for (int i = 0; i < lineStationServiceTimeList.size(); i++) {

            StringBuilder timeSb = new StringBuilder();

            Line l = lineStationServiceTimeList.get(i).getLine();

            timeSb.append(l.getLineName());

            ArrayList<StationServiceTime> arrStationServiceTime = lineStationServiceTimeList
                    .get(i).getList();

            // The line name is appended straight after the previous sentence in the combined text,
            // mirroring how timeSb starts.
            lineStationEnterSb.append(l.getLineName());

            for (int j = 0; j < arrStationServiceTime.size(); j++) {

                Station toStation = LogicControl
                        .getStationWithId(arrStationServiceTime.get(j)
                                .getToStationId());

                // Rows whose destination station lookup fails isNotNull are skipped, so a line can
                // end up with only the warning text.
                if (toStation.isNotNull()) {

                    String fromTime = arrStationServiceTime.get(j).getStartTime();

                    // Pads a single-digit hour, so "6:30" becomes "06:30" and is spoken below as
                    // "06点30分". Only the part before the first colon is checked.
                    if (fromTime.split(":")[0].length() == 1) {
                        fromTime = "0" + fromTime;
                    }

                    String toTime = arrStationServiceTime.get(j).getEndTime();

                    if (toTime.split(":")[0].length() == 1) {
                        toTime = "0" + toTime;
                    }

                    // The per-line text and the combined text receive identical direction and time
                    // phrases, built in the same order.
                    timeSb.append("开往");
                    timeSb.append(toStation.getName());
                    timeSb.append("方向的首班车时间为");
                    timeSb.append(fromTime.replace(":", "点"));
                    timeSb.append("分，末班车时间为");
                    timeSb.append(toTime.replace(":", "点"));
                    timeSb.append("分。");


                    lineStationEnterSb.append("开往");
                    lineStationEnterSb.append(toStation.getName());
                    lineStationEnterSb.append("方向的首班车时间为");
                    lineStationEnterSb.append(fromTime.replace(":", "点"));
                    lineStationEnterSb.append("分，末班车时间为");
                    lineStationEnterSb.append(toTime.replace(":", "点"));
                    lineStationEnterSb.append("分。");
                }
            }

            // Each per-line entry ends with the same last-train warning that the combined entry
            // receives after the loop.
            String warnTimeStart = "请于末班车前5分钟以上购票进站乘车，如需帮助请联系车站工作人员。";
            timeSb.append(warnTimeStart);

            // Called once per line group with the same key, so a two-line station appends two
            // "StationServiceTime" entries.
            context.appendFile("StationServiceTime", timeSb.toString());
        }

        String warnTimeEnd = "请于末班车前5分钟以上购票进站乘车，如需帮助请联系车站工作人员。";
        lineStationEnterSb.append(warnTimeEnd);

        // The combined entry is appended only after every per-line entry has been written.
        context.appendFile("StationDetailEnter",
                lineStationEnterSb.toString());
    }

    /**
     * The cast requires the lookup to return an ArrayList, and the filtering below removes items
     * from that list in place.
     */
    public static void setStationDevicesInfo(VoiceBaseActivity context, Station station) {
        ArrayList<ServiceDevice> deviceArray = (ArrayList<ServiceDevice>) LogicControl.getServiceDeviceWithStationId(station.getStationId());

        //数据过滤，筛选掉 categoryid 不存在于 category表中的 device
        Iterator<ServiceDevice> iterator = deviceArray.iterator();
        while (iterator.hasNext()) {
            ServiceDevice info = iterator.next();
            // Removing devices with a null category here means the later category lookups through
            // get(0) always find a category.
            if (LogicControl.getCategoryWithId(info.getCategoryId()).isNull()) {
                iterator.remove();
            }
        }

        ArrayList<ArrayList<ServiceDevice>> deviceGroupArray = groupsWithDeviceListArray2(deviceArray);

        ArrayList<ServiceDevice> otherDeviceArray = null;

        int whichArray = 0;

        boolean isExists = false;
        for (int i = 0; i < deviceGroupArray.size(); i++) {

            // Looks for the first group whose category Chinese name is 其他. Each group is
            // non-empty, so get(0) is safe.
            if ("其他".equalsIgnoreCase(LogicControl.getCategoryWithId(deviceGroupArray.get(i).get(0).getCategoryId()).getNameCN())) {
                otherDeviceArray = deviceGroupArray.get(i);
                whichArray = i;
                isExists = true;
                break;
            }
        }

        // Removes the 其他 group by index and re-adds it, so it is announced after all other
        // categories while the others keep their order.
        if (isExists == true) {
            deviceGroupArray.remove(whichArray);
            deviceGroupArray.add(otherDeviceArray);
        }


        for (ArrayList<ServiceDevice> sdfArray : deviceGroupArray) {

            StringBuilder locationString = new StringBuilder();

            // Joins the group's locations with a full-width comma; two devices at A and B give
            // "A，B".
            for (int i = 0; i < sdfArray.size(); i++) {

                ServiceDevice sdf = sdfArray.get(i);

                if (i == 0) {
                    locationString = new StringBuilder(sdf.getLocationCN());
                } else {
                    locationString.append("，");
                    locationString.append(sdf.getLocationCN());
                }
            }

            Category category = LogicControl.getCategoryWithId(sdfArray.get(0).getCategoryId());

            // The sentence is formed from the station name, the category name, 位于, the joined
            // locations and a help notice.
            String deviceLocation = station.getNameCNWithZhan() + category.getNameCN() + "位于" +
                    locationString +
                    "，如需帮助请联系车站工作人员。";

            // One "Devices" entry per category group, in group order.
            context.appendFile("Devices", deviceLocation);
        }
    }

    /**
     * Does the same as setStationDevicesInfo, but for Device records fetched with
     * getDeviceWithStationId and grouped by groupsWithDeviceListArray.
     */
    public static void setStationDevicesInfo2(VoiceBaseActivity context, Station station) {
        ArrayList<Device> deviceArray = (ArrayList<Device>) LogicControl.getDeviceWithStationId(station.getStationId());

        //数据过滤，筛选掉 categoryid 不存在于 category表中的 device
        Iterator<Device> iterator = deviceArray.iterator();
        while (iterator.hasNext()) {
            Device device = iterator.next();
            if (LogicControl.getCategoryWithId(device.getCategoryId()).isNull()) {
                iterator.remove();
            }
        }

        ArrayList<ArrayList<Device>> deviceGroupArray = groupsWithDeviceListArray(deviceArray);

        ArrayList<Device> otherDeviceArray = null;

        int whichArray = 0;

        boolean isExists = false;
        for (int i = 0; i < deviceGroupArray.size(); i++) {

            if ("其他".equalsIgnoreCase(LogicControl.getCategoryWithId(deviceGroupArray.get(i).get(0).getCategoryId()).getNameCN())) {
                otherDeviceArray = deviceGroupArray.get(i);
                whichArray = i;
                isExists = true;
                break;
            }
        }

        if (isExists == true) {
            deviceGroupArray.remove(whichArray);
            deviceGroupArray.add(otherDeviceArray);
        }


        for (ArrayList<Device> sdfArray : deviceGroupArray) {

            StringBuilder locationString = new StringBuilder();

            for (int i = 0; i < sdfArray.size(); i++) {

                Device device = sdfArray.get(i);

                if (i == 0) {
                    locationString = new StringBuilder(device.getLocationCN());
                } else {
                    locationString.append("，");
                    locationString.append(device.getLocationCN());
                }
            }

            Category category = LogicControl.getCategoryWithId(sdfArray.get(0).getCategoryId());

            String deviceLocation = station.getNameCNWithZhan() + category.getNameCN() + "位于" +
                    locationString +
                    "，如需帮助请联系车站工作人员。";

            context.appendFile("Devices", deviceLocation);
        }
    }

    /**
     * Groups devices by category id, keeping both first-appearance order of categories and input
     * order within a group. Categories 3, 5, 3 give [[d1, d3], [d2]]. A null or empty input
     * returns an empty list, and each device is compared against the first element of every
     * existing group.
     */
    private static ArrayList<ArrayList<ServiceDevice>> groupsWithDeviceListArray2(ArrayList<ServiceDevice> deviceList) {

        ArrayList<ArrayList<ServiceDevice>> groupsResult = new ArrayList<ArrayList<ServiceDevice>>();

        if (deviceList == null || deviceList.size() <= 0) {
            return groupsResult;
        }

        groupsResult.clear();
        for (ServiceDevice device2 : deviceList) {

            boolean hasGoGroup = false;
            for (ArrayList<ServiceDevice> deviceList2 : groupsResult) {
                if (deviceList2 != null && deviceList2.size() > 0) {
                    ServiceDevice device3 = deviceList2.get(0);
                    if (device2.getCategoryId() == device3.getCategoryId()) {
                        hasGoGroup = true;
                        deviceList2.add(device2);
                        break;
                    }
                }
            }
            if (!hasGoGroup) {
                ArrayList<ServiceDevice> deviceList2 = new ArrayList<ServiceDevice>();
                deviceList2.add(device2);
                groupsResult.add(deviceList2);
            }
        }
        return groupsResult;
    }

    /**
     * Does the same as groupsWithDeviceListArray2, but for Device. Null or empty input yields an
     * empty list, and every returned group holds at least one device.
     */
    private static ArrayList<ArrayList<Device>> groupsWithDeviceListArray(ArrayList<Device> deviceList) {

        ArrayList<ArrayList<Device>> groupsResult = new ArrayList<ArrayList<Device>>();

        if (deviceList == null || deviceList.size() <= 0) {
            return groupsResult;
        }

        groupsResult.clear();
        for (Device device2 : deviceList) {

            boolean hasGoGroup = false;
            for (ArrayList<Device> deviceList2 : groupsResult) {
                if (deviceList2 != null && deviceList2.size() > 0) {
                    Device device3 = deviceList2.get(0);
                    if (device2.getCategoryId() == device3.getCategoryId()) {
                        hasGoGroup = true;
                        deviceList2.add(device2);
                        break;
                    }
                }
            }
            if (!hasGoGroup) {
                ArrayList<Device> deviceList2 = new ArrayList<Device>();
                deviceList2.add(device2);
                groupsResult.add(deviceList2);
            }
        }
        return groupsResult;
    }
}
