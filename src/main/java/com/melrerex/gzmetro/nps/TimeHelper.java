/*
 * Keeps the offset between the server clock and the device clock in preferences under
 * key_time_gap. Creating the singleton starts one sync request, and getTimeGap only reads the last
 * stored offset, which is 0 until a sync has succeeded.
 */
package com.melrerex.gzmetro.nps;

import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeHelper {

    /**
     * Created lazily by getAppInstance; the first creation fires a sync.
     */
    public static TimeHelper mTimeHelper;
    private TimeHelper() {
        syncTimeServer();
    }


    public static TimeHelper getAppInstance() {
        if (mTimeHelper == null) {
            mTimeHelper = new TimeHelper();
        }
        return mTimeHelper;
    }

    public boolean isInit(){
        return mTimeHelper != null;
    }
    /**
     * 获取服务端和本地的时间差
     */
    public long getTimeGap() {
        // Returns 0 when no sync has ever succeeded.
        return MetroSpUtils.getLong("key_time_gap", 0L);
    }

    /**
     * 连接时间服务器获取当前时间
     */
    public void syncTimeServer() {
        final Request<JSONObject> request = NoUtils.createJsonObjectRequest("https://app-pax.example/base/time", RequestMethod.GET);
        final long startTime = new Date().getTime();
        CallServer.getInstance().request(2166, request, new SimpleResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                long endTime = new Date().getTime();
                // Uses the midpoint of the round trip as the local time the server answered. For
                // example, start 1000 and end 1400 give 1200; a server time of 1500 then stores a
                // gap of 300.
                long middleTime = (startTime + endTime) / 2;
                String serverTime = null;
                try {
                    serverTime = response.get().getString("time");
                    MetroSpUtils.put("key_time_gap", Long.valueOf(serverTime) - middleTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
            }
        });
    }
}
