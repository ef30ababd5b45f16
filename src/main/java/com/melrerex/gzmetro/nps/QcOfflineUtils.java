/*
 * Keeps at most one pending offline finish-trip record per user in MetroSpUtils, as JSON under
 * KEY_OFFLINE_FINISH_TRIP_JSON plus the current user id. putOffData writes it, changeOffData flips
 * its upload flag, the readers decode it again on each call, and cleanData deletes it. Every key
 * uses the current user id, so each method acts on whoever is logged in at call time.
 */
package com.melrerex.gzmetro.nps;

import android.text.TextUtils;

import com.melrerex.gzmetro.define.Param;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;

import java.util.Map;

public class QcOfflineUtils {

    /**
     * Returns an empty OfflineData when nothing is stored, so callers tell "no record" apart by a
     * null userid.
     */
    public static OfflineData getOffData() {
        String str = MetroSpUtils.getString(Param.KEY_OFFLINE_FINISH_TRIP_JSON + UserLoginInfoUtil.getUserId(), "");
        if (TextUtils.isEmpty(str)) {
            return new OfflineData();
        }
        return JSONUtil.toBean(str, OfflineData.class);
    }

    public static boolean hasOfflineData() {
        OfflineData offData = getOffData();
        return offData != null && offData.getUserid() != null;
    }

    public static void putOffData(Map datas) {
        // The map is turned into OfflineData through its JSON form. Storing it overwrites any
        // earlier record for this user, with upload reset to false.
        OfflineData offlineData = JSONUtil.toBean(JSONUtil.toString(datas), OfflineData.class);
        offlineData.setUpload(false);
        offlineData.setDealType("03");
        MetroSpUtils.put(Param.KEY_OFFLINE_FINISH_TRIP_JSON + UserLoginInfoUtil.getUserId(), JSONUtil.toString(offlineData));
    }

    public static void changeOffData(boolean isUpload) {
        OfflineData offData = getOffData();
        // Without a stored record nothing is written, so the flag cannot be set on its own.
        if (TextUtils.isEmpty(offData.getUserid())) {
            return;
        }
        offData.setUpload(isUpload);
        MetroSpUtils.put(Param.KEY_OFFLINE_FINISH_TRIP_JSON + UserLoginInfoUtil.getUserId(), JSONUtil.toString(offData));
    }

    /**
     * Returns true when no record exists, so a missing record counts as nothing left to upload.
     */
    public static boolean isUpload() {
        OfflineData offData = getOffData();
        if (offData != null && offData.getUserid() != null) {
            return offData.isUpload();
        }
        return true;

    }

    public static long getOfflineTime() {
        OfflineData offData = getOffData();
        if (offData != null && offData.getDealTime() != null) {
            return TimeUtils.getTimeLong(offData.getDealTime());
        }
        // 0 means no record, or a record without a dealTime.
        return 0;
    }

    public static void cleanData() {
        MetroSpUtils.remove(Param.KEY_OFFLINE_FINISH_TRIP_JSON + UserLoginInfoUtil.getUserId());
    }
}
