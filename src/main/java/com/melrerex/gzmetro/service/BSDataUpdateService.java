/*
 * Background service that downloads base-station data packages one at a time and applies them to
 * the local database. A start sends the stored version to the server; DataUpdateListener fills
 * dataList with the returned packages and calls downFile at position 0. Each package is downloaded
 * to the cache directory, unpacked or read on a worker thread and applied by updateLocalData,
 * which advances position and posts GOON_UPDATING so the handler calls downFile for the next one;
 * a failed download is retried at the same position. isUpdating stops overlapping runs, and finish
 * clears it, stops the service and deletes the cache directory.
 */
package com.melrerex.gzmetro.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Param;
import com.melrerex.gzmetro.model.BaseStation;
import com.melrerex.gzmetro.model.PackageModel;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.FileUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroLogger;
import com.melrerex.gzmetro.util.NewZipUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.quaviro.secluded.MetroPower;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BSDataUpdateService extends Service {
    /**
     * Message code that makes the handler call downFile with the current dataList and position.
     */
    private static final int GOON_UPDATING = 1220;
    long startTime;
    /**
     * Filled by DataUpdateListener, which also resets position; position is the index of the
     * package now being handled.
     */
    ArrayList<PackageModel> dataList = new ArrayList<>();
    int position = 0;
    boolean isUpdating = false;
    /**
     * Counts download errors since the last finished download; it is reset in onFinish.
     */
    private int errorCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets receive answer status requests while the service lives; onDestroy
        // unregisters so no event is delivered to a stopped service.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(DataUpdateEvent event) {
        switch (event.getCode()) {
            case DataUpdateEvent.REQUEST_UPDATING:
                // Answers a status request with RESULT_UPDATING and the flag as the text "true" or
                // "false" in msg.
                EventBus.getDefault().post(new DataUpdateEvent(DataUpdateEvent.RESULT_UPDATING, isUpdating ? "true" : "false"));
                break;

            default:
                MLog.empty();
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // updateData only sends the request and returns, so "start" is posted before any reply
        // arrives; a start during a run only posts "updating" and leaves the run as it is.
        if (!isUpdating) {
            updateData();
            EventBus.getDefault().post(new DataUpdateEvent("start"));
        } else {
            EventBus.getDefault().post(new DataUpdateEvent("updating"));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateData() {
        startTime = System.currentTimeMillis();
        isUpdating = true;
        HashMap<String, Object> params = new HashMap<>();
        // The server gets the stored version, or 1 when none is stored yet.
        params.put("version", SpUtil.getInt(Param.SP_KEY_BS_VERSION, 1));
        new NoUtils.Builder().setToastError(false).send(ApiService.URL_BS_DATA_UPDATE, params, new DataUpdateListener(this));
    }

    /**
     * Keeps the text after the position MetroPower.lastIndexOf gives for "/"; with that as the
     * last slash, ".../data/v7.zip" yields "v7.zip", the name the file is saved under.
     */
    private static String getNameFromUrl(String url) {
        return url.substring(MetroPower.lastIndexOf(url, "/") + 1);
    }

    // 下载文件
    final void downFile(ArrayList<PackageModel> dataList, int position) {

        // Reached once position is past the last package, e.g. with 3 packages position 3 ends the
        // run with FINISH_SUCCESS and clears the new-version flag.
        if (!(dataList.size() > position)) {
            MLog.i("DataUpdate", "更新完成");
            MLog.i("SyncServiceData", "用时：" + (System.currentTimeMillis() - startTime));
            /**
             * 分包更新
             */
            EventBus.getDefault().post(new DataUpdateEvent(DataUpdateEvent.FINISH_SUCCESS));
            MetroApp.getAppUtil().setHasNewDataVersion(false);

            finish();

            return;
        }
        MLog.i("DataUpdate", "更新数量：" + dataList.size() + "目前下载：position：" + position + ",版本："
                + dataList.get(position).getVersion());
        PackageModel packageModel = dataList.get(position);
        int version = packageModel.getVersion();
        // Without a network the run ends with FINISH_FAIL and no retry is scheduled.
        if (!MetroApp.getAppUtil().isNetworkConnected()) {
            finish();
            EventBus.getDefault().post(new DataUpdateEvent(DataUpdateEvent.FINISH_FAIL,
                    MetroApp.getAppUtil().isChinese() ? "网络连接异常" : "Network connection error"));
            return;
        }
        final long startReqTime = System.currentTimeMillis();
        String downloadUrl = packageModel.getDownloadUrl();
        try {
            // If NoHttp has not been set up this call throws, and the catch sets it up before a
            // request is built.
            NoHttp.getInitializeConfig();
        } catch (ExceptionInInitializerError e) {
            NoUtils.initNoHttp();
        }
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(downloadUrl, RequestMethod.GET,
                MetroApp.getAppUtil().getCacheDataPath(), getNameFromUrl(downloadUrl), false, true);
        // 2 * 60 * 1000 = 120000 ms, so both connecting and reading may take up to two minutes.
        downloadRequest.setConnectTimeout(2 * 60 * 1000);
        downloadRequest.setReadTimeout(2 * 60 * 1000);
        CallServer.getInstance().download(1208, downloadRequest, new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                /**
                 * 保底错误
                 */
                MetroLogger.event("MetroData", "update", MetroLogger.getMap("successOrFail", "fail"));
                MLog.i("SyncServiceData", "onDownloadError = " + exception.toString());
                // Errors 1 to 5 each retry the same position through the handler; the sixth error
                // in a row ends the run with FINISH_FAIL.
                errorCount++;
                if (errorCount > 5) {
                    // 超过5次下载失败
                    finish();
                    String msg;
                    // Only a ConnectException gets the connection-error text; a timeout and any
                    // other exception get the timeout text.
                    if (exception instanceof SocketTimeoutException) {
                        msg = MetroApp.getAppUtil().isChinese() ? "网络连接超时" : "Network connection timeout";
                    } else if (exception instanceof ConnectException) {
                        msg = MetroApp.getAppUtil().isChinese() ? "网络连接异常" : "Network connection error";
                    } else {
                        msg = MetroApp.getAppUtil().isChinese() ? "网络连接超时" : "Network connection timeout";
                    }
                    EventBus.getDefault().post(new DataUpdateEvent(DataUpdateEvent.FINISH_FAIL, msg));
                } else {
                    handler.sendEmptyMessage(GOON_UPDATING);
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
                // Any finished download clears the error streak, so the retry limit counts
                // consecutive failures only.
                errorCount = 0;
                // If no file was saved, the database is skipped and position advances to the next
                // package.
                if (filePath == null || !new File(filePath).exists()) {
                    MLog.i("SyncServiceData", "数据库不需要更新");
                    updateLocalData(null, version);
                    return;
                }
                MLog.i("SyncServiceData", "插入部分--请求插入数据");
                MetroLogger.event("MetroData", "update", MetroLogger.getMap("successOrFail", "success"));
                MetroLogger.event("MetroData", "update",
                        MetroLogger.getMap("timeCost", "" + (System.currentTimeMillis() - startReqTime) / 1000));
                MLog.i("downloadFile", "onFinish = " + filePath);
                // Unpacking, parsing and the database writes run on a new thread, away from the
                // thread delivering this callback.
                new Thread(new Runnable() {
                    public void run() {
                        threadUpdate(filePath, version);
                    }
                }).start();
            }

            @Override
            public void onCancel(int what) {
                MetroLogger.event("MetroData", "update", MetroLogger.getMap("successOrFail", "fail"));
            }
        });
    }

    /**
     * Only .zip and .txt files are handled. For a zip, the extraction folder is the path without
     * ".zip", e.g. ".../v7.zip" unpacks into ".../v7", and the first file listed there is read as
     * the JSON package.
     */
    private void threadUpdate(String filePath, int version) {
        if (filePath.endsWith(".zip")) {
            String unZipPath = filePath.replace(".zip", "");
            File dataDir = new File(unZipPath);
            // If any entry would land outside the folder, nothing is extracted and the package is
            // passed on as if it had no data, so position still advances.
            if (!entriesStayInside(filePath, dataDir)) {
                updateLocalData(null, version);
                return;
            }
            FileUtil.newFile(dataDir);
            NewZipUtils.extract(filePath, dataDir);
            String fileName = getFileName(unZipPath);
            String contentJson = fileRead(unZipPath + File.separator + fileName);
            updateLocalData(contentJson, version);
        } else if (filePath.endsWith(".txt")) {
            String contentJson = fileRead(filePath);
            updateLocalData(contentJson, version);
        }
    }

    /**
     * Each entry name is resolved against dir and made canonical; it must be the folder itself or
     * lie under it. An entry "../x.txt" resolves beside the folder and fails. Adding the separator
     * before startsWith stops a sibling such as ".../v7extra" from passing as under ".../v7". A
     * read error also returns false.
     */
    private static boolean entriesStayInside(String zipPath, File dir) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            String basePath = dir.getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String target = new File(dir, entries.nextElement().getName()).getCanonicalPath();
                if (!target.equals(basePath) && !target.startsWith(basePath + File.separator)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            MLog.exception(e);
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    MLog.exception(e);
                }
            }
        }
    }

    /**
     * Returns the first name listFiles gives, whose order is not fixed, so a folder with several
     * files may yield any of them; an empty folder gives "".
     */
    public static String getFileName(String unZipPath) {
        File file = new File(unZipPath);
        File[] files = file.listFiles();
        if (files.length > 0) {
            return files[0].getName();
        }
        return "";
    }

    /**
     * Joins every line with "\n", including after the last one; on a read error it logs and
     * returns what was read so far, which may be empty.
     */
    public String fileRead(String filePath) {
        File file = new File(filePath);
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String temp;
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
                sb.append("\n");
            }
        } catch (FileNotFoundException e) {
            MLog.exception(e);
        } catch (IOException e1) {
            MLog.exception(e1);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    MLog.exception(e1);
                }
            }
        }
        return sb.toString();
    }

    /**
     * A null contentJson means there is nothing to apply: the database and stored version stay as
     * they are, but position still advances.
     */
    private void updateLocalData(String contentJson, int version) {
        if (contentJson != null) {
            Gson gson = new Gson();
            List<BaseStation> baseStationList = gson.fromJson(contentJson, new TypeToken<List<BaseStation>>() {
            }.getType());
            if (baseStationList != null) {
                for (int i = 0; i < baseStationList.size(); i++) {
                    BaseStation baseStation = baseStationList.get(i);
                    // A station whose status is "DELETED" is removed; any other status is created
                    // or updated.
                    if (CommonUtils.equals(baseStation.getStatus(), "DELETED")) {
                        LogicControl.deleteBaseStation(baseStation);
                    } else {
                        LogicControl.createOrUpdateBaseStation(baseStation);
                    }
                }
            }
            // The stored version only moves up: with 3 stored, package 5 stores 5, while package 2
            // leaves 3.
            if (SpUtil.getInt("SP_KEY_BS_VERSION", 1) < version) {
                SpUtil.put("SP_KEY_BS_VERSION", version);
            }

            MetroApp.getAppUtil().setLastUpdateTime(System.currentTimeMillis());
        }

        MLog.i("SyncServiceData", "插入部分--完成(更新数据库完成)");
        // Advancing and posting GOON_UPDATING is what moves the chain on; without it the run would
        // stall after this package.
        position = position + 1;
        handler.sendEmptyMessage(GOON_UPDATING);
    }

    /**
     * Clears the flag so a later start can begin a new run, then stops the service and deletes the
     * whole cache data directory, including downloaded and extracted files.
     */
    final void finish() {
        isUpdating = false;
        stopSelf();
        /**
         * 分包更新
         * */
        FileUtil.delFile(MetroApp.getAppUtil().getCacheDataPath());
    }

    /**
     * Created while the service is being constructed, so the handler is bound to that thread's
     * looper, and messages sent from the worker thread run downFile back on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GOON_UPDATING) {
                downFile(dataList, position);
            }
        }
    };

    /**
     * Status event posted on EventBus: code names the outcome and msg, set only by the
     * two-argument constructor, carries a message or the "true"/"false" answer.
     */
    public static class DataUpdateEvent {
        public static final String FINISH_ERROR = "finish_error";
        public static final String FINISH_NONE = "finish_none";
        public static final String FINISH_FAIL = "finish_fail";
        public static final String FINISH_SUCCESS = "finish_success";
        public static final String REQUEST_UPDATING = "request_updating";
        public static final String RESULT_UPDATING = "result_updating";
        public static final String UPDATING = "updating";
        String code;
        String msg;

        public DataUpdateEvent(String code) {
            this.code = code;
        }

        public DataUpdateEvent(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

    }
}
