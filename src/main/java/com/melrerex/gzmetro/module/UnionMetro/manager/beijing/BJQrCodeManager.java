package com.melrerex.gzmetro.module.UnionMetro.manager.beijing;

import android.app.Activity;
import android.content.Intent;

import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.module.UnionMetro.PartnerCityLocalUtil;
import com.melrerex.gzmetro.module.UnionMetro.activity.UnionConsumeRecordActivity;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.module.UnionMetro.bean.UnionSignType;
import com.melrerex.gzmetro.module.UnionMetro.manager.UnionJSResponseListener;
import com.melrerex.gzmetro.module.UnionMetro.manager.UnionServerCodeManager;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 北京二维码管理类. The ride code and its open status come from the union server; the code is drawn
 * here with the city's logo in the middle. The Beijing pages' bridge calls reach tripMethod.
 */
public class BJQrCodeManager extends UnionServerCodeManager {

    private static final String LOCAL_BJ_HAS_READ = "LOCAL_BJ_HAS_READ";
    private volatile static BJQrCodeManager instance;

    /**
     * One shared manager; a call with a different activity builds a new one, otherwise the city
     * passed in is ignored.
     */
    public static BJQrCodeManager getInstance(Activity activity, PartnerCity city) {
        if (instance == null || instance.activity != activity) {
            synchronized (BJQrCodeManager.class) {
                if (instance == null || instance.activity != activity) {
                    instance = new BJQrCodeManager(activity, city);
                }
            }
        }
        return instance;
    }

    /**
     * Drops the shared manager and the agreement mark, for a user change.
     */
    public static void clean() {
        CacheUtil.put(LOCAL_BJ_HAS_READ, "");
        instance = null;
    }

    /**
     * Marks the Beijing ride-code agreement as read by this user.
     */
    public static void putHasRead() {
        CacheUtil.put(LOCAL_BJ_HAS_READ, "1");
    }

    /**
     * Opens the ride records of Beijing, where unpaid rides are settled. Nothing opens while the
     * city list is not loaded yet.
     */
    public static void gotoSuplist(Activity activity) {
        PartnerCity city = PartnerCityLocalUtil.getByCode("beijing");
        if (city == null) {
            return;
        }
        Intent intent = new Intent(activity, UnionConsumeRecordActivity.class);
        intent.putExtra("partnerid", city.getPartnerid());
        intent.putExtra("appid", city.getAppid());
        activity.startActivity(intent);
    }

    public BJQrCodeManager(Activity activity, PartnerCity city) {
        super(activity, city);
    }

    /**
     * Beijing also sets a first default pay way, when there is no old one (null).
     */
    @Override
    public void changeSignType(UnionSignType oldChannel, UnionSignType newChannel, MetroNoResponseListener<JSONObject> listener) {
        super.changeSignType(oldChannel == null ? new UnionSignType() : oldChannel, newChannel, listener);
    }

    /**
     * Whether the ride code is open for this user; the answer carries "status", 1 for open.
     */
    public void getQrCodeStatus(MetroNoResponseListener<JSONObject> listener) {
        String url = ApiService.URL_UNION_GET_UNION_QRCODE_STATUS;
        Map<String, String> map = new HashMap<>();
        map.put("partnerid", city.getPartnerid());
        map.put("appid", city.getAppid());
        map.put("userid", UserLoginInfoUtil.getUserId());
        new NoUtils.Builder().setToastError(false).send(url, map, listener);
    }

    /**
     * Bridge call of the Beijing pages. No Beijing service is linked into this app, so every call
     * is answered with the failure shape {"code", "msg", "data"}.
     */
    public void tripMethod(String params, String nativeParams, UnionJSResponseListener listener) {
        MLog.i("BJMETRO", "tripMethod:" + params + "," + nativeParams);
        Map<String, Object> result = new HashMap<>();
        result.put("code", -1);
        result.put("msg", "暂不支持该功能");
        result.put("data", "");
        listener.onCallback(JSONUtil.toString(result));
    }
}
