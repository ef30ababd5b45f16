/*
 * Fetches a partner-city ride code from the server, caches it as JSON, and turns it into a signed
 * QR bitmap on an AsyncTask, reusing the cached data after a network failure while uses remain.
 * onResume, errorRetry and refreshQrcode all lead to getQrCode. A successful reply is stored and
 * passed to rebuildQrcode, which starts GeneratorQRCodeAsyncTask or, with no uses left, fetches
 * again. The NNQRCODE_DATA cache entry is the shared state: each task decrements its useSize
 * before generating. Each displayed code queues handler message 102, which onPause cancels.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.nanning;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.module.UnionMetro.manager.BaseCodeManager;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.zxing.view.CodeUtils;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 联合乘车码业务处理
 */

public class NNQrCodeManager extends BaseCodeManager {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile NNQrCodeManager instance;

    /**
     * A call with a different activity creates a new instance for that activity and city; calls
     * with the same activity return that instance and ignore the city argument.
     */
    public static NNQrCodeManager getInstance(Activity activity, PartnerCity city) {
        if (instance == null || instance.activity != activity) {
            synchronized (NNQrCodeManager.class) {
                // Checked again under the lock because another thread may have replaced the
                // instance between the first test and taking the lock.
                if (instance == null || instance.activity != activity) {
                    instance = new NNQrCodeManager(activity, city);
                }
            }
        }
        return instance;
    }

    public NNQrCodeManager(Activity activity, PartnerCity city) {
        super(activity, city);
    }

    @Override
    public boolean canFinishTrip() {
        return false;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public void refreshQrcode() {
        getQrCode();

    }

    @Override
    public void onCreate() {
        MLog.empty();
    }

    @Override
    public void setQrCodeForm(ImageView imageView, TextView textView, ManagerCallBack callBack) {
        super.setQrCodeForm(imageView, textView, callBack);

    }

    @Override
    public void onResume() {
        refreshQrcode();
    }

    @Override
    public void onPause() {
        // Turns the brightness boost off and drops the delayed message queued by the last
        // displayed code so it is not delivered while paused.
        callBack.onBrightChange(false);
        qrcHandler.removeMessages(102);
    }

    @Override
    public void onDestroy() {
        MLog.empty();
    }

    @Override
    public boolean isQrShow() {
        return false;
    }

    @Override
    public String getQrCodeStr() {
        return null;
    }

    /**
     * 获取二维码
     */
    public void getQrCode() {
        String url = ApiService.URL_UNION_GET_UNION_QRCODE;
        Map params = new HashMap<>();
        params.put("partnerid", city.getPartnerid());
        params.put("appid", city.getAppid());
        params.put("userid", UserLoginInfoUtil.getUserId());
        // Errors are not toasted here; each outcome goes through callBack instead.
        new NoUtils.Builder().setToastError(false).
                send(url, params, new MetroNoResponseListener<JSONObject>() {

                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                    }

                    @Override
                    public void onSucceed(int what, String response) {
                        super.onSucceed(what, response);
                        JSONObject objectJson = JSONUtil.toJson(response);
                        if (objectJson != null) {
                            String nnString = objectJson.optString("data", "");
                            // If toBean yields null, nothing is cached, shown or reported.
                            NNQrcode nnQrcode = JSONUtil.toBean(nnString, NNQrcode.class);
                            if (nnQrcode != null) {
                                // Caching must come first: rebuildQrcode and the task read the
                                // code back from the cache, not from this local object.
                                putNNQrCode(nnQrcode);
                                rebuildQrcode();
                                callBack.onSuccessShow();
                            }
                        }
                    }

                    @Override
                    public void onError(int what, ResponseData data) {
                        super.onError(what, data);
                        if (data == null) {
                            // Both branches report error type 3; only the message differs, taken
                            // from data when present.
                            callBack.onErrorShow(3, "", "", "");
                        } else
                            callBack.onErrorShow(3, data.getMsg(), "", "");
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        super.onFailed(what, response);
                        // getNNQrCode never returns null, so an empty cache falls through to the
                        // network-error message.
                        NNQrcode nnQrcode = getNNQrCode();
                        if (TextUtils.isEmpty(nnQrcode.getStaticInstData())) {
                            callBack.onErrorShow(3, "", "请检查网络情况。", "");
                        } else {
                            if (nnQrcode.getUseSize() > 0) {
                                // The expiry is parsed with the yyyyMMddHHmmss pattern and
                                // compared with the current time in seconds; if it is not in the
                                // future, nothing is shown and no callback fires.
                                long nnTime = TimeUtils.getTimeLong(nnQrcode.getInstInvalidTime(), "yyyyMMddHHmmss");
                                long currTime = System.currentTimeMillis() / 1000;
                                if (nnTime - currTime > 0) {
                                    rebuildQrcode();
                                }
                            } else {
                                callBack.onErrorShow(3, "", "请检查网络情况。", "");
                            }
                        }

                    }
                });

    }

