/*
 * Shows the signed-in user's real-name face verification state and offers the next step for that
 * state. onResume runs init, which shows the mask, asks the server for the status through
 * getStatus and attaches the service list adapter. The status callback fills the views and picks
 * one branch: show an upload or re-verify card, start the polling thread for "audit", or on
 * "success" load the bound services, open a saved follow-up page or close. Any other status sends
 * the user to the agreement screen. The status field is shared between the main thread and the
 * polling thread.
 */
package com.melrerex.gzmetro.module.Identefy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.module.Auth.activity.AuthMainActivity;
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
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WiiIdentifySettingActivity extends BarBaseActivity {
    /**
     * Cache key under which setFlag and getFlag keep the page the user came from.
     */
    private static final String CACHE_WII_TODO_FLAG = "CACHE_WII_TODO_FLAG";
    Context context = this;

    @BindView(R.id.iv_face)
    ImageView ivFace;
    @BindView(R.id.iv_status)
    ImageView ivStatus;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_status_desc)
    TextView tvStatusDesc;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_identity)
    TextView tvIdentity;
    @BindView(R.id.cv_upload_image)
    CardView cvUpliadImage;
    @BindView(R.id.cv_reauth)
    CardView cvReauth;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.mask)
    View mask;

    FaceServerListAdapter adapter;
    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected int backId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return "实名认证";
    }

    /**
     * Last certificate from a successful status call; the re-verify click reads its original name
     * and id number, and that card is only made visible after this field is set.
     */
    CertificateBean mCertificateBean;
    /**
     * Backing list given to the adapter in init; getServer refills it in place so the adapter sees
     * the new rows.
     */
    ArrayList<FaceServerBean> serverList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_setting);
        // Set before the new-auth redirect, so the cache flag is written even when this screen
        // closes at once.
        CacheUtil.put("KEY_NEED_REQUEST_VIEW_BUSI_" , true);
        // With the new flow on, this screen only forwards to AuthMainActivity and closes;
        // returning here skips the login check.
        if(Define.IS_NEW_AUTH){
            startActivity(new Intent(this,AuthMainActivity.class));
            finish();
            return;
        }
        if(UserLoginInfoUtil.isLogined()){
            SpUtil.put("isNeedSyncStatus" , true);
        }else {
            Intent intent = new Intent(this , LoginActivity.class);
            startActivityForResult(intent , Code.Request.LOGIN);
        }
    }

    @OnClick({R.id.cv_upload_image , R.id.cv_reauth ,R.id.tv_agreement,R.id.cv_server_unbind})
    public void onClick(View v){
        switch(v.getId()){
            case R.id.cv_server_unbind:

                // Unbind cancels face verification on the server and closes the screen on success.
                cancel();
                break;
            case R.id.cv_upload_image:
                Intent intent = new Intent(this , WiiIdentifySelfActivity.class);
                // A SUCCESS result from the selfie screen makes onActivityResult query the status
                // again.
                startActivityForResult(intent , Code.Request.FACERN_PICTURE);
                break;
            case R.id.cv_reauth:
                Intent informationIntent = new Intent(this ,WiiIdentifyInfomationActivity.class);
                Bundle extras = new Bundle();
                extras.putString("name" , mCertificateBean.getOrginal_name());
                extras.putString("idcard" , mCertificateBean.getOrginal_id_num());
                informationIntent.putExtras(extras);
                startActivity(informationIntent);
                break;
            case R.id.tv_agreement:
                BrowserUtil.gotoUrl(this , "https://docs.metro.example/DNSFile/Modules/agreement/facere.html", "实名认证服务协议");
                break;
        }
    }
    /**
     * Runs on every onResume and after a successful login, so the status is fetched again each
     * time the screen returns to the front. A new adapter is built each call over the same
     * serverList.
     */
    public void init(){
        // The mask stays up until a status branch hides it; the default branch keeps it visible
        // while the screen is left.
        mask.setVisibility(View.VISIBLE);
        getStatus(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvList.setLayoutManager(linearLayoutManager);

        adapter = new FaceServerListAdapter(serverList, context);
        rvList.setAdapter(adapter);
    }

    /**
     * Fetches the face services bound to this user and shows them in the list. It is only called
     * on the "success" branch when there is no follow-up page and no UNION flag.
     */
    private void getServer(){
        String url = ApiService.URL_FACE_BUSI_LIST;
        Map<String ,String > params = new HashMap<>();
        params.put("userid" , UserLoginInfoUtil.getUserId());
        new NoUtils.Builder()
                .send(url, params, new MetroNoResponseListener<JSONObject>(){
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        openProgress("");
                    }

                    @Override
                    public void onSucceed(int what, String jo) {
                        super.onSucceed(what, jo);
                        // The list is cleared before parsing, so an empty or null reply leaves the
                        // list empty. The RecyclerView is made visible only when at least one item
                        // arrived and is never hidden here.
                        serverList.clear();
                        List<FaceServerBean> list = new Gson().fromJson(jo ,new TypeToken<List<FaceServerBean>>(){}.getType());
                        if(list != null && list.size()> 0){
                            serverList.addAll(list);
                        }

                        if(serverList.size() > 0){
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

    private void cancel(){
        String url = ApiService.URL_FACE_CLOSE;
        Map<String ,String > params = new HashMap<>();
        params.put("userid" , UserLoginInfoUtil.getUserId());
        // Errors from this request are toasted by the builder; only a success closes the screen.
        new NoUtils.Builder()
                .setToastError(true)
                .send(url, params, new MetroNoResponseListener<JSONObject>(){
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        openProgress("");
                    }

                    @Override
                    public void onSucceed(int what, String jo) {
                        super.onSucceed(what, jo);
                        Toast.show(context , "撤销人脸认证成功");
                        finish();
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        closeProgress();
                    }
                });
    }


    /**
     * Written on the main-thread callback and read by the polling thread's loop condition, hence
     * volatile.
     */
    volatile String status;
    /**
     * auto is true only for calls from the polling thread and suppresses the progress dialog;
     * onFinish still calls closeProgress in both cases.
     */
    private void getStatus(final boolean auto){
        String url = ApiService.URL_FACE_AUTH_INFO;
        Map<String ,String > params = new HashMap<>();
        params.put("userid" , UserLoginInfoUtil.getUserId());
        // The partner-city status is reset to "0" before every request and set to "1" only in the
        // "success" branch. A failed or empty reply leaves it at "0".
        PartnerCityLocalUtil.setAuthStatus("0");
        new NoUtils.Builder()
                .send(url, params, new MetroNoResponseListener<JSONObject>(){
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        if(!auto)
                            openProgress("");
                    }

                    @Override
                    public void onSucceed(int what, String jo) {
                        super.onSucceed(what, jo);
                        final CertificateBean bean = JSONUtil.toBean(jo, CertificateBean.class);
                        // An unparsable reply changes no view and keeps the old status, so an
                        // active polling loop keeps running.
                        if(bean == null){
                            return;
                        }

                        // Stores the decoded name and id number keyed by the user id whatever the
                        // status; "success" stores them again.
                        UserLoginInfoUtil.saveRealName(bean.getOrginalNameDecode(UserLoginInfoUtil.getUserId()));
                        UserLoginInfoUtil.saveIdCard(bean.getOrginalIdNumDecode(UserLoginInfoUtil.getUserId()));
                        mCertificateBean = bean;
                        // Both action cards are hidden first, so at most one branch below shows
                        // one again: upload for "failure" and "auth", re-verify for the two
                        // check-fail statuses.
                        if(cvUpliadImage != null) {
                            cvUpliadImage.setVisibility(View.GONE);
                        }

                        if(cvReauth !=null){
                            cvReauth.setVisibility(View.GONE);
                        }

                        status = bean.getStatus();

                        if(ivFace == null)
                            ivFace = findViewById(R.id.iv_face);
                        ivFace.setImageDrawable(getResources().getDrawable(R.drawable.icon_identity_face_pic));
                        // A null status becomes "" and falls through to default, the same as any
                        // unknown value.
                        switch (status == null ? "" : status){
                            case "audit":
                                mask.setVisibility(View.GONE);
                                ivStatus.setVisibility(View.VISIBLE);
                                ivStatus.setImageDrawable(getResources().getDrawable(R.drawable.icon_waiting));
                                Glide.with(MetroApp.getAppInstance()).load(R.drawable.gif_identify_audit).into(ivStatus);
                                tvStatus.setText("数据认证中");
                                tvStatusDesc.setText("等待时间过长可返回正常使用APP");
                                tvName.setText(bean.getName());
                                tvIdentity.setText(bean.getId_num());
                                // Starts polling, which keeps calling getStatus(true) until the
                                // status is no longer "audit" or the screen is destroyed.
                                autoRefresh();
                                break;
                            case "failure":
                                mask.setVisibility(View.GONE);
                                ivStatus.setVisibility(View.VISIBLE);
                                ivStatus.setImageDrawable(getResources().getDrawable(R.drawable.icon_identify_wrong_2));
                                tvName.setText(bean.getName());
                                tvIdentity.setText(bean.getId_num());
                                tvStatus.setText("认证失败");
                                tvStatusDesc.setText("请重新上传个人正面照");
                                cvUpliadImage.setVisibility(View.VISIBLE);
                                break;
                            case "success":
                                PartnerCityLocalUtil.setAuthStatus("1");
                                UserLoginInfoUtil.saveRealName(bean.getOrginalNameDecode(UserLoginInfoUtil.getUserId()));
                                UserLoginInfoUtil.saveIdCard(bean.getOrginalIdNumDecode(UserLoginInfoUtil.getUserId()));
                                mask.setVisibility(View.GONE);
                                ivStatus.setVisibility(View.VISIBLE);
                                ivStatus.setImageDrawable(getResources().getDrawable(R.drawable.icon_identify_right_2));
                                tvStatus.setText("认证成功");
                                tvStatusDesc.setText("您可以使用以下人脸识别服务");
                                ivFace.setImageDrawable(getResources().getDrawable( R.drawable.icon_identity_face_pic_success));
                                tvName.setText(bean.getName());
                                tvIdentity.setText(bean.getId_num());
                                // Priority on success: a saved follow-up page first, then the
                                // UNION flag, otherwise the service list. Each of the first two
                                // runs once because its record is cleared.
                                String followUpUrl = OnWorkSpUtils.getString("sp_identify_follow_up",null);
                                if (followUpUrl!=null){
                                    //延时打开后续页面并清除记录
                                    runnable=()->{
                                        runOnUiThread(()->{
                                            BrowserUtil.gotoUrl(context, followUpUrl);
                                            OnWorkSpUtils.remove("sp_identify_follow_up");
                                        });
                                    };
                                    // The delayed task is kept in runnable so onDestroy can remove
                                    // it if the screen closes within the second.
                                    handler.postDelayed(runnable, 1000);
                                }else if("UNION".equals(getFlag())){
                                    //来自联盟页面时延时返回
                                    setFlag("");
                                    runnable=()->{
                                        runOnUiThread(()->{
                                            finish();
                                        });
                                    };
                                    handler.postDelayed(runnable, 1000);
                                }else{
                                    getServer();
                                }
                                break;
                            case "ga_pic_fail":
                            case "con_check_fail":
                                mask.setVisibility(View.GONE);
                                ivStatus.setVisibility(View.VISIBLE);
                                ivStatus.setImageDrawable(getResources().getDrawable(R.drawable.icon_identify_wrong_2));
                                tvName.setText(bean.getName());
                                tvIdentity.setText(bean.getId_num());
                                tvStatus.setText("认证失败");
                                tvStatusDesc.setText("请重新认证个人信息");
                                cvReauth.setVisibility(View.VISIBLE);
                                break;
                            case "auth":
                                mask.setVisibility(View.GONE);
                                ivStatus.setVisibility(View.VISIBLE);
                                ivStatus.setImageDrawable(getResources().getDrawable(R.drawable.icon_identify_wrong_2));
                                tvName.setText(bean.getName());
                                tvIdentity.setText(bean.getId_num());
                                tvStatus.setText("认证未完成");
                                tvStatusDesc.setText("请上传个人正面照");
                                cvUpliadImage.setVisibility(View.VISIBLE);
                                break;
                            default:
                                mask.setVisibility(View.VISIBLE);
                                // With no usable status the user is sent to the agreement screen;
                                // this screen finishes, and the 0,0 transition turns off the
                                // switch animation.
                                startActivity(new Intent(WiiIdentifySettingActivity.this,WiiIdentifyAgreementActivity.class));
                                finish();
                                overridePendingTransition(0,0);
                                break;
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
        init();
    }

    /**
     * The login request finishes the screen on cancel and runs init on success. The selfie request
     * re-queries the status only on success, with the progress dialog shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == Code.Request.LOGIN){
            if (resultCode == Code.Result.SUCCESS ){
                init();
            }else if(resultCode == Code.Result.CANCEL){
                finish();
            }
        }else if(requestCode == Code.Request.FACERN_PICTURE){
            if(resultCode == Code.Result.SUCCESS){
                getStatus(false);
            }
        }
    }
    /**
     * Holds only the most recent delayed task from the success branch; an earlier one posted on
     * the same screen is no longer tracked.
     */
    Runnable runnable;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(runnable!=null){
            handler.removeCallbacks(runnable);
        }
        // Stops the polling loop, which checks this flag only after its current sleep ends.
        isStopThread = true;
    }

    Thread mThread;
    /**
     * Created with the activity on the main thread, so delayed tasks run there.
     */
    Handler handler = new Handler();
    volatile boolean isStopThread =false;
    /**
     * Guarded by mThread, which is never cleared, so at most one polling thread is started per
     * screen instance. If status leaves "audit" and later returns to it, polling does not restart.
     */
    private void autoRefresh(){
        if(mThread != null){
            return;
        }
        mThread = new Thread(() -> {
            while (CommonUtils.equals(status, "audit") && !isStopThread){
                try {
                    getStatus(true);
                    // The interval is in seconds from settings, default 5. For example "3" gives
                    // sleep(3000); "abc" fails to parse, is logged and keeps 5, so sleep(5000).
                    String interval = MetroSpUtils.getString("APP.AUTH_REFRESH_INTERVAL", "5");
                    int intervalInt = 5;
                    try{
                        intervalInt = Integer.parseInt(interval);
                    }catch (NumberFormatException numberFormatException){
                        MLog.exception(numberFormatException);
                    }
                    Thread.sleep(intervalInt * 1000);
                } catch (InterruptedException e) {
                    MLog.exception(e);
                }
            }
        });
        mThread.start();
    }

    /**记录来源*/
    public static void setFlag(String flag){
        CacheUtil.put(CACHE_WII_TODO_FLAG,flag);
    }
    public static String getFlag(){
        return CacheUtil.get(CACHE_WII_TODO_FLAG);
    }
}
