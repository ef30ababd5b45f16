/*
 * Keeps the partner-city list JSON, the chosen city's appid and the user's real-name status in
 * CacheUtil, and answers lookups by parsing the whole cached list on every call. When a lookup
 * finds no match in a non-empty cache it calls getPartnerCity, which reloads the list and status
 * from the server in the background, so the answer shows up only on a later call. Guangzhou is
 * built in code as the fallback whenever no choice is stored or the stored appid is not in the
 * list.
 */
package com.melrerex.gzmetro.module.UnionMetro;

import android.text.TextUtils;

import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PartnerCityLocalUtil {

    public static final String CACHE_PARTNER_CITY_LIST = "cache_partner_city_list";
    public static final String CACHE_PARTNER_CITY_CHOOSE = "cache_partner_city_choose";
    public static final String CACHE_PARTNER_USER_AUTH_STATUS = "cache_user_auth_status";

    public static void setAuthStatus(String authStatus) {
        CacheUtil.put(CACHE_PARTNER_USER_AUTH_STATUS, authStatus);
    }

    /**
     * Anything other than the exact string "1", including a missing entry, reads as "0".
     */
    public static String getAuthStatus() {
        String cacheUserAuthStatus = CacheUtil.get(CACHE_PARTNER_USER_AUTH_STATUS);
        if ("1".equals(cacheUserAuthStatus)) {
            return "1";
        }
        return "0";
    }

    /*
     *  从接口更新列表
     * */
    public static void put(String json) {
        CacheUtil.put(CACHE_PARTNER_CITY_LIST, json);
    }

    public static String get() {
        return CacheUtil.get(CACHE_PARTNER_CITY_LIST);
    }

    /*
     * 保存 partnerUserid
     * */
    public static void putPartnerUserid(PartnerCity partnerCity) {
        // Does nothing when no list is cached; otherwise only partnerUserid is copied into the
        // first entry whose appid matches, and the list is written back even if no entry matched.
        String json = CacheUtil.get(CACHE_PARTNER_CITY_LIST);
        if (TextUtils.isEmpty(json)) return;
        ArrayList<PartnerCity> partnerCities = JSONUtil.toArrayList(json, PartnerCity.class);
        if (partnerCities != null && partnerCities.size() > 0) {
            for (PartnerCity cachedCity : partnerCities) {
                if (CommonUtils.equals(cachedCity.getAppid(), partnerCity.getAppid())) {
                    cachedCity.setPartnerUserid(partnerCity.getPartnerUserid());
                    break;
                }
            }
        }
        CacheUtil.put(CACHE_PARTNER_CITY_LIST, JSONUtil.toString(partnerCities));
    }

    /**
     * True only when the cached city with this code has the given appid; on a miss this method
     * requests a refresh, and getByCode may already have started one, so two requests can go out.
     */
    public static boolean isTheCity(String code, String appid) {
        PartnerCity partnerCity = getByCode(code);
        if (partnerCity != null) {
            return CommonUtils.equals(partnerCity.getAppid(), appid);
        }
        getPartnerCity();
        return false;
    }


    /**
     * Returns the first appid match; an empty cache returns null without a refresh, while a parsed
     * list with no match starts getPartnerCity.
     */
    public static PartnerCity getByAppid(String appid) {
        String json = CacheUtil.get(CACHE_PARTNER_CITY_LIST);
        if (TextUtils.isEmpty(json)) return null;
        ArrayList<PartnerCity> partnerCities = JSONUtil.toArrayList(json, PartnerCity.class);
        if (partnerCities != null && partnerCities.size() > 0) {
            for (PartnerCity partnerCity : partnerCities) {
                if (CommonUtils.equals(partnerCity.getAppid(), appid)) {
                    return partnerCity;
                }
            }
        }
        getPartnerCity();
        return null;
    }

    /**
     * Same scan as getByAppid, matching on code instead.
     */
    public static PartnerCity getByCode(String code) {
        String json = CacheUtil.get(CACHE_PARTNER_CITY_LIST);
        if (TextUtils.isEmpty(json)) return null;
        ArrayList<PartnerCity> partnerCities = JSONUtil.toArrayList(json, PartnerCity.class);
        if (partnerCities != null && partnerCities.size() > 0) {
            for (PartnerCity partnerCity : partnerCities) {
                if (CommonUtils.equals(partnerCity.getCode(), code)) {
                    return partnerCity;
                }
            }
        }
        getPartnerCity();
        return null;
    }

    public static void choosePartnerCity(String appid) {
        CacheUtil.put(CACHE_PARTNER_CITY_CHOOSE, appid);
    }

    /**
     * 获取当前选择的城市，默认是广州
     */
    public static PartnerCity getPartnerCityChoose() {
        // Both an empty choice and a stale appid fall back to a new Guangzhou object; a stale
        // appid also starts the refresh through getByAppid.
        String appid = CacheUtil.get(CACHE_PARTNER_CITY_CHOOSE);
        if (TextUtils.isEmpty(appid)) {
            return newGuangzhou();
        } else {
            PartnerCity byAppid = getByAppid(appid);
            if (byAppid != null) {
                return byAppid;
            }
        }
        return newGuangzhou();
    }


    /**
     * Builds a new object on each call, so callers can change it without touching the cache; only
     * these five fields are set and partnerUserid stays at its default.
     */
    public static PartnerCity newGuangzhou() {
        PartnerCity partnerCity = new PartnerCity();
        partnerCity.setAppid("2018112000000201");
        partnerCity.setPartnerid("000002");
        partnerCity.setCity("广州");
        partnerCity.setName("广州地铁");
        partnerCity.setCode("guangzhou");
        return partnerCity;
    }

    public static void clearChoose() {
        CacheUtil.remove(CACHE_PARTNER_CITY_CHOOSE);
    }

    /**
     * 判断城市是否是广州
     *
     * @param code 就是城市名的拼音
     */
    public static boolean isGuangZhou(String code) {
        return CommonUtils.equals("guangzhou", code);
    }

    public static boolean appidAndCodeIsSame(String appid, String code) {
        PartnerCity byAppid = getByAppid(appid);
        // code.equals is called on the argument, so code must not be null when the appid is found.
        return byAppid != null && code.equals(byAppid.getCode());
    }

    /**
     * 从接口获取合作城市列表和实名认证状态并缓存
     */
    public static void getPartnerCity() {
        // Without a logged-in user id nothing is requested and the cache stays as it is.
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) return;
        String url = ApiService.URL_UNION_QUERY_UNION_CITY;
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        NoUtils.Builder builder = new NoUtils.Builder();
        builder.send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                JSONObject json = JSONUtil.toJson(result);
                // authStatus is stored on every successful response, but the city list overwrites
                // the cache only when it parses to at least one city, so an empty or broken list
                // keeps the old one.
                ArrayList<PartnerCity> partnerCities = JSONUtil.toArrayList(json.optString("cityList"), PartnerCity.class);
                PartnerCityLocalUtil.setAuthStatus(json.optString("authStatus"));
                if (partnerCities != null && partnerCities.size() > 0) {
                    PartnerCityLocalUtil.put(json.optString("cityList"));
                }
            }
        });
    }


}