    @Override
    public void rebuildQrcode() {
        super.rebuildQrcode();
        // Reads the count before the task constructor decrements it, so a cached useSize of 1
        // allows one more local code and then drops to 0; at 0 or below a new code is fetched.
        if (getNNQrCode().getUseSize() > 0) {
            GeneratorQRCodeAsyncTask createQRcodeTask = new GeneratorQRCodeAsyncTask();
            createQRcodeTask.execute();
        } else {
            refreshQrcode();
        }
    }


    @Override
    public void errorRetry() {
        refreshQrcode();
    }

    // 特殊处理
    @Override
    public void signWechat(String url) {
        MetroApp.getAppUtil().initWechat();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        api.sendReq(req);
    }

    private void putNNQrCode(NNQrcode nnQrcode) {
        CacheUtil.putOwn("NNQRCODE_DATA", JSONUtil.toString(nnQrcode));
    }

    /**
     * Returns a new empty NNQrcode when nothing is cached or the JSON does not parse, so callers
     * can dereference the result; that object has useSize 0 and null strings.
     */
    private static NNQrcode getNNQrCode() {
        NNQrcode nnQrcode = JSONUtil.toBean(CacheUtil.getOwn("NNQRCODE_DATA"), NNQrcode.class);
        if (nnQrcode == null)
            nnQrcode = new NNQrcode();
        return nnQrcode;
    }

    /**
     * The constructor runs on the calling thread and consumes one use before any background work,
     * so a failed generation still costs a use.
     */
    class GeneratorQRCodeAsyncTask extends AsyncTask<String, Void, Bitmap> {

        private NNQrcode nnQrcode;

        public GeneratorQRCodeAsyncTask() {
            super();
            this.nnQrcode = getNNQrCode();
            nnQrcode.reduceUseSize();
            putNNQrCode(nnQrcode);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // Reads the cache again, which already holds the decremented count; QrcodeGenerate
                // does not read useSize.
                String qrcodeStr = QrcodeGenerate.generateNNQrcode(getNNQrCode());
                if (qrcodeStr == null)
                    return null;
                // Any exception here is logged and becomes null, which onPostExecute reports as
                // error type 3.
                Bitmap qrCodeBitmap = CodeUtils.createQRCodeBitmapOcoc(qrcodeStr, 587, "utf-8", "M",
                        0, Color.BLACK, Color.WHITE, null, cityLogo, 0.16f);
                return qrCodeBitmap;
            } catch (Exception e) {
                MLog.exception(e);
                return null;
            }

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap == null) {
                callBack.onErrorShow(3, "", "", "");
                return;
            }
            if (imageView != null) {
                callBack.onBrightChange(true);
                imageView.setImageBitmap(bitmap);
            }
            qrcHandler.removeMessages(102);
            // Delay is in seconds times 1000, so a timeout of 30 gives 30000 ms; removing first
            // leaves only one message 102 pending.
            qrcHandler.sendEmptyMessageDelayed(102, nnQrcode.getQrCodeTimeOut() * 1000);
        }
    }
}
