package com.melrerex.gzmetro.module.UnionMetro.manager.beijing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.module.UnionMetro.PartnerCityLocalUtil;
import com.melrerex.gzmetro.module.UnionMetro.activity.UnionConsumeRecordActivity;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.module.UnionMetro.bean.UnionSignType;
import com.melrerex.gzmetro.module.UnionMetro.manager.BaseCodeManager;
import com.melrerex.gzmetro.module.UnionMetro.manager.UnionJSResponseListener;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.zxing.view.CodeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 北京二维码管理类. The ride code and its open status come from the union server; the code is drawn
 * here with the city's logo in the middle. The Beijing pages' bridge calls reach tripMethod.
 */
public class BJQrCodeManager extends BaseCodeManager {

    private static final String LOCAL_BJ_HAS_READ = "LOCAL_BJ_HAS_READ";
    private volatile static BJQrCodeManager instance;

    /**
     * One shared manager; after the first call the activity and city passed in are ignored.
     */
    public static BJQrCodeManager getInstance(Activity activity, PartnerCity city) {
        if (instance == null) {
            synchronized (BJQrCodeManager.class) {
                if (instance == null) {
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

    @Override
    public void refreshQrcode() {
        getQrCode();
    }

    @Override
    public String getQrCodeStr() {
        return null;
    }

    @Override
    public boolean canFinishTrip() {
        return false;
    }

    @Override
    public boolean isQrShow() {
        return false;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public void onCreate() {
        MLog.empty();
    }

    @Override
    public void onResume() {
        // Every resume fetches a fresh code.
        refreshQrcode();
    }

    @Override
    public void onPause() {
        callBack.onBrightChange(false);
    }

    @Override
    public void onDestroy() {
        MLog.empty();
    }

    @Override
    public void errorRetry() {
        refreshQrcode();
    }

    /**
     * Asks the union server for the code; the payload is "qrCode" of the "data" object.
     */
    public void getQrCode() {
        String url = ApiService.URL_UNION_GET_UNION_QRCODE;
        Map<String, String> map = new HashMap<>();
        map.put("partnerid", city.getPartnerid());
        map.put("appid", city.getAppid());
        map.put("userid", UserLoginInfoUtil.getUserId());
        new NoUtils.Builder().setToastError(false).send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String json) {
                super.onSucceed(what, json);
                JSONObject jo = JSONUtil.toJson(json);
                if (jo != null) {
                    JSONObject data = jo.optJSONObject("data");
                    String qrCode = data == null ? "" : data.optString("qrCode", "");
                    callBack.onSuccessShow();
                    if (qrCode.length() > 0) {
                        new GeneratorQRCodeAsyncTask(qrCode).execute();
                    }
                }
            }

            @Override
            public void onError(int what, ResponseData data) {
                super.onError(what, data);
                callBack.onErrorShow(3, data == null ? "" : data.getMsg(), "", "");
            }
        });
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

    /**
     * Draws the code off the main thread, 587 px, error correction M, black on white.
     */
    class GeneratorQRCodeAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private String qrCode;

        public GeneratorQRCodeAsyncTask(String qrCode) {
            this.qrCode = qrCode;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                bitmap = CodeUtils.createQRCodeBitmapSZ(qrCode, 587, "utf-8", "M", 0, 0xff000000, 0xffffffff, null, cityLogo, 0.16f);
            } catch (Exception e) {
                MLog.exception(e);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null && imageView != null) {
                imageView.setImageBitmap(bitmap);
                callBack.onBrightChange(true);
            }
        }
    }
}
