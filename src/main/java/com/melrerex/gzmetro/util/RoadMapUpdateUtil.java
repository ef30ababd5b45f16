/*
 * Persists road-map update info through MetroSpUtils under the single key "road_map_update_url":
 * the cache method writes the info's upload URL, or an empty string when there is none, and the
 * read method builds a RoadMapUpdateInfo from whatever string is stored there.
 */
package com.melrerex.gzmetro.util;

import android.text.TextUtils;

import com.melrerex.gzmetro.model.RoadMapUpdateInfo;

/**
 * 更新线路数据辅助类
 *
 */
public class RoadMapUpdateUtil {
    /**
     * 获取线路数据的更新信息
     *
     * @return 本地缓存中提前存储的线路数据的更新信息
     */
    public static RoadMapUpdateInfo getCacheRoadMapUpdateInfo() {
        String jsonStr = MetroSpUtils.getString("road_map_update_url", "");
        // An empty value, which a null or URL-less info also leaves behind, returns null without
        // calling the constructor.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        } else {
            try {
                return new RoadMapUpdateInfo(jsonStr);
            } catch (Exception e) {
                MLog.exception(e);
            }
        }
        return null;
    }

    /**
     * 缓存线路数据的更新地址，无效时缓存空字符串
     *
     * @param updateInfo 线路数据的更新信息
     */
    public static void cacheRoadMapUpdateInfo(RoadMapUpdateInfo updateInfo) {
        if (updateInfo == null || TextUtils.isEmpty(updateInfo.getUploadUrl())) {
            MetroSpUtils.put("road_map_update_url", "");
        } else {
            MetroSpUtils.put("road_map_update_url", updateInfo.getUploadUrl());
        }
    }
}
