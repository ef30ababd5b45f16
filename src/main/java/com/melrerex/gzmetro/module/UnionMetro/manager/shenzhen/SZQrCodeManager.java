/*
 * Shows the rider's Shenzhen QR ride code and reports errors through the shared callBack,
 * imageView and tvName fields. Each refresh, including every onResume, sends two server requests:
 * one for the fill status, whose result is posted on EventBus, and one for the code payload. A
 * good payload is drawn into a bitmap on a background thread and set on the image view. A failed
 * request shows error kind 3, or kind 5 for an arrears code. In that arrears case errorCode
 * remembers the state, so the next errorRetry calls gotoRecorder instead of fetching again.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.shenzhen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.module.UnionMetro.manager.BaseCodeManager;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.zxing.view.CodeUtils;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SZQrCodeManager extends BaseCodeManager {

    /**
     * Set in the arrears branch of onError and cleared on other results; errorRetry reads it to
     * choose the retry action and then clears it.
     */
    private String errorCode = "";

    //单例
    private volatile static SZQrCodeManager instance;

    /**
     * Lazily creates one shared manager with double-checked locking; the volatile field stops
     * other threads from seeing a half-built instance. A new manager is built when a different
     * activity is passed; otherwise the city passed in is ignored.
     */
    public static SZQrCodeManager getInstance(Activity activity, PartnerCity city) {
        if (instance == null || instance.activity != activity) {
            synchronized (SZQrCodeManager.class) {
                // The second check inside the lock handles two threads that both passed the first
                // check for the same new activity: only the first builds a manager, and the second
                // reuses it.
                if (instance == null || instance.activity != activity) {
                    instance = new SZQrCodeManager(activity, city);
                }
            }
        }

        return instance;
    }

    public SZQrCodeManager(Activity activity, PartnerCity city) {
        super(activity, city);
    }

    @Override
    public void refreshQrcode() {
        getQrCode();
    }

    @Override
    public String getQrCodeStr() {
        // This manager never gives out the code as text; it only draws it as a bitmap inside
        // GeneratorQRCodeAsyncTask.
        return null;
    }

    @Override
    public boolean isQrShow() {
        return false;
    }

    @Override
    public void onCreate() {
        MLog.empty();
    }

    @Override
    public void setQrCodeForm(ImageView imageView, TextView tvName, ManagerCallBack callBack) {
        super.setQrCodeForm(imageView, tvName, callBack);
        // The label is set only after the super call has been given the tvName argument, and it is
        // the same fixed string for every result.
        this.tvName.setText("\u652f\u6301\u5237\u7801\u4e58\u5750\u6df1\u5733\u5730\u94c1");
    }


    /**
     * Builds the bitmap in doInBackground off the main thread and applies it in onPostExecute on
     * the main thread. As an inner class it reads the manager's imageView only when the task
     * finishes.
     */
    class GeneratorQRCodeAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private SZQrcode cardStr;

        public GeneratorQRCodeAsyncTask(SZQrcode cardStr) {
            this.cardStr = cardStr;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                // Colours are ARGB ints: 0xff000000 is opaque black and 0xffffffff is opaque
                // white. If encoding throws or the logo cannot be loaded, the exception is logged
                // and a null bitmap is returned.
                bitmap = CodeUtils.createQRCodeBitmapSZ(cardStr.getQrCode(), 587
                        , "utf-8", "M", 0, 0xff000000, 0xffffffff, null
                        ,BitmapFactory.decodeResource(MetroApp.getAppInstance().getResources(), R.drawable.icon_logo_shenzhen), 0.16f);
            } catch (Exception e) {
                MLog.exception(e);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap leaves whatever image was shown before. The imageView check covers a
            // task that finishes before any view has been set.
            if (bitmap != null) {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Every resume fetches a new code, and with it a new fill-status event.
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


    /**
     * 获取补签状态并通过EventBus发出
     */
    private void getSupStatus() {
        String url = ApiService.URL_UNION_GET_UNION_QRCODE_STATUS;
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
                    // A missing fillStatus key still posts an event, with an empty status. When
                    // the body gives no JSON object, nothing is posted.
                    String flaneStatus = jo.optString("fillStatus", "");
                    UIMainBean bean = new UIMainBean("unionSupStatus", flaneStatus);
                    //抛出去
                    EventBus.getDefault().post(bean);
                }
            }
        });
    }

    public void getQrCode() {
        //先去判断补签的情况
        getSupStatus();
        String url = ApiService.URL_UNION_GET_UNION_QRCODE;
        Map<String, String> map = new HashMap<>();
        map.put("partnerid", city.getPartnerid());
        map.put("appid", city.getAppid());
        map.put("userid", UserLoginInfoUtil.getUserId());
        new NoUtils.Builder().setToastError(false).send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
            }

            @Override
            public void onSucceed(int what, String json) {
                super.onSucceed(what, json);
                // Clearing errorCode on success means a later retry fetches the code again rather
                // than calling gotoRecorder.
                errorCode = "";
                JSONObject jo = JSONUtil.toJson(json);
                if (jo != null) {
                    // The "data" member is read as a string and mapped to SZQrcode. If it is
                    // missing or cannot be mapped, data is null and error kind 3 is shown.
                    SZQrcode data = JSONUtil.toBean(jo.optString("data", ""), SZQrcode.class);
                    if (data != null) {
                        // The success view is shown before the bitmap exists, because drawing
                        // finishes later on the task.
                        callBack.onSuccessShow();
                        new GeneratorQRCodeAsyncTask(data).execute();
                    } else {
                        callBack.onErrorShow(3, "", "", "");
                    }
                }
            }

            @Override
            public void onError(int what, ResponseData data) {
                super.onError(what, data);
                errorCode = "";
                // A failure that carries no ResponseData shows error kind 3 with no message.
                if (data == null) {
                    callBack.onErrorShow(3, "", "", "");
                    return;
                }
                String errCode = data.getCode();
                switch (errCode) {
                    case "OWE_NEED_PAYMENT":
                        callBack.onErrorShow(5, data.getMsg(), "", "\u53bb\u8865\u7f34\u6b20\u8d39");
                        // Example: code OWE_NEED_PAYMENT calls onErrorShow(5, server message, "",
                        // button text) and stores the code. The user's next errorRetry then calls
                        // gotoRecorder and clears the field.
                        errorCode = data.getCode();
                        break;
                    default:
                        callBack.onErrorShow(3, data.getMsg(), "", "");
                        break;
                }

            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Only delegates to super; this path makes no callBack call of its own.
                super.onFailed(what, response);
            }
        });
    }

    @Override
    public void errorRetry() {
        switch (errorCode) {
            case "OWE_NEED_PAYMENT":
                gotoRecorder();
                break;
            default:
                refreshQrcode();
                break;
        }
        // Cleared after either branch, so a second retry after the arrears action fetches the code
        // again.
        errorCode = "";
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
    public void signWechat(String url) {
        // WeChat is set up through the app utility before the API object is created. The request
        // asks WeChat to open the given url in its web view.
        MetroApp.getAppUtil().initWechat();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        api.sendReq(req);
    }
}
