/*
 * Stores the line and station list as JSON in CacheUtil and derives three lookup tables from it:
 * station name by prefixed code, station code by name, and line code by station code. putData, or
 * importData which reads the bundled asset, must run before the getters find anything, because
 * each getter parses its table from the cache. Only station names are also held in memory, and
 * putData clears that memory so names from older data are not served.
 */
package com.melrerex.gzmetro.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.model.bean.LineStationBean;
import com.melrerex.gzmetro.model.bean.StationBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.cache.CacheUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LineStationUtils {

    private static final String KEY_DATA = "key_LineStationUtils_line_station";
    private static final String KEY_STATION = "key_LineStationUtils_station";
    private static final String KEY_STATION_NAME_CODE = "key_station_name_code";
    private static final String KEY_STATION_CODE_LINE = "key_station_code_line";
    private static final String KEY_VERSION = "key_LineStationUtils_version";

    /**
     * These caches live for the whole process. putData clears them, so names are looked up
     * again from the newly stored data.
     */
    private static Map<String, String> historyStation = new HashMap<>();
    private static Map<String, String> historyCodeName = new HashMap<>();

    public static void putData(String data) {
        // The raw data is stored before the tables are rebuilt, and the in-memory caches are
        // cleared last.
        CacheUtil.put(KEY_DATA, data);
        putCodeName(data);
        historyStation.clear();
        historyCodeName.clear();
    }

    public static String getData() {
        return CacheUtil.get(KEY_DATA);
    }

    public static String getVersion() {
        return CacheUtil.get(KEY_VERSION);
    }

    public static void putVersion(String version) {
        CacheUtil.put(KEY_VERSION, version);
    }

    public static void putCodeName(String data) {
        // Parses data as a list of LineStationBean and walks every child station. Name keys get an
        // "s" prefix for stationcode and a "b" prefix for bstationcode, so stationcode 12 with
        // bstationcode 34 yields keys s12 and b34. All three maps use put, so a repeated name or
        // code keeps the value from the last line visited.
        Map<String, String> hashMap = new HashMap<>();
        Map<String, String> map = new HashMap<>();
        Map<String, String> linemap = new HashMap<>();
        Gson gson = new Gson();
        List<LineStationBean> lineStationBeanList = gson.fromJson(data, new TypeToken<List<LineStationBean>>() {
        }.getType());
        for (LineStationBean lineStationBean : lineStationBeanList) {
            for (StationBean stationBean : lineStationBean.getChild()) {
                hashMap.put("s" + stationBean.getStationcode(), stationBean.getStationname());
                hashMap.put("b" + stationBean.getBstationcode(), stationBean.getStationname());
                map.put(stationBean.getStationname(), stationBean.getStationcode());
                linemap.put(stationBean.getStationcode(), lineStationBean.getLinecode());
            }
        }
        CacheUtil.put(KEY_STATION, JSONUtil.toString(hashMap));
        CacheUtil.put(KEY_STATION_NAME_CODE, JSONUtil.toString(map));
        CacheUtil.put(KEY_STATION_CODE_LINE, JSONUtil.toString(linemap));
    }

    public static String getStationName(String stationcode) {
        // The argument must carry the "s" or "b" prefix used by putCodeName. Only non-empty names
        // are served from memory; an unknown code stores null, which reads as empty next time, so
        // the cached table is parsed again.
        String stationname = historyStation.get(stationcode);
        if (!TextUtils.isEmpty(stationname)) {
            return stationname;
        }

        String data = CacheUtil.get(KEY_STATION);
        if (!TextUtils.isEmpty(data)) {
            Map<String, Object> map = JSONUtil.toMap(data);
            stationname = map.get(stationcode) == null ? null : map.get(stationcode)
                    .toString();
            historyStation.put(stationcode, stationname);
        }
        return stationname;
    }

    public static String getLineNumber(String stationcode) {
        // Codes are unprefixed here. The result is an empty string for an empty code, a missing
        // table or an unknown code, and the table is parsed on each call.
        if (TextUtils.isEmpty(stationcode)) {
            return "";
        }
        String number = "";
        String data = CacheUtil.get(KEY_STATION_CODE_LINE);
        if (!TextUtils.isEmpty(data)) {
            Map<String, Object> map = JSONUtil.toMap(data);
            number = map.get(stationcode) == null ? "" : map.get(stationcode)
                    .toString();
        }
        return number;
    }

    public static String getStationCode(String stationname) {
        // As with getLineNumber, empty input or no match gives an empty string, and the table is
        // parsed on every call.
        if (TextUtils.isEmpty(stationname)) {
            return "";
        }
        String stationcode = "";
        String data = CacheUtil.get(KEY_STATION_NAME_CODE);
        if (!TextUtils.isEmpty(data)) {
            Map<String, Object> map = JSONUtil.toMap(data);
            stationcode = map.get(stationname) == null ? "" : map.get(stationname)
                    .toString();
        }
        return stationcode;
    }

    public static void importData() {
        // Expects the asset to hold an object with "version" and "data" fields; optString turns a
        // missing field into an empty string. On a JSON error the error is logged and nothing is
        // stored.
        String data = CommonUtils.readAssetsTxt("line_station");
        try {
            JSONObject jsonObject = new JSONObject(data);
            String version = jsonObject.optString("version");
            String dataString = jsonObject.optString("data");
            putVersion(version);
            putData(dataString);
        } catch (JSONException e) {
            MLog.exception(e);
        }
    }
}
