package com.melrerex.gzmetro.cache;

import android.text.TextUtils;

import com.melrerex.gzmetro.util.SpUtil;

/**
 * Ids of station sceneries whose picture download failed, kept as a comma list.
 */
public class FailDownload {

    private static final String KEY_FAIL_DOWN_SCENERY = "fail_down_scenery";

    public static synchronized void appendFailDownScenery(int sceneryId) {
        String ids = SpUtil.getString(KEY_FAIL_DOWN_SCENERY, "");
        String id = String.valueOf(sceneryId);
        if (("," + ids + ",").contains("," + id + ",")) {
            return;
        }
        SpUtil.put(KEY_FAIL_DOWN_SCENERY, TextUtils.isEmpty(ids) ? id : ids + "," + id);
    }
}
