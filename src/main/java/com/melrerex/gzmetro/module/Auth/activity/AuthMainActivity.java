/*
 * Shows the signed-in user's real-name verification level and routes the user onward according to
 * the status the server returns. init runs on every resume and after login; it shows the mask,
 * calls getStatus and attaches a new adapter over serverList. getStatus parses a CertificateBean
 * and fills the name and ID views. It then jumps to GonganAuthActivity, or marks the strong or
 * weak level and opens a follow-up URL, closes, or loads the service list through getServer, or
 * returns to AuthChooseActivity. While status is audit, autoRefresh polls getStatus on a
 * background thread until onDestroy sets isStopThread.
 */
package com.melrerex.gzmetro.module.Auth.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.module.Identefy.adapter.FaceServerListAdapter;
import com.melrerex.gzmetro.module.Identefy.model.CertificateBean;
import com.melrerex.gzmetro.module.Identefy.model.FaceServerBean;
import com.melrerex.gzmetro.module.UnionMetro.PartnerCityLocalUtil;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.view.widget.CustomPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AuthMainActivity extends BarBaseActivity {
    /**
     * The cache key that setFlag and getFlag share; getStatus only acts on the value "UNION".
     */
    private static final String CACHE_WII_TODO_FLAG = "CACHE_WII_TODO_FLAG";

    @BindView(R.id.iv_face)
    ImageView ivFace;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_identity)
    TextView tvIdentity;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.mask)
    View mask;
    @BindView(R.id.iv_strong)
    ImageView ivStrong;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.iv_strong_dot)
    ImageView ivStrongDot;
    @BindView(R.id.rl_strong)
    RelativeLayout rlStrong;
    /**
     * isStrong gates the rl_strong click and starts false, so taps before the first response go
     * through. hasJump is only set by the application-130 jump and never reset, so that jump
     * happens at most once per activity instance.
     */
    boolean isStrong = false, hasJump = false;

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return "实名认证";
    }

    @Override
    protected int backId() {
        return 0;
    }

    /**
     * The activity itself, used when building the adapter and when opening follow-up URLs from
     * delayed runnables.
     */
    Context context = this;
    FaceServerListAdapter adapter;
    ArrayList<FaceServerBean> serverList = new ArrayList<>();
    /**
     * Written by response callbacks and read by the polling thread in autoRefresh, hence volatile;
     * its value selects the branch in getStatus.
     */
    volatile String status;
    /**
     * The latest parsed response, sent as JSON to GonganAuthActivity; it stays null until a status
     * response has been parsed.
     */
    CertificateBean mCertificateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the login check, so it is stored even when the user is first sent to log in.
        SpUtil.put("isNeedSyncStatusCr", true);
        setContentView(R.layout.activity_auth_main);

        // Without a login the screen waits for LoginActivity; onActivityResult then calls init on
        // success or finishes on cancel.
        if (!UserLoginInfoUtil.isLogined()) {
            startActivityForResult(new Intent(this, LoginActivity.class), Code.Request.LOGIN);
            return;
        }

        // Only set when the user was already logged in at creation; the login path through
        // onActivityResult does not set it.
        CacheUtil.put("KEY_NEED_REQUEST_VIEW_BUSI_", true);
    }

    /**
     * The popup currently shown, kept so hideListPopWindow can dismiss it; null when none is open.
     */
    private CustomPopWindow popWindow;

    @OnClick({R.id.iv_more, R.id.rl_strong, R.id.tv_agreement})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more: {
                showPopBottom(ivMore);
                break;
            }
            case R.id.tv_agreement: {
                BrowserUtil.gotoUrl(this, "https://docs.example/newshtml/9e75f0bb-d2ea-43de-a142-60a79af11739.html", "实名认证服务协议");
                break;
            }
            case R.id.rl_strong: {
                // The upgrade entry only acts while the level is not strong; getStatus sets
                // isStrong from the returned status.
                if (!isStrong) {
                    // The stored follow-up application id, 0 when none is stored, is forwarded
                    // together with the certificate JSON.
                    int applicationid = OnWorkSpUtils.getInt("sp_identify_follow_up_application", 0);
                    Intent i = new Intent(baseActivity, GonganAuthActivity.class);
                    i.putExtra("applicationid", applicationid);
                    i.putExtra("data", JSONUtil.toString(mCertificateBean));
                    baseActivity.startActivity(i);
                }
                break;
            }
        }
    }

    /**
     * Builds a new popup on every call. Its tv_unbind item closes it and opens the unbind screen.
     */
    public void showPopBottom(View anchor) {
        View v = LayoutInflater.from(this).inflate(R.layout.external_channel_delete_pop_layout, null);
        final TextView unbindView = v.findViewById(R.id.tv_unbind);

        popWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(v)
                .enableBackgroundDark(true)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .create();

        CommonUtils.dip2px(14.0F);
        popWindow.showAsDropDown(anchor, 0, 0);

        // Dismisses the popup before opening AuthUnbindActivity.
        unbindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideListPopWindow();
                startActivity(new Intent(AuthMainActivity.this, AuthUnbindActivity.class));
            }
        });
    }

    private void hideListPopWindow() {
        // Does nothing when no popup is open; clearing the field afterwards makes a second call a
        // no-op.
        if (popWindow != null) {
            popWindow.dissmiss();
            popWindow = null;
        }
    }

    /**
     * Every call re-queries the status and replaces the adapter. The mask stays visible until
     * getStatus reaches the strong or weak branch.
     */
    public void init() {
        mask.setVisibility(View.VISIBLE);
        getStatus(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        adapter = new FaceServerListAdapter(serverList, context);
        rvList.setAdapter(adapter);
    }

    /**
     * Loads the current user's service list into serverList and rvList, with a progress dialog
     * from start to finish.
     */
    private void getServer() {
        String url = ApiService.URL_U_FACE_BUSI_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        new NoUtils.Builder()
                .send(url, params,
                        new MetroNoResponseListener<JSONObject>() {
                            @Override
                            public void onStart(int what) {
                                super.onStart(what);
                                openProgress("");
                            }

                            @Override
                            public void onSucceed(int what, String response) {
                                super.onSucceed(what, response);
                                // The list is cleared before parsing, so a null result (Gson
                                // returns null for an empty body) or an empty list leaves no stale
                                // entries.
                                serverList.clear();
                                List<FaceServerBean> list = new Gson().fromJson(response, new TypeToken<List<FaceServerBean>>() {
                                }.getType());
                                if (list != null && list.size() > 0) {
                                    serverList.addAll(list);
                                }
                                // rvList is only ever made visible here and never hidden again by
                                // this class.
                                if (serverList.size() > 0) {
                                    rvList.setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFinish(int what) {
                                super.onFinish(what);
                                closeProgress();
                            }
                        });
    }

    /**
     * auto is true for polling calls, which skip the progress dialog; onFinish still calls
     * closeProgress in both cases.
     */
    private void getStatus(boolean auto) {
        String url = ApiService.URL_U_FACE_AUTH_INFO;
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        // Reset to "0" before each request. Only the strong and weak branches set it back to "1",
        // so a failed request, an unparsable body or an unknown status leaves it at "0".
        PartnerCityLocalUtil.setAuthStatus("0");
        new NoUtils.Builder()
                .send(url, params,
                        new MetroNoResponseListener<JSONObject>() {
                            @Override
                            public void onStart(int what) {
                                super.onStart(what);
                                if (!auto) {
                                    openProgress("");
                                }
                            }

                            @Override
                            public void onSucceed(int what, String response) {
                                super.onSucceed(what, response);
                                CertificateBean certificateBean = JSONUtil.toBean(response, CertificateBean.class);
                                // An unparsable response leaves the views, mCertificateBean and
                                // status as they were.
                                if (certificateBean == null) {
                                    return;
                                }
                                mCertificateBean = certificateBean;
                                status = certificateBean.getStatus();

                                // The plain face icon is set first and swapped for the success
                                // icon only when a name came back.
                                ivFace.setImageDrawable(getResources().getDrawable(R.drawable.icon_identity_face_pic));
                                if(!TextUtils.isEmpty(certificateBean.getName())) {
                                    tvName.setText(certificateBean.getName());
                                    ivFace.setImageDrawable(getResources().getDrawable(R.drawable.icon_identity_face_pic_success));
                                }
                                if(!TextUtils.isEmpty(certificateBean.getId_num())) {
                                    tvIdentity.setText(certificateBean.getId_num());
                                }

                                int applicationid = OnWorkSpUtils.getInt("sp_identify_follow_up_application", 0);
                                // 应用 130 且状态为 weak_auth、unauth 或 disabled 时，仅一次自动跳转公安认证拍照
                                if (applicationid == 130 && ("weak_auth".equals(status) || "unauth".equals(status) || "disabled".equals(status)) && !hasJump) {
                                    // hasJump is set before leaving, so later responses on resume
                                    // or polling skip this jump. Returning here also skips the
                                    // level display; for example, application 130 with status
                                    // "success" passes by and reaches the switch.
                                    hasJump = true;
                                    Intent i = new Intent(baseActivity, GonganAuthActivity.class);
                                    i.putExtra("applicationid", applicationid);
                                    i.putExtra("action", "takephoto");
                                    i.putExtra("data", JSONUtil.toString(certificateBean));
                                    baseActivity.startActivity(i);
                                    return;
                                }

                                // The default tip for the weak level; the strong branch overwrites
                                // it.
                                tvTips.setText("您离最高认证级别只有一步之遥，完成最后的人脸认证即可畅享广州地铁所有优质的出行服务");
                                // A null status is mapped to "" because switching on a null String
                                // throws NullPointerException; "" then lands in default.
                                switch (status == null ? "" : status) {
                                    case "audit": {
                                        // 审核中，自动轮询认证状态
                                        autoRefresh();
                                    }
                                    // There is no break after autoRefresh, so "audit" continues
                                    // into this branch and is displayed as the strong level while
                                    // polling runs.
                                    case "auth":
                                    case "ga_pic_fail":
                                    case "con_check_fail":
                                    case "failure":
                                    case "success": {
                                        // Decodes the name and ID number with the user id as input
                                        // and saves both through UserLoginInfoUtil.
                                        UserLoginInfoUtil.saveRealName(certificateBean.getOrginalNameDecode(UserLoginInfoUtil.getUserId()));
                                        UserLoginInfoUtil.saveIdCard(certificateBean.getOrginalIdNumDecode(UserLoginInfoUtil.getUserId()));
                                        isStrong = true;
                                        ivStrongDot.setVisibility(View.VISIBLE);
                                        ivStrong.setImageResource(R.drawable.icon_auth_strong);
                                        tvTips.setText("恭喜您，您当前的认证已到达最高级别，可畅享广州地铁所有优质的出行服务");
                                        PartnerCityLocalUtil.setAuthStatus("1");
                                        mask.setVisibility(View.GONE);

                                        // A stored follow-up URL takes priority: after one second
                                        // it opens, and both follow-up keys are removed so it runs
                                        // once. Without one, a "UNION" flag is cleared and the
                                        // screen closes after one second; otherwise the service
                                        // list loads.
                                        String followStr = OnWorkSpUtils.getString("sp_identify_follow_up", null);
                                        if (followStr != null) {
                                            // Kept in runnable so onDestroy can cancel it if the
                                            // screen closes before the delay ends; a newer
                                            // assignment replaces the older reference.
                                            runnable = () -> runOnUiThread(() -> {
                                                BrowserUtil.gotoUrl(context, followStr);
                                                OnWorkSpUtils.remove("sp_identify_follow_up");
                                                OnWorkSpUtils.remove("sp_identify_follow_up_application");
                                            });
                                            handler.postDelayed(runnable, 1000);
                                        } else {
                                            if ("UNION".equals(AuthMainActivity.getFlag())) {
                                                AuthMainActivity.setFlag("");
                                                runnable = () -> runOnUiThread(() -> finish());
                                                handler.postDelayed(runnable, 1000);
                                            } else {
                                                getServer();
                                            }
                                        }
                                        break;
                                    }
                                    // At the weak level the identity data is saved and the mask
                                    // hidden, as in the strong case, but the upgrade entry stays
                                    // grey and clickable.
                                    case "weak_auth": {
                                        UserLoginInfoUtil.saveRealName(certificateBean.getOrginalNameDecode(UserLoginInfoUtil.getUserId()));
                                        UserLoginInfoUtil.saveIdCard(certificateBean.getOrginalIdNumDecode(UserLoginInfoUtil.getUserId()));
                                        PartnerCityLocalUtil.setAuthStatus("1");
                                        mask.setVisibility(View.GONE);

                                        isStrong = false;
                                        ivStrongDot.setVisibility(View.INVISIBLE);
                                        ivStrong.setImageResource(R.drawable.icon_auth_strong_gray);

                                        String followStr = OnWorkSpUtils.getString("sp_identify_follow_up", null);
                                        // Only application 150 with a stored URL opens it, with
                                        // action=autoagree appended. Any other id, or no URL,
                                        // loads the service list instead and leaves the follow-up
                                        // keys in place.
                                        if (applicationid == 150 && followStr != null) {
                                            runnable = () -> runOnUiThread(() -> {
                                                BrowserUtil.gotoUrl(context, CommonUtils.addUrlParam(followStr, "action", "autoagree"));
                                                OnWorkSpUtils.remove("sp_identify_follow_up");
                                                OnWorkSpUtils.remove("sp_identify_follow_up_application");
                                            });
                                            handler.postDelayed(runnable, 1000);
                                        } else {
                                            getServer();
                                        }
                                        break;
                                    }
                                    // Any other status, including unauth, disabled and the "" from
                                    // a null status, sends the user back to AuthChooseActivity; a
                                    // zero transition hides the switch.
                                    default: {
                                        isStrong = false;
                                        mask.setVisibility(View.VISIBLE);
                                        startActivity(new Intent(AuthMainActivity.this, AuthChooseActivity.class));
                                        finish();
                                        overridePendingTransition(0, 0);
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onFinish(int what) {
                                super.onFinish(what);
                                closeProgress();
                            }
                        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-runs init, so the level is refreshed after returning from
        // GonganAuthActivity or AuthUnbindActivity.
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For LOGIN, success starts init and cancel closes the screen; any other result leaves it
        // open. For FACERN_PICTURE, only success re-fetches the status.
        switch (requestCode) {
            case Code.Request.LOGIN: {
                if (resultCode == Code.Result.SUCCESS) {
                    init();
                } else if (resultCode == Code.Result.CANCEL) {
                    finish();
                }
                break;
            }
            case Code.Request.FACERN_PICTURE: {
                if (resultCode == Code.Result.SUCCESS) {
                    getStatus(false);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * mThread is only assigned in autoRefresh and never cleared, so polling starts at most once
     * per activity instance.
     */
    Thread mThread;
    Runnable runnable;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * main looper.
     */
    Handler handler = new Handler();
    /**
     * Set in onDestroy, which ends the polling loop at its next check.
     */
    volatile boolean isStopThread = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the most recently assigned runnable is removed. The polling thread is signalled
        // through the flag rather than interrupted, so it may finish its current sleep first.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        isStopThread = true;
    }

    /**
     * Calls getStatus once per interval while status stays "audit" and the activity is not
     * destroyed; a status change written by those calls' callbacks ends the loop.
     */
    private void autoRefresh() {
        if (mThread != null) {
            return;
        }

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (CommonUtils.equals(status, "audit") && !isStopThread) {
                    try {
                        getStatus(true);

                        // 状态刷新间隔，单位秒
                        String strInterval = MetroSpUtils.getString("APP.AUTH_REFRESH_INTERVAL", "5");
                        // Falls back to 5 seconds when the stored value is not a number; for
                        // example, "10" sleeps 10000 ms and "abc" sleeps 5000 ms.
                        int interval = 5;
                        try {
                            interval = Integer.parseInt(strInterval);
                        } catch (NumberFormatException e) {
                            MLog.exception(e);
                        }
                        Thread.sleep(interval * 1000);
                    } catch (InterruptedException e) {
                        MLog.exception(e);
                    }
                }
            }
        });

        mThread.start();
    }

    /**
     * Static and backed by CacheUtil, so callers can set it before this activity exists; getStatus
     * reads "UNION" and resets it to "".
     */
    public static void setFlag(String flag) {
        CacheUtil.put(CACHE_WII_TODO_FLAG, flag);
    }

    public static String getFlag() {
        return CacheUtil.get(CACHE_WII_TODO_FLAG);
    }

}
