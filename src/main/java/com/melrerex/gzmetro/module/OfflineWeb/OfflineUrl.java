/*
 * Holds an offline page record of main URL, real URL and module name, as parsed from cached JSON,
 * and loads the cached data of its module.
 */
package com.melrerex.gzmetro.module.OfflineWeb;

import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;

public class OfflineUrl {
    private String mainUrl;
    private String module;
    private String realUrl;

    public String getMainUrl() {
        return this.mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getRealUrl() {
        return this.realUrl;
    }

    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
    }

    public String getModule() {
        return this.module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Reads the cache entry for CACHE_OFFLINE_MODULE_ plus module, so module "news" uses key
     * "CACHE_OFFLINE_MODULE_news", and parses that entry into an OfflineModule.
     */
    public OfflineModule geModuleData() {
        String str = CacheUtil.get(UrlConvertUtils.CACHE_OFFLINE_MODULE + this.module);
        return JSONUtil.toBean(str, OfflineModule.class);
    }
}
