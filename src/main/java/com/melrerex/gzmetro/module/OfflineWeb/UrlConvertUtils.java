/*
 * Finds the cached OfflineUrl for a page URL under a key made of CACHE_OFFLINE_URL_ and the URL
 * cut at the index that MetroPower.indexOf gives for "?", then parses the cached JSON.
 */
package com.melrerex.gzmetro.module.OfflineWeb;

import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;

import net.quaviro.secluded.MetroPower;

public class UrlConvertUtils {
    public static final String CACHE_OFFLINE_MODULE = "CACHE_OFFLINE_MODULE_";
    public static final String CACHE_OFFLINE_URL = "CACHE_OFFLINE_URL_";

    public static OfflineUrl getUrlData(String url) {
        String key = CACHE_OFFLINE_URL + url.substring(0, MetroPower.indexOf(url, "?"));
        String str = CacheUtil.get(key);
        return JSONUtil.toBean(str, OfflineUrl.class);
    }
}
