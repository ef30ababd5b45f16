/*
 * Receives a deep link whose host is "alipay" after a signing flow. If the query contains
 * "code=10000", it waits 2 s and then asks the server for the user's sign status; otherwise it
 * shows a failure dialog whose button closes the page. The server result is sent to other screens
 * as a String EventBus event, and the page closes through the handler. onDestroy removes pending
 * messages and sets handler to null, which is why the network callbacks check it before posting.
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.model.enumSet.ServerMsg;
import com.melrerex.gzmetro.model.enumSet.SignType;
import com.melrerex.gzmetro.nps.NPSPayWayBean;
import com.melrerex.gzmetro.nps.RequestData;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SchemeLauncherActivity extends BaseActivity {
    /**
     * Message codes for handler: one starts the status query, the other finishes the activity.
     */
    private final int GET_DATA_FROM_SERVER = 0;
    private final int CLOSE_PAGE = 1;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_FROM_SERVER:
                    syncSignStatus();
                    break;
                case CLOSE_PAGE:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_launcher);
        UMengUtils.onEvent("SchemeLuancher");
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A null URI or any other host does nothing, and the page stays open.
        if (uri != null && "alipay".equals(uri.getHost())) {
            String data = uri.getQuery();
            if (data != null && data.contains("code=10000")) {
                // The 2000 ms delay runs before the status query; onDestroy removes it if the page
                // closes first.
                handler.sendEmptyMessageDelayed(GET_DATA_FROM_SERVER, 2000);
            }else {
                // The dialog's button closes the page.
                TostDialog(true,"签约失败，请稍后再试");
            }
        }
    }

    private void syncSignStatus() {
        String userId = UserLoginInfoUtil.getUserId();
        // With no logged-in user no request is sent, and the page stays open with no event posted.
        if (TextUtils.isEmpty(userId))return;
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("force", "Y");
        params.put("forceapi", "N");

        Request<JSONObject> request =  NoUtils.createJsonObjectRequest(
                ApiService.URL_QRCODE_GETSIGNTYPE_NPS, RequestMethod.POST);
        // Final so the callback can use its isEncrypt flag and secret to decrypt the response.
        final RequestData requestData = NoUtils.assembleRequest(params, false);
        request.setDefineRequestBodyForJson(requestData.getData());
        CallServer.getInstance().request(2151,
                request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                MLog.empty();
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                ResponseData data = NoUtils.decryptJson(response.get(), requestData.isEncrypt(), requestData.getSecret());
                ServerMsg status = ServerMsg.getEnumByKey(data.getCode());
                switch (status) {
                    case 请求成功:
                        String result = data.getData();
                        // Wraps the server data under a "datas" key so it parses into
                        // NPSPayWayBean's list: a result of "[{...}]" becomes {"datas":[{...}]}.
                        String reviseData = "{\"datas\":" + result + "}";
                        MLog.i("gzMetro", "datas数据: " + reviseData);
                        //解析json数据
                        NPSPayWayBean bean = JSONUtil.toBean(reviseData,NPSPayWayBean.class);
                        List<NPSPayWayBean.DatasBean> signDatas = bean.getDatas();

                        // A missing list returns without closing the page or posting an event.
                        if (signDatas == null) return;
                        NPSPayWayBean.DatasBean signData = null;
                        // Keeps the last entry marked isdefault "Y"; if there is none, the next
                        // loop keeps the last entry whose signstatus is non-empty and not
                        // "unsign".
                        for (NPSPayWayBean.DatasBean bean2 : signDatas) {
                            if ("Y".equals(bean2.getIsdefault())) {
                                signData = bean2;
                            }
                        }
                        if (null == signData){
                            for (NPSPayWayBean.DatasBean bean2 : signDatas) {
                                if (!TextUtils.isEmpty(bean2.getSignstatus()) && !"unsign".equals(bean2.getSignstatus())) {
                                    signData = bean2;
                                }
                            }
                        }
                        // Stays "0" when no entry was chosen; only a mapped status of "1" closes
                        // the page and posts success, and any other value leaves the page open
                        // with no event.
                        String signStatus = "0";
                        if (signData != null) {
                            signStatus = SignType.getStatusByKey(signData.getSignstatus());
                        }
                        if ("1".equals(signStatus)){
                            if (handler != null) handler.sendEmptyMessage(CLOSE_PAGE);
                            EventBus.getDefault().post("开通成功");
                        }
                        break;
                    default:
                        // Any code other than success shows the server message if there is one,
                        // closes the page and posts the failure string.
                        if (!TextUtils.isEmpty(data.getMsg())) {
                            Toast.show(MetroApp.getAppInstance(), data.getMsg());
                        }
                        if (handler != null) handler.sendEmptyMessage(CLOSE_PAGE);
                        EventBus.getDefault().post("开通失败");
                        break;
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // A network failure is handled the same way as a server error code, except that no
                // toast is shown.
                if (handler != null) handler.sendEmptyMessage(CLOSE_PAGE);
                EventBus.getDefault().post("开通失败");
            }

            @Override
            public void onFinish(int what) {
                MLog.empty();

            }
        });
    }

    private void TostDialog(boolean isFinishActivity,String discribe) {
        // Shows the tip with an empty title; its click closes the page only when isFinishActivity
        // is true.
        DialogUtils.showTipsDialog(this, "", discribe, v -> {
            if (isFinishActivity){
                handler.sendEmptyMessage(CLOSE_PAGE);
            }
        }, null, false);
    }

    @Override
    protected void onDestroy() {
        // Removes both pending messages so a delayed query or close does not run after
        // destruction; the null assignment makes later callbacks skip posting.
        if (handler != null){
            handler.removeMessages(GET_DATA_FROM_SERVER);
            handler.removeMessages(CLOSE_PAGE);
            handler = null;
        }
        super.onDestroy();
    }
}
