/*
 * Fetches a partner city's ride code from the union server and turns it into a bitmap with the
 * city logo. onResume, errorRetry and refreshQrcode all lead to getQrCode, which sends partnerid,
 * appid and userid. A non-empty qrCode in the answer triggers onSuccessShow and then
 * GeneratorQRCodeAsyncTask, which renders the bitmap on a background thread; back on the main
 * thread it puts the bitmap into imageView and raises brightness through callBack. onPause lowers
 * brightness again, and an empty code or a request error goes to onErrorShow with type 3.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.zxing.view.CodeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The ride code of a partner city whose code comes from the union server (Beijing, Nanchang,
 * Nanjing); it is drawn here with the city's logo in the middle.
 */
public class UnionServerCodeManager extends BaseCodeManager {

    public UnionServerCodeManager(Activity activity, PartnerCity city) {
        super(activity, city);
    }

    @Override
    public void refreshQrcode() {
        getQrCode();
    }

    @Override
    public String getQrCodeStr() {
        // The code string is not kept, so callers get null rather than the last fetched code.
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
        // Failures reach the user through callBack.onErrorShow below.
        new NoUtils.Builder().setToastError(false).send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String json) {
                super.onSucceed(what, json);
                JSONObject jo = JSONUtil.toJson(json);
                if (jo != null) {
                    JSONObject data = jo.optJSONObject("data");
                    // A missing data object and a missing qrCode field both become an empty
                    // string, so the length check below covers both cases: {"data":{}} leads to
                    // onErrorShow(3, ...).
                    String qrCode = data == null ? "" : data.optString("qrCode", "");
                    if (qrCode.length() > 0) {
                        callBack.onSuccessShow();
                        new GeneratorQRCodeAsyncTask(qrCode).execute();
                    } else {
                        callBack.onErrorShow(3, "", "", "");
                    }
                }
            }

            @Override
            public void onError(int what, ResponseData data) {
                super.onError(what, data);
                // The server message is passed on when the error carries data; with none, an empty
                // message is shown.
                callBack.onErrorShow(3, data == null ? "" : data.getMsg(), "", "");
            }
        });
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
                // Any exception during drawing is logged and leaves the bitmap null, which
                // onPostExecute then ignores.
                bitmap = CodeUtils.createQRCodeBitmapSZ(qrCode, 587, "utf-8", "M", 0, 0xff000000, 0xffffffff, null, cityLogo, 0.16f);
            } catch (Exception e) {
                MLog.exception(e);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // imageView may be gone by the time drawing ends, and brightness is raised only when a
            // code is actually shown.
            if (bitmap != null && imageView != null) {
                imageView.setImageBitmap(bitmap);
                callBack.onBrightChange(true);
            }
        }
    }
}
