/*
 * Names the cache keys for health-code status, nucleic status, open status, open URL, a refusal
 * flag and a view-request flag; clean deletes three of those status entries.
 */
package com.melrerex.gzmetro.fragment.Manager;

import com.melrerex.gzmetro.util.cache.CacheUtil;

public class HealthCodeManager {

    public static final String HEALTHCODE_POPUP_INTERVAL = "APP.HEALTHCODE_POPUP_INTERVAL";
    public static final String GZ_HEALTH_STATUS = "GZ_HEALTH_STATUS_";
    public static final String GZ_NUCLEATE_STATUS = "GZ_NUCLEATE_STATUS_";
    public static final String GZ_HEALTH_OPEN_STATUS = "GZ_HEALTH_OPEN_STATUS_";
    public static final String GZ_HEALTH_OPEN_URL = "GZ_HEALTH_OPEN_URL_";
    public static final String KEY_GZ_HAS_REFUSE_HEALTH = "KEY_GZ_HAS_REFUSE_HEALTH";

    public static final String KEY_NEED_REQUEST_VIEW_BUSI = "KEY_NEED_REQUEST_VIEW_BUSI_";

    /**
     * Only the three entries stored under exactly these key strings are removed; the open URL,
     * refusal flag and view-request keys keep their values.
     */
    public static void clean(){
        CacheUtil.remove(GZ_HEALTH_STATUS);
        CacheUtil.remove(GZ_NUCLEATE_STATUS);
        CacheUtil.remove(GZ_HEALTH_OPEN_STATUS);
    }

}
