package com.zenvono.library.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvono.library.net.HttpManager;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;

/**
 * The station list ({"stationList": [{"stationNo", "stationName"}]}), downloaded from the server
 * and kept in the library's preferences.
 */
public class StationUtil {

    private static final String KEY_STATION_LIST = "stationList";

    /**
     * Fetches the list; a reply with a "stationList" array is stored together with the time
     * ("getStationDate").
     */
    public static void update(final Context context) {
        HttpManager.getInstance().request(context, UrlConfig.STATION_LIST_URL, new HashMap<String, String>(),
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject != null && jsonObject.optJSONArray("stationList") != null) {
                            SpUtil.putString(context, KEY_STATION_LIST, jsonObject.toString());
                            SpUtil.putLong(context, "getStationDate", new Date().getTime());
                        }
                    }
                });
    }

    /**
     * The stored list as JSON text, or null before the first download.
     */
    public static String getStationList(Context context) {
        return SpUtil.getString(context, KEY_STATION_LIST);
    }
}
