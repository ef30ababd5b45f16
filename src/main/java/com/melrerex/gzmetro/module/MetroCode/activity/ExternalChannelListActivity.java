/*
 * Lists the user's external ride channels and binds new ones through three routes: scanning a card
 * code, a WeChat mini program, or an Alipay authorization. initData fetches the list into
 * channelList, which the adapter shares by reference, and notifyDataSetChanged switches between
 * the list and a blank view. Each successful bindChannel calls initData again, so the list shows
 * the new binding. The WeChat route ends outside this screen, and its token is read from the
 * "wx_login_token" preference in onResume. Scan results arrive in onActivityResult or in a launch
 * "data" extra, and Alipay results arrive through mHandler.
 */
package com.melrerex.gzmetro.module.MetroCode.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.AuthTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.model.bean.AuthResult;
import com.melrerex.gzmetro.module.MetroCode.adapter.ExternalChannelListAdapter;
import com.melrerex.gzmetro.module.MetroCode.model.ExternalChannelBean;
import com.melrerex.gzmetro.module.Scan.activity.ScanMediumActivity;
import com.melrerex.gzmetro.module.Scan.modle.QrcodeResBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.PaywayManagerActivity;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.melrerex.gzmetro.view.widget.CustomPopWindow;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalChannelListActivity extends BaseActivity
        implements ExternalChannelListAdapter.ClickListern {

    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<ExternalChannelBean> channelList = new ArrayList<>();
    /**
     * Message code that marks an Alipay authorization result posted to mHandler.
     */
    private static final int SDK_AUTH_FLAG = 2;
    
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    private ExternalChannelListAdapter adapter;
    @BindView(R.id.tv_blank)
    TextView tvBlank;
    /**
     * Set to this activity at construction and used as the Context for dialogs, toasts and the
     * adapter.
     */
    private Context context = this;
    
    private CustomPopWindow listPopWindow;
    private Dialog mProgressDialog;
    /**
     * Scan result whose param is a JSON object with "card_type" and "card_no". It is set from the
     * launch intent or from a scan returned to onActivityResult, and it keeps its last value
     * between scans.
     */
    private QrcodeResBean qrcodeResBean;
    /**
     * Request code for scan screens. onActivityResult parses result data only for this code.
     */
    private static final int INTENT_THIS = 102;

    /**
     * 支付宝授权结果回调
     */
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // the main thread, so bindChannel and toasts can run directly in this method.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        String result = authResult.getResult();
                        // The result is an &-separated list of key=value pairs. For each piece
                        // that contains a key name, the text after the key plus one character (the
                        // "=") is kept. Example: "success=true&auth_code=A1&user_id=U7" gives
                        // authCode "A1" and userId "U7". A later piece that contains the same key
                        // overwrites the earlier value.
                        String[] resultData = result.split("&");
                        String authCode = "";
                        String userId = "";
                        for (int i = 0, len = resultData.length; i < len; i++) {
                            if (resultData[i].contains("user_id")) {
                                userId = resultData[i].substring("user_id".length() + 1);
                            }
                            if (resultData[i].contains("auth_code")) {
                                authCode = resultData[i].substring("auth_code".length() + 1);
                            }
                        }
                        // Without both values the bind request is skipped with no message to the
                        // user.
                        if (TextUtils.isEmpty(authCode) || TextUtils.isEmpty(userId)) {
                            return;
                        }
                        // The Alipay user id is sent as the identity and the auth code as the
                        // token.
                        bindChannel("zfbxcx", authCode, userId);

                    } else {
                        Toast.show(context, "登录失败");
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_channel);
        StatusBarUtil.setTranslucentHeight(this, findViewById(R.id.ll_status_bar));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        // The adapter gets the shared channelList and this activity as its ClickListern, so the
        // item and bind callbacks below receive positions into channelList.
        adapter = new ExternalChannelListAdapter(channelList, context, this, true);
        rvList.setAdapter(adapter);
        // onResume also runs right after onCreate and calls initData when no WeChat token is
        // pending, so a first launch requests the list twice.
        initData();

        // Clears any stored WeChat token before onResume first reads it, so a token left from an
        // earlier visit is not bound on entry.
        MetroSpUtils.put("wx_login_token", "");
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            String data = intent.getExtras().getString("data");
            if(data!=null){
                qrcodeResBean= JSONUtil.toBean(data, QrcodeResBean.class);
                
            }
            
        }

        // A launch that carries scan data binds at once. getString throws JSONException if either
        // key is missing; the exception is logged and the bind is skipped.
        if (qrcodeResBean != null) {
            try {
                JSONObject jsonObject = new JSONObject(qrcodeResBean.getParam());
                bindChannel(jsonObject.getString("card_type"), "", jsonObject.getString("card_no"));
            } catch (JSONException e) {
               MLog.exception(e);
            }
        }
    }

    private void initData() {
        String userId = UserLoginInfoUtil.getUserId();
        // With no logged-in user no request is sent, and the views keep their current state.
        if(TextUtils.isEmpty(userId)) {
            return;
        }
        String url = ApiService.URL_EXTERNAL_NEW_CHANNEL_LIST;
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        NoUtils.Builder builder = new NoUtils.Builder();
        builder.send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String json) {
                super.onSucceed(what, json);
                // The list is cleared before parsing so it mirrors the server response exactly. An
                // empty array leaves it empty, which shows the blank view.
                channelList.clear();
                List<ExternalChannelBean> list = new Gson().fromJson(json, new TypeToken<List<ExternalChannelBean>>() {
                }.getType());
                if (list.size() > 0) {
                    channelList.addAll(list);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onError(int what, ResponseData responseData) {
                super.onError(what, responseData);
                // On error or failure the previous list is kept and only the views are refreshed.
                notifyDataSetChanged();
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                notifyDataSetChanged();
            }
        });
    }
    
    private void notifyDataSetChanged() {
        // An empty list shows tv_blank and hides rv_list. Any other size does the reverse.
        if(channelList.size()==0){
            findViewById(R.id.rv_list).setVisibility(View.GONE);
            findViewById(R.id.tv_blank).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.rv_list).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_blank).setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new ExternalChannelListAdapter(channelList, context, this, true);
        }
    }

    /**
     * 底部弦窗
     */
    public void showBottomDialog() {
        // Opened from ll_add. Each option dismisses the dialog first and then starts its route.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View listPopView = View.inflate(context, R.layout.external_channel_pop_layout, null);
        dialog.setView(listPopView);
        TextView tvScan = (TextView) listPopView.findViewById(R.id.tv_scan);
        TextView tvWechat = (TextView) listPopView.findViewById(R.id.tv_wechat);
        TextView tvAlipay = (TextView) listPopView.findViewById(R.id.tv_alipay);
        tvScan.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(this, ScanMediumActivity.class);
            intent.putExtra("from", "ExternalChannelListActivity");
            startActivityForResult(intent, INTENT_THIS);
        });
        tvWechat.setOnClickListener(v -> {
            dialog.dismiss();
            getWechatLoginData();
        });
        tvAlipay.setOnClickListener(v -> {
            dialog.dismiss();
            getAlipayLoginData();
        });

        // On API levels above 23 the dialog window is stretched to full width and anchored to the
        // bottom. On 23 and below it keeps the style's default placement.
        if (Build.VERSION.SDK_INT > 23) {
            setBottomLayout(dialog);
        }
        dialog.show();
    }

    /**
     * Removing the decor padding lets MATCH_PARENT reach the screen edges. A null window leaves
     * the dialog unchanged.
     */
    public static void setBottomLayout(Dialog dialog) {
        Window win = dialog.getWindow();
        if (null != win) {
            View decorView = win.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
            win.setGravity(Gravity.BOTTOM);
        }

    }

    /**
     * 弦窗
     */
    public void showPopBottom(View view) {
        // Offers the same three choices as showBottomDialog, but as a dropdown anchored to the
        // given view. The popup is kept in listPopWindow so each handler can close it first.
        View listPopView = LayoutInflater.from(this).inflate(R.layout.external_channel_pop_layout, null);
        TextView tvScan = (TextView) listPopView.findViewById(R.id.tv_scan);
        TextView tvWechat = (TextView) listPopView.findViewById(R.id.tv_wechat);
        TextView tvAlipay = (TextView) listPopView.findViewById(R.id.tv_alipay);
        listPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(listPopView)
                .enableBackgroundDark(true)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .create();
        CommonUtils.dip2px(14.0F);
        listPopWindow.showAsDropDown(view, 0, 0);

        tvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideListPopWindow();
                Intent intent = new Intent(ExternalChannelListActivity.this, ScanMediumActivity.class);
                intent.putExtra("from", "ExternalChannelListActivity");
                startActivityForResult(intent, INTENT_THIS);
            }
        });
        tvWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideListPopWindow();
                getWechatLoginData();
            }
        });
        tvAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideListPopWindow();
                getAlipayLoginData();
            }
        });
    }

    /**
     * 隐藏列表窗口
     */
    private void hideListPopWindow() {
        // The null check makes repeated calls harmless, and clearing the field records that no
        // popup is showing.
        if (null != listPopWindow) {
            listPopWindow.dissmiss();
            listPopWindow = null;
        }
    }

    /**
     * The parameter named userid is sent as "identity", the logged-in user id goes as "userid",
     * and token goes as "auth_code". Example: a scan with card_type "C" and card_no "N" sends
     * channelcode "C", identity "N" and auth_code "". Only success is handled, and it reloads the
     * list.
     */
    private void bindChannel(String channelcode, String token, String userid) {
        String url = ApiService.URL_EXTERNAL_CHANNEL_BIND;
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("channelcode", channelcode);
        map.put("identity", userid);
        map.put("auth_code", token);
        NoUtils.Builder builder = new NoUtils.Builder();
        builder.send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                initData();
            }
        });
    }

    /**
     * 微信授权登录
     */
    private void getWechatLoginData() {
        // When offline, a toast is shown and nothing is sent.
        if (!MetroApp.getAppUtil().isNetworkConnected()) {
            Toast.show(context, getResources().getString(R.string.service_page_network));
            return;
        }

        String url = ApiService.URL_WECHAT_GETAUTH;
        NoUtils.Builder builder = new NoUtils.Builder();

        // Sends an empty body. The response must carry "wxappid", "username" and "data", and a
        // missing key throws JSONException, which is logged.
        builder.send(url, "", new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onStart(int what) {
                super.onStart(what);
                String msg = MetroApp.getAppInstance().getResources().getString(R.string.login_loging);
                // The progress dialog covers the request and is cancelled in onFinish, whether the
                // request succeeds or not.
                mProgressDialog = DialogUtils.showProgressDialog(context, msg, false);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                try {
                    JSONObject object = new JSONObject(response);
                    String appId = object.getString("wxappid");
                    MetroApp.getAppUtil().initWechat();
                    // The API object is created with the app id returned by the server.
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(MetroApp.getAppInstance(), appId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = object.getString("username"); // 填小程序ID
                    req.path = object.getString("data");////拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    // In the WeChat SDK, type 0 is the release build and type 2 is the preview
                    // build.
                    req.miniprogramType = (ApiService.IS_SERVICE_HOME()) ? 0 : 2;// 可选打开 开发版，体验版和正式版
                    MLog.i("wechat", "【微信登录参数】" + "\n" + JSONUtil.toString(req));
                    // No result is handled here. The token comes back through the "wx_login_token"
                    // preference that onResume reads.
                    msgApi.sendReq(req);
                } catch (JSONException e) {
                    MLog.exception(e);
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
            }
        });
    }

    /**
     * 支付宝授权登录
     */
    private void getAlipayLoginData() {
        if (!MetroApp.getAppUtil().isNetworkConnected()) {
            Toast.show(context, getResources().getString(R.string.service_page_network));
            return;
        }

        String url = ApiService.URL_ALIPAY_GETAUTH;
        NoUtils.Builder builder = new NoUtils.Builder();
        Map<String, String> map = new HashMap<>();
        // The whole response body is passed unchanged to authV2 as the authorization string.
        map.put("authtype", "1");
        builder.send(url, map, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onStart(int what) {
                super.onStart(what);
                mProgressDialog = DialogUtils.showProgressDialog(context, "", false);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                // authV2 blocks until the user finishes in Alipay, so it runs on a new thread. The
                // thread hands its result map to mHandler, which processes it on the main thread.
                Runnable authRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造AuthTask 对象
                        AuthTask authTask = new AuthTask(ExternalChannelListActivity.this);
                        // 调用授权接口，获取授权结果
                        Map<String, String> result = authTask.authV2(response, true);

                        Message msg = new Message();
                        msg.what = SDK_AUTH_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread authThread = new Thread(authRunnable);
                authThread.start();
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // The dialog closes when the server call ends, before the Alipay flow has
                // finished.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }


    @Override
    public void OnItemClickListern(int position) {
        // Negative positions are ignored.
        if (position < 0) return;
        ExternalChannelBean bean = channelList.get(position);
        String url = bean.getUrl();
        // An open channel (openStatus 1) with a URL opens its page in ChannelBrowserActivity, and
        // the channel is passed as JSON so that screen can unbind it. For other channels the
        // operation string picks the route, and an unknown operation does nothing.
        if(bean.getOpenStatus()==1){
            if(TextUtils.isEmpty(bean.getUrl())){
                return;
            }
            Intent intent = new Intent(context, ChannelBrowserActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("apptype", 4);
            intent.putExtra("title","查行程/开发票");
            intent.putExtra("channel", JSONUtil.toString(bean));
            // The browser screen returns 200 after an unbind, and onActivityResult turns that into
            // a reload.
            startActivityForResult(intent,100);
        }else{
            if("open_qrcode".equals(bean.getOperation())){
                UMengUtils.onEvent("rideCode_open_click");
                startActivity(new Intent(baseActivity, PaywayManagerActivity.class));
            }else if("bind_card".equals(bean.getOperation())){
                Intent intent = new Intent(this, ScanMediumActivity.class);
                intent.putExtra("from","ExternalChannelListActivity");
                startActivityForResult(intent, INTENT_THIS);
            }else if("bind_wx_mini_program".equals(bean.getOperation())){
                getWechatLoginData();
            }else if("bind_alipay_mini_program".equals(bean.getOperation())){
                getAlipayLoginData();
            }
        }

    }

    @Override
    public void OnBindListern(int position) {
        ExternalChannelBean bean = channelList.get(position);
        // The channel code picks the route: "zfbxcx" goes to Alipay, "wxxcx" goes to WeChat, and
        // any other code goes to scanning.
        if(CommonUtils.equals("zfbxcx",bean.getChannelcode())){
            getAlipayLoginData();
        }else if(CommonUtils.equals("wxxcx",bean.getChannelcode())) {
                            if (!MetroApp.getAppUtil().isNetworkConnected()) {
                                Toast.show(context, getResources().getString(R.string.service_page_network));
                                return;
                            }
                            getWechatLoginData();
        }else{
            Intent intent = new Intent(this, ScanMediumActivity.class);
            intent.putExtra("from","ExternalChannelListActivity");
            startActivityForResult(intent, INTENT_THIS);
        }
    }

    @OnClick({2131297498, 2131297482, 2131296563, 2131296876})
    public void onClick(View view) {
        // The case is chosen by R.id. tv_add opens a help page in the browser, tv_back closes the
        // screen, ll_add opens the bottom dialog, and an id without a case does nothing.
        switch (view.getId()) {
            case R.id.tv_add:
                BrowserUtil.gotoUrl(baseActivity,"https://appmsg.transit.example/DNSFile/newshtml/877c38df-27d9-4925-87b5-ee24abf28917.html");
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_add:
                showBottomDialog();
                break;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty stored token means the WeChat route has just returned. Its "token" is bound
        // as "wxxcx" and the key is then cleared so it is not reused. getString("sign") only
        // requires that field to be present. A missing "token" or "sign" throws and skips the
        // bind, but the key is still cleared. When no token is stored, every resume reloads the
        // list.
        String wechat = MetroSpUtils.getString("wx_login_token", "");
        if(!TextUtils.isEmpty(wechat)){
            try {
                MLog.i("mlog_gzNetWork", "\n【微信回传】");
                JSONObject jsonObject = new JSONObject(wechat);
                String token = jsonObject.getString("token");
                jsonObject.getString("sign");
                bindChannel("wxxcx", token, "");
            } catch (JSONException e) {
               MLog.exception(e);
            }
            MetroSpUtils.put("wx_login_token", "");
        }else{
            initData();
        }
       
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Only the scan request parses result data. A result with no intent or no extras is
            // ignored.
            case INTENT_THIS: {
                if (intent == null) {
                    break;
                }
                try {
                    if(intent.getExtras()!=null) {
                        String data = intent.getExtras().getString("data");
                        if(data!=null){
                            // If the result has no "data" extra, the earlier qrcodeResBean, such
                            // as the one from the launch intent, is kept and bound again.
                            qrcodeResBean= JSONUtil.toBean(data, QrcodeResBean.class);
                        }
                        if (qrcodeResBean == null) return;
                        if (TextUtils.isEmpty(qrcodeResBean.getParam())) return;
                        JSONObject jsonObject = new JSONObject(qrcodeResBean.getParam());
                        // optString yields "" for a missing key, so a bind request is still sent,
                        // unlike in onCreate.
                        bindChannel(jsonObject.optString("card_type"), "", jsonObject.optString("card_no"));
                    }
                } catch (JSONException e) {
                   MLog.exception(e);
                }
            }
        }
        // Checked for every request code. For a scan result, the early returns above skip this
        // check.
        if (resultCode == 200) {
            initData();
        }
    }


}
