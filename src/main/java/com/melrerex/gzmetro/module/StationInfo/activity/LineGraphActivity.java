/*
 * Activity that shows the line graph view. It may first wait for a background copy of line data,
 * flagged in shared preferences, to finish; an EventBus message then posts IS_READY to the
 * handler. When Define.IS_NEW_LINE_GRAPH is set, it asks the server for the map image version and
 * downloads and extracts newer images before going on. Each path ends in parserIntent, which
 * copies intent extras into shared MetroApp state and creates the LineGraphView. attachView then
 * sets that view as content and loads it. Lifecycle, configuration, key and result events are
 * forwarded to the view once it exists.
 */
package com.melrerex.gzmetro.module.StationInfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.model.bean.EventBusBean;
import com.melrerex.gzmetro.module.StationInfo.view.LineGraphView;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.service.InterflowService;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroLogger;
import com.melrerex.gzmetro.util.NewZipUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UiHelper;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.permission.PermissionUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LineGraphActivity extends BaseActivity {

    /**
     * Shown while data is being copied or images checked; parserIntent dismisses it when extras
     * are present, and closeProgress is also called on each image-check path.
     */
    public Dialog progressDialog;

    /**
     * Stays null until parserIntent finds a "type" extra, so every forwarding method checks it
     * first.
     */
    private LineGraphView view;

    /**
     * Replaced by onNewIntent but read only in parserIntent, so a new intent only takes effect the
     * next time extras are parsed.
     */
    private Intent intent;

    /**
     * 检查是否复制mapData 数据到cache中
     */
    private static final int CHECK_ISCOPY_DATA = 102;

    /**
     * Sent once copying finishes. The handler then checks the map images when needed, parses the
     * intent and attaches the view.
     */
    private static final int IS_READY = 103;


    /**
     * Only IS_READY is handled. When the image check runs, it is asynchronous, so the attachView
     * call here may find no view yet; parserIntent attaches it itself once it runs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case IS_READY:
                    if (Define.IS_NEW_LINE_GRAPH) {
                        checkMapPic();
                    } else {
                        parserIntent();
                    }
                    attachView();
                    break;

            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(EventBusBean event) {
        // Acts only while a copy was pending and the event reports it finished. The flag is
        // cleared first so a repeated event does not trigger a second setup.
        if ("isCopyLineGraphDataNow".equals(event.getK())) {
            if (!(boolean) event.getValue() && isCopyDataNow) {
                isCopyDataNow = false;
                handler.sendEmptyMessage(IS_READY);
            }
        }
    }

    private boolean isCopyDataNow =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 接受参数
        this.intent = getIntent();

        progressDialog = new Dialog(this, R.style.customProgressDialog);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(R.layout.line_progress_dialog_view);

        // A copy in progress defers all setup until receiveMessage fires; otherwise setup starts
        // straight away.
        this.isCopyDataNow = SpUtil.getBoolean("IS_LINE_DATA_COPY", false);

        //提前请求换乘描述相关数据
        InterflowService.getProps("APP.TRANSFER_DESCN");

        if (isCopyDataNow) {
            UiHelper.safeShowOrDismissDialog(progressDialog, true);
        } else {
            if (Define.IS_NEW_LINE_GRAPH) {
                checkMapPic();
            } else {
                parserIntent();
            }
        }
        PermissionUtil.checkPermissionGPS(this);
    }

    /**
     * Sends the UI language ("cn" or "en") and compares the returned version with the one cached
     * for that language. Example: cached 5 and server 6 starts a download, while cached 6 and
     * server 6 goes straight to parserIntent. JSON errors, error responses and failed requests all
     * fall back to parserIntent with the images already present.
     */
    private void checkMapPic() {
        openProgress("");
        Map<String, String> requestData = new HashMap<>();
        requestData.put("language", MetroApp.getAppUtil().isChinese() ? "cn" : "en");
        new NoUtils.Builder().send(ApiService.URL_GET_LINE_ROUT_PARAMS, requestData, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String jsonString) {
                super.onSucceed(what, jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String version = jsonObject.optString("version");
                    // The version key is per language, so switching language checks its own image
                    // set; the literal is used when nothing is cached yet.
                    int cachedVersion = CommonUtils.toInt(CacheUtil.get("URL_GET_LINE_ROUT_PARAMS" + (MetroApp.getAppUtil().isChinese() ? "cn" : "en"), "20220721"));
                    if (cachedVersion >= CommonUtils.toInt(version)) {
                        parserIntent();
                        LineGraphActivity.this.closeProgress();
                    } else {
                        updateMapPic(version, jsonObject.optString("androidPic"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    parserIntent();
                    LineGraphActivity.this.closeProgress();
                }
            }

            @Override
            public void onError(int what, ResponseData data) {
                super.onError(what, data);
                parserIntent();
                LineGraphActivity.this.closeProgress();
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                parserIntent();
                LineGraphActivity.this.closeProgress();
            }
        });
    }

    /**
     * Counts download errors in a row; reset to zero in onFinish.
     */
    private int errorCount = 0;

    /**
     * Downloads the image archive into the cache data path as "map-sprites2" with 120-second
     * connect and read timeouts, retrying itself on error.
     */
    private void updateMapPic(String version, String url) {
        MLog.i("gznet", "开始下载线网图,version:" + version + ",url:" + url);
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url, RequestMethod.GET, MetroApp.getAppUtil().getCacheDataPath(),
                "map-sprites2", false, true);

        downloadRequest.setConnectTimeout(120 * 1000);
        downloadRequest.setReadTimeout(120 * 1000);
        CallServer.getInstance().download(1208, downloadRequest, new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                MetroLogger.event("MetroData", "update", MetroLogger.getMap("successOrFail", "fail"));
                MLog.i("SyncServiceData", "onDownloadError = " + exception.toString());
                // The first five errors retry with the same version and url. The sixth makes
                // errorCount 6, which closes the activity, shows a failure toast and still runs
                // parserIntent and closeProgress.
                errorCount++;
                if (errorCount > 5) {
                    finish();
                    Toast.show(LineGraphActivity.this, "更新线网图失败.");
                    parserIntent();
                    closeProgress();
                } else {
                    updateMapPic(version, url);
                }
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                MetroLogger.click("MetroData", "update");
                MLog.empty();
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                MLog.empty();
            }

            @Override
            public void onFinish(int what, String filePath) {
                errorCount = 0;
                // The archive is extracted into the language-specific images folder before the
                // version is stored, so the next check only skips the download after extraction
                // has been called.
                if (filePath != null && new File(filePath).exists()) {
                    //解压
                    NewZipUtils.extract(filePath, new File(MetroApp.getAppUtil().getCachePath() + "line_graph_data_folder" + File.separator + (MetroApp.getAppUtil().isChinese() ? "line_graph_zip_file" : "line_graph_zip_file_en") + File.separator + "images" + File.separator + "map-sprites2"));

                    CacheUtil.put("URL_GET_LINE_ROUT_PARAMS" + (MetroApp.getAppUtil().isChinese() ? "cn" : "en"), version);
                    MLog.i("lsw_test", "更新图片完成");
                    parserIntent();
                    closeProgress();
                    return;
                }
                MLog.i("lsw_test", "图片下载失败");
            }

            @Override
            public void onCancel(int what) {
                MLog.empty();
            }
        });
    }

    /**
     * 解析传递过来的信息
     */
    private void parserIntent() {
        // A null intent or a bundle without "type" closes the activity. Each optional extra that
        // is absent resets its shared MetroApp value to false or null, so values from an earlier
        // launch do not carry over.
        if (this.intent != null) {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {

                UiHelper.safeShowOrDismissDialog(progressDialog, false);
                if (bundle.containsKey("type")) {
                    int type = bundle.getInt("type");

                    if (bundle.containsKey("needUpdate")) {
                        MetroApp.getAppUtil().setNeedUpdate(bundle.getBoolean("needUpdate"));
                    } else {
                        MetroApp.getAppUtil().setNeedUpdate(false);
                    }

                    if (bundle.containsKey("needUpdateAfterMap")) {
                        MetroApp.getAppUtil().setNeedUpdateAfterMap(bundle.getBoolean("needUpdateAfterMap"));
                    } else {
                        MetroApp.getAppUtil().setNeedUpdateAfterMap(false);
                    }

                    if (bundle.containsKey("from_station")) {
                        MetroApp.getAppUtil().setFromStation(LogicControl.getStationWithId(bundle.getInt("from_station")));
                    } else {
                        MetroApp.getAppUtil().setFromStation(null);
                    }

                    if (bundle.containsKey("to_station")) {
                        MetroApp.getAppUtil().setToStation(LogicControl.getStationWithId(bundle.getInt("to_station")));
                    } else {
                        MetroApp.getAppUtil().setToStation(null);
                    }
                    // The view is created only here and attached immediately; the later call in
                    // onStart re-attaches the same instance.
                    view = new LineGraphView(this, type);
                    attachView();

                } else {
                    finish();
                }
            }
        } else {
            // 收到空,直接关闭
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 更新当前界面
        this.intent = intent;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, so a view that already exists is set as content, reloaded and logged
        // as "map_enter" every time the activity becomes visible.
        attachView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onEvent(this, "map_exit");
    }

    private void attachView() {
        if (view != null) {
            setContentView(view);
            view.load();
            // 统计
            MobclickAgent.onEvent(this, "map_enter");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is given a chance to release its resources only if it was ever created.
        if (view != null)
            view.leave();
    }

    /**
     * Unlike parserIntent, station values are changed only when their extras are present, while
     * the two update flags fall back to false when absent. The view is then told to hide its
     * graph.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 若是数据为空不对其做操作
        if (data == null)
            return;

        // 获取传递过来的反馈参数
        Bundle bundle = data.getExtras();
        if (bundle != null) {

            if (bundle.containsKey("from_station")) {
                MetroApp.getAppUtil().setFromStation(LogicControl.getStationWithId(bundle.getInt("from_station")));
            }

            if (bundle.containsKey("to_station")) {
                MetroApp.getAppUtil().setToStation(LogicControl.getStationWithId(bundle.getInt("to_station")));
            }

            // 是否更新
            if (bundle.containsKey("needUpdate")) {
                MetroApp.getAppUtil().setNeedUpdate(bundle.getBoolean("needUpdate"));
            } else {
                MetroApp.getAppUtil().setNeedUpdate(false);
            }

            // 是否在地图后更新
            if (bundle.containsKey("needUpdateAfterMap")) {
                MetroApp.getAppUtil().setNeedUpdateAfterMap(bundle.getBoolean("needUpdateAfterMap"));
            } else {
                MetroApp.getAppUtil().setNeedUpdateAfterMap(false);
            }

            if (view != null)
                view.setShowGraph(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (view != null) {
            view.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The view handles the key first; default activity handling runs only when there is no view or
     * it returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = false;
        if (view != null) {
            flag = view.onKeyDown(keyCode, event);
        }

        if (flag) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
