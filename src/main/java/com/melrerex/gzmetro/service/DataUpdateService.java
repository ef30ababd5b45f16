/*
 * Keeps the app's local metro data current by fetching a list of update packages from the server
 * and applying them one at a time. iteratorForUpdate waits until a stored data version exists, and
 * then updateData posts that version to the update endpoint. The returned items go into dataList,
 * and downFile downloads the one at position. Each finished file is parsed on a worker thread by
 * threadUpdate and hasDataUpdate, then written by updateLocalData, which advances position and
 * messages the main-thread handler to fetch the next item. Progress and outcomes go out as
 * DataUpdateEvent posts on EventBus, and finish clears the state, stops the service and deletes
 * the download cache.
 */
package com.melrerex.gzmetro.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.db.DatabaseOpenHelper;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.model.DataUpdateBean;
import com.melrerex.gzmetro.model.VersionFlag;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.roadmap.RoadMap;
import com.melrerex.gzmetro.util.FileUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroLogger;
import com.melrerex.gzmetro.util.NewZipUtils;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.xmlparse.CustomResolver;
import com.melrerex.gzmetro.util.xmlparse.DataResponseParser;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import net.quaviro.secluded.MetroPower;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 更新数据库的Service
 */
public class DataUpdateService extends Service {


    /**
     * Message code that makes the handler download the item at the current position; only
     * updateLocalData sends it, once after each item is applied.
     */
    private static final int GOON_UPDATING = 1220;
    /**
     * Update items from the last server reply, in server order; downFile walks it by position, and
     * updateData clears and refills it for each run.
     */
    private ArrayList<DataUpdateBean> dataList = new ArrayList<>();
    /**
     * Index of the next item in dataList to download; reset to 0 before a run and incremented once
     * per applied item in updateLocalData.
     */
    private int position = 0;

    /**
     * True from updateData until a run ends through finish or a failed or empty server reply;
     * iteratorForUpdate and the REQUEST_UPDATING reply read it so a second run is not started.
     */
    private boolean isUpdating = false;

    /**
     * Consecutive download failures, shared by downFile and downDataZip; reset to 0 on any
     * finished download, on giving up, and when downFile finds no network.
     */
    private int errorCount = 0;
    /**
     * Wait in ms before iteratorForUpdate checks the stored version: 0 normally, and 2000 while no
     * non-zero data version is stored yet.
     */
    private int delay = 0;

    /**
     * Built when the service is constructed on the main thread, so messages sent from the worker
     * thread in updateLocalData run downFile back on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GOON_UPDATING:
                    // Uses the dataList and position fields, so the chain continues with the list
                    // stored by updateData.
                    downFile(dataList, position);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * One binder is returned to every client; getService hands out the running instance so callers
     * can invoke iteratorForUpdate, downDataZip or downFileTest directly.
     */
    private MyBinder binder = new MyBinder();

    public class MyBinder extends Binder {
        public DataUpdateService getService() {
            return DataUpdateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here lets receive answer events posted by other components; this service
        // also receives its own DataUpdateEvent posts, which fall to the default branch unless
        // they carry one of the two handled codes.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering on destroy stops EventBus from holding and calling into a stopped service.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. HAND_UPDATING applies a file placed on the device;
     * REQUEST_UPDATING replies with RESULT_UPDATING whose message is the text "true" or "false".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(DataUpdateEvent event) {
        switch (event.getCode()) {
            case DataUpdateEvent.HAND_UPDATING:
                handUpdate();
                break;
            case DataUpdateEvent.REQUEST_UPDATING:
                EventBus.getDefault().post(new DataUpdateEvent(DataUpdateEvent.RESULT_UPDATING, isUpdating ? "true" : "false"));
                break;
            default:
                MLog.empty();
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 开始更新地铁数据
     */
    public void iteratorForUpdate(final boolean needReload) {
        // A call made while a run is active only posts UPDATING.
        if (!isUpdating) {
            // The version check is deferred by delay ms; delay is 0 unless the previous check
            // found no version.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VersionFlag versionFlag = LogicControl.getVersionFlag();
                    // A missing VersionFlag counts as version 0, so updateData is reached only
                    // once a flag with a non-zero version is stored; updateData reads the flag
                    // again and needs it present.
                    int dataVersion = versionFlag == null ? 0 : versionFlag.getDataVersion();
                    MLog.i("DataUpdate", "dataVersion:" + dataVersion);

                    // No base data yet: setting delay to 2000 and re-entering schedules another
                    // check 2 s later and posts another "start" event, repeating until a version
                    // appears.
                    if (dataVersion == 0) {
                        delay = 2000;
                        iteratorForUpdate(needReload);
                    } else {
                        delay = 0;
                        // Checked again because another call may have started a run during the
                        // delay.
                        if (!isUpdating) {
                            updateData(needReload);
                        }
                    }
                }
            }, delay);
            // Posted at once, before the delayed check runs.
            EventBus.getDefault().post(new DataUpdateEvent("start"));
        } else {
            EventBus.getDefault().post(new DataUpdateEvent(DataUpdateEvent.UPDATING));
        }
    }

    long startTime;

    /**
     * Marks the run active and sends the current data version and a reload flag of 1 or 0 to the
     * update endpoint with error toasts off. A non-empty JSON array of DataUpdateBean replaces
     * dataList and starts the download chain at position 0. A null or empty result ends with
     * FINISH_NONE and clears the new-version flag. onFailed and onError post FINISH_FAIL or
     * FINISH_ERROR and call finish.
     */
    private void updateData(final boolean needReload) {
        // Start of the whole run; downFile logs the elapsed ms from here once the last item is
        // applied.
        startTime = System.currentTimeMillis();
        isUpdating = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", LogicControl.getVersionFlag().getDataVersion());
        params.put("reload", needReload ? 1 : 0);

        new NoUtils.Builder().setToastError(false).send(ApiService.URL_DATA_UPDATE, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                // This local list shadows the field; it is copied into the field below so the
                // handler and retries see it.
                List<DataUpdateBean> dataList = new Gson().fromJson(response, new TypeToken<List<DataUpdateBean>>() {
                }.getType());

                // Gson gives null for an empty body, so that case takes the else branch like an
                // empty array.
                if (dataList != null && dataList.size() > 0) {
                    EventBus.getDefault().post(new DataUpdateEvent("update"));
                    DataUpdateService.this.dataList.clear();
                    DataUpdateService.this.dataList.addAll(dataList);

                    // Reset before the first download; each applied item advances it in
                    // updateLocalData.
                    position = 0;
                    downFile(DataUpdateService.this.dataList, position);
                } else {
                    isUpdating = false;
                    EventBus.getDefault().post(new DataUpdateEvent(DataUpdateEvent.FINISH_NONE));
                    MetroApp.getAppUtil().setHasNewDataVersion(false);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                isUpdating = false;
                EventBus.getDefault().post(new DataUpdateEvent(DataUpdateEvent.FINISH_FAIL, NoUtils.getErrorMsg(response)));
                // finish also deletes whatever is in the cache data path.
                finish();
            }

            @Override
            public void onError(int what, ResponseData responseData) {
                super.onError(what, responseData);
                isUpdating = false;
                EventBus.getDefault().post(new DataUpdateEvent(DataUpdateEvent.FINISH_ERROR, responseData.getMsg()));
                finish();
            }
        });
    }

    /**
     * Derives the saved file name from the URL: the substring starting after the index
     * MetroPower.lastIndexOf returns for "/" and, when the URL contains "?", ending at the index
     * MetroPower.indexOf returns for "?".
     */
    private static String getNameFromUrl(String url) {
        String name;
        if (url.contains("?")) {
            name = url.substring(MetroPower.lastIndexOf(url, "/") + 1, MetroPower.indexOf(url, "?"));
        } else {
            name = url.substring(MetroPower.lastIndexOf(url, "/") + 1);
        }
        return name;
    }

    /**
     * 下载数据库的Zip文件
     */
    public void downDataZip(final String url) {
        // If NoHttp has not been set up, the caught error leads to initNoHttp, so the request
        // below can be built either way.
        try {
            NoHttp.getInitializeConfig();
        } catch (ExceptionInInitializerError e) { // 还没有初始化。
            NoUtils.initNoHttp();
        }

        // Used only for the elapsed-seconds log in onFinish.
        final long startReqTime = System.currentTimeMillis();

        String path = MetroApp.getAppUtil().getCacheDataPath();
        String filename = getNameFromUrl(url);

        // Saved as filename inside the cache data path, which finish deletes. The two flags turn
        // off range (resume) requests and let an existing file of the same name be replaced.
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url, RequestMethod.GET, path, filename, false, true);
        // 2 * 60 * 1000 = 120000 ms, so two minutes for connecting and again for reading.
        downloadRequest.setConnectTimeout(2 * 60 * 1000);
        downloadRequest.setReadTimeout(2 * 60 * 1000);

        // The same request id 1208 is used here and in downFile.
        CallServer.getInstance().download(1208, downloadRequest, new DownloadListener() {


            @Override
            public void onDownloadError(int i, Exception e) {
                MLog.i("SyncServiceData", "onDownloadError = " + e.toString());
                // errorCount rises before the check, so failures 1 to 5 restart the download and
                // the sixth consecutive failure gives up.
                errorCount++;

                if (errorCount > 5) {
                    // finish stops the service and deletes the cache data path before the failure
                    // is posted.
                    finish();
                    // Only ConnectException gives the "connection error" text; timeouts and every
                    // other exception give the timeout text.
                    String msg = MetroApp.getAppUtil().isChinese() ? "网络连接超时" : "Network connection timeout";
                    if (e instanceof SocketTimeoutException) {
                        msg = MetroApp.getAppUtil().isChinese() ? "网络连接超时" : "Network connection timeout";
                    } else if (e instanceof ConnectException) {
                        msg = MetroApp.getAppUtil().isChinese() ? "网络连接异常" : "Network connection error";
                    } else {
                        msg = MetroApp.getAppUtil().isChinese() ? "网络连接超时" : "Network connection timeout";
                    }
                    EventBus.getDefault().post(new DataUpdateEvent(DataUpdateEvent.FINISH_FAIL, msg));
                    // Reset so a later download starts with a fresh count of six attempts.
                    errorCount = 0;
                } else {
                    // Retries the whole download of the same url.
                    downDataZip(url);
                }
            }

            @Override
            public void onStart(int i, boolean b, long l, Headers headers, long l1) {
                MLog.empty();
            }

            @Override
            public void onProgress(int i, int i1, long l, long l1) {
                MLog.empty();
            }

            @Override
            public void onFinish(int i, final String filePath) {
                MLog.i("downloadFile", "onFinish = " + filePath + ",time:" + (System.currentTimeMillis() - startReqTime) / 1000);
                errorCount = 0;
                // A null path or missing file skips extraction and only logs.
                if (filePath != null && new File(filePath).exists()) {
                    MLog.i("SyncServiceData", "插入部分--请求插入数据");

                    // Extraction runs on a new thread that posts no event, and this method never
                    // touches isUpdating or position.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String dataPath = DatabaseOpenHelper.DATABASE_PATH;
                            // Any existing file at the database path is deleted first, then the
                            // zip is extracted with that path as the destination.
                            if (new File(dataPath).exists()) {
                                new File(dataPath).delete();
                            }
                            NewZipUtils.extract(filePath, new File(dataPath));
                        }
                    }).start();
                } else {
                    MLog.i("SyncServiceData", "数据库不需要更新");
                }


            }

            @Override
            public void onCancel(int i) {
                // Cancellation is only logged as a failed update; no event is posted here.
                MetroLogger.event("MetroData", "update", MetroLogger.getMap("successOrFail", "fail"));
            }
        });
    }

    /**
     * 用给定地址测试下载更新文件
     */
    public void downFileTest(String url) {
        // Posts UPDATING without changing isUpdating.
        EventBus.getDefault().post(new DataUpdateEvent(DataUpdateEvent.UPDATING));

        // The timestamp query makes each test URL distinct; getNameFromUrl cuts the query off
        // again, so the saved name is the bare file name.
        url += "?t=" + System.currentTimeMillis();

        ArrayList<DataUpdateBean> arrayList = new ArrayList<>();
        DataUpdateBean d = new DataUpdateBean();
        d.setIndex(0);
        d.setUrl(url);
        d.setMaxVersion(1);
        d.setMinVersion(0);
        arrayList.add(d);

        // Reset so downFile's retry path and updateLocalData's increment start from the first
        // item.
        position = 0;
        downFile(arrayList, 0);
    }

    /**
     * Downloads the item at position and hands the file to threadUpdate on a worker thread; the
     * chain continues through updateLocalData and the handler until position reaches the list
     * size. With three items, positions 0, 1 and 2 are downloaded in turn, then the call with
     * position 3 posts FINISH_SUCCESS, clears the new-version flag and calls finish.
     */
    private void downFile(final ArrayList<DataUpdateBean> dataList, int position) {
        // End of the list; this is the only place a run is reported as FINISH_SUCCESS.
        if (dataList.size() <= position) {
            MLog.i("DataUpdate", "更新完成");
            MLog.i("SyncServiceData", "用时：" + (System.currentTimeMillis() - startTime));
            EventBus.getDefault().post(new DataUpdateEvent(DataUpdateEvent.FINISH_SUCCESS));
            MetroApp.getAppUtil().setHasNewDataVersion(false);
            finish();
            return;
        }

        MLog.i("DataUpdate", "更新数量：" + dataList.size() + "目前下载：position：" + position + ",max版本：" + dataList.get(position).getMaxVersion());
        DataUpdateBean dataUpdateBean = dataList.get(position);

        // Checked before each item, so losing the network mid-run ends the run with FINISH_FAIL
        // instead of attempting the download.
        if (!MetroApp.getAppUtil().isNetworkConnected()) {
            finish();
            errorCount = 0;
            EventBus.getDefault().post(new DataUpdateEvent(DataUpdateEvent.FINISH_FAIL, MetroApp.getAppUtil().isChinese() ? "网络连接异常" : "Network connection error"));
            return;
        }
        // Start of this item's download, used for the timeCost event in seconds.
        final long startReqTime = System.currentTimeMillis();

        String url = dataUpdateBean.getUrl();

        try {
            NoHttp.getInitializeConfig();
        } catch (ExceptionInInitializerError e) { // 还没有初始化。
            NoUtils.initNoHttp();
        }

        String path = MetroApp.getAppUtil().getCacheDataPath();
        String filename = getNameFromUrl(url);
        // Saved under the name taken from the URL in the cache data path, which finish deletes
        // when the run ends.
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url, RequestMethod.GET, path, filename, false, true);
        downloadRequest.setConnectTimeout(2 * 60 * 1000);
        downloadRequest.setReadTimeout(2 * 60 * 1000);
        CallServer.getInstance().download(1208, downloadRequest, new DownloadListener() {
            @Override
            public void onDownloadError(int i, Exception e) {
                MetroLogger.event("MetroData", "update", MetroLogger.getMap("successOrFail", "fail"));
                MLog.i("SyncServiceData", "onDownloadError = " + e.toString());
                errorCount++;

                // As in downDataZip, failures 1 to 5 retry and the sixth consecutive failure ends
                // the run.
                if (errorCount > 5) {
                    finish();
                    String msg = MetroApp.getAppUtil().isChinese() ? "网络连接超时" : "Network connection timeout";
                    if (e instanceof SocketTimeoutException) {
                        msg = MetroApp.getAppUtil().isChinese() ? "网络连接超时" : "Network connection timeout";
                    } else if (e instanceof ConnectException) {
                        msg = MetroApp.getAppUtil().isChinese() ? "网络连接异常" : "Network connection error";
                    } else {
                        msg = MetroApp.getAppUtil().isChinese() ? "网络连接超时" : "Network connection timeout";
                    }
                    EventBus.getDefault().post(new DataUpdateEvent(DataUpdateEvent.FINISH_FAIL, msg));
                    errorCount = 0;
                } else {
                    // Retries the current item through the position field, which equals the
                    // parameter for every call the chain makes.
                    downFile(dataList, DataUpdateService.this.position);
                }
            }

            @Override
            public void onStart(int i, boolean b, long l, Headers headers, long l1) {
                /**
                 * 开始的离线缓存更新流程
                 */
                MetroLogger.click("MetroData", "update");
                MLog.empty();
            }

            @Override
            public void onProgress(int i, int i1, long l, long l1) {
                MLog.empty();
            }

            @Override
            public void onFinish(int i, final String filePath) {
                errorCount = 0;
                // A download that finishes without a file still advances the run through
                // updateLocalData(null, null).
                if (filePath != null && new File(filePath).exists()) {
                    MLog.i("SyncServiceData", "插入部分--请求插入数据");
                    MetroLogger.event("MetroData", "update", MetroLogger.getMap("successOrFail", "success"));
                    // Whole seconds by integer division, so 7400 ms gives 7.
                    long useTime = (System.currentTimeMillis() - startReqTime) / 1000;
                    MetroLogger.event("MetroData", "update", MetroLogger.getMap("timeCost", "" + useTime));

                    MLog.i("downloadFile", "onFinish = " + filePath);
                    MetroLogger.click("MetroData", "update");
                    // Parsing and database writes run off the main thread; updateLocalData hands
                    // control back to the main thread through the handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            threadUpdate(filePath);
                        }
                    }).start();

                } else {
                    MLog.i("SyncServiceData", "数据库不需要更新");
                    updateLocalData(null, null);
                }


            }

            @Override
            public void onCancel(int i) {
                // A cancelled item is logged as a failure but neither advances position nor ends
                // the run.
                MetroLogger.event("MetroData", "update", MetroLogger.getMap("successOrFail", "fail"));
            }
        });
    }

    /**
     * Applies an update file placed by hand: 1.xml in the parent of the cache directory, which is
     * the app's own data directory. It goes through threadUpdate on a new thread, so it also
     * advances position and continues the chain; with an empty dataList, position becomes 1 and
     * downFile posts FINISH_SUCCESS and calls finish.
     */
    private void handUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                File file = MetroApp.getAppInstance().getCacheDir().getParentFile();
                threadUpdate(file + File.separator + "1.xml");
            }
        }).start();
    }

    /**
     * The version flag is read before parsing so updateLocalData can compare the package's
     * max_version against it. A zip is extracted into a directory named after it without the
     * suffix, so .../data_3.zip goes into .../data_3, and the first file found there is parsed; an
     * .xml path is parsed directly. A path with neither ending calls nothing, so position is not
     * advanced and no further message is sent.
     */
    private void threadUpdate(String filePath) {
        VersionFlag versionFlag = LogicControl.getVersionFlag();
        if (filePath.endsWith(".zip")) {
            // String.replace removes every ".zip" in the path, not only the trailing one.
            String temp = filePath.replace(".zip", "");
            File file = new File(temp);
            FileUtil.newFile(file);
            NewZipUtils.extract(filePath, file);
            updateLocalData(hasDataUpdate(temp + File.separator + getFileName(temp)), versionFlag);
        } else if (filePath.endsWith(".xml")) {
            MLog.i("SyncServiceData", "开始手动更新");
            updateLocalData(hasDataUpdate(filePath), versionFlag);
        }
    }

    /**
     * Returns the name of the first entry listFiles gives, or the empty string for an empty
     * directory. listFiles has no defined order, so with several files any one may be returned;
     * with none, the caller ends up parsing the directory path, which cannot be read, so
     * hasDataUpdate yields null.
     */
    public static String getFileName(String filePath) {
        File file = new File(filePath);
        File[] listFile = file.listFiles();
        if (listFile.length > 0) {
            return listFile[0].getName();
        }
        return "";
    }

    /**
     * 查询数据是否需要更新
     */
    private static HashMap<String, Object> hasDataUpdate(String path) {
        // A null or missing path yields null, which updateLocalData treats as nothing to apply.
        if (path == null || !(new File(path)).exists()) {
            return null;
        }

        HashMap<String, Object> map = null;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        DataResponseParser parser = null;
        FileReader fin = null;
        try {
            XMLReader xr = factory.newSAXParser().getXMLReader();
            parser = new DataResponseParser();

            // 使用DefaultHandler作为错误handler
            xr.setErrorHandler(new DefaultHandler());
            // Entity lookups go through CustomResolver instead of the parser's default.
            xr.setEntityResolver(new CustomResolver());
            // DataResponseParser builds the map that getData returns after the parse.
            xr.setContentHandler(parser);

            fin = new FileReader(path);
            InputSource input = new InputSource(fin);
            xr.parse(input);
            map = parser.getData();
        } catch (Exception e) {
            MLog.exception(e);
        } finally {
            // The reader is closed whether or not parsing succeeded.
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    MLog.exception(e);
                }
            }
        }

        // Accepted only when status is 200 and count is zero or more: status 200 with count 0 is
        // returned, while status 500 gives null. Both values are unboxed from Integer.
        if (map != null && map.containsKey("status") && 200 == (Integer) map.get("status") && (Integer) map.get("count") >= 0) {
            return map;
        }

        return null;
    }

    /**
     * 更新本地数据
     */
    @SuppressWarnings("unchecked")
    private void updateLocalData(HashMap<String, Object> data, VersionFlag versionFlag) {
        // Set when lines, stations, line_stations, travel_times or transfer_times change; it leads
        // to rebuilding the RoadMap files below.
        boolean hasWalinkUpdate = false;

        // Set only by guides; it leads to clearing the six land-mark and letter cache keys.
        boolean hasLandMarkUpdate = false;
        if (data != null) {
            MLog.i("SyncServiceData", "插入部分--开始插入数据库信息");
            int maxVersion;
            List<HashMap<String, Object>> categorys;
            List<HashMap<String, Object>> lines;
            List<HashMap<String, Object>> stations;
            List<HashMap<String, Object>> line_stations;
            List<HashMap<String, Object>> devices;
            List<HashMap<String, Object>> entrances;
            List<HashMap<String, Object>> service_times;
            List<HashMap<String, Object>> travel_times;
            List<HashMap<String, Object>> flow_forcasts;
            HashMap<String, Object> contact;
            List<HashMap<String, Object>> tickets;
            List<HashMap<String, Object>> ticket_images;
            List<HashMap<String, Object>> policys;
            List<HashMap<String, Object>> safetys;
            List<HashMap<String, Object>> bus_stops;
            List<HashMap<String, Object>> bus_lines;
            List<HashMap<String, Object>> bus_relations;
            List<HashMap<String, Object>> guides;
            List<HashMap<String, Object>> last_transfers;
            List<HashMap<String, Object>> transref_times;

            // 使用解析出的数据来更新本地数据

            if (data.containsKey("categorys")) {
                categorys = (List<HashMap<String, Object>>) data.get("categorys");
                data.remove("categorys");
                Collections.sort(categorys, new DataComparator());
                SyncLogic.syncCategories(categorys);

                MLog.i("SyncServiceData", "更新PARAM_CATEGORIES");
            }


            if (data.containsKey("lines")) {
                lines = (List<HashMap<String, Object>>) data.get("lines");
                data.remove("lines");
                Collections.sort(lines, new DataComparator());
                SyncLogic.syncLines(lines);
                hasWalinkUpdate = true;
                MLog.i("SyncServiceData", "更新PARAM_LINES");
            }

            if (data.containsKey("stations")) {
                stations = (List<HashMap<String, Object>>) data.get("stations");
                data.remove("stations");
                Collections.sort(stations, new DataComparator());
                SyncLogic.syncStations(stations);
                hasWalinkUpdate = true;
                MLog.i("SyncServiceData", "更新PARAM_STATIONS");
            }

            if (data.containsKey("line_stations")) {
                line_stations = (List<HashMap<String, Object>>) data.get("line_stations");
                data.remove("line_stations");
                Collections.sort(line_stations, new DataComparator());
                SyncLogic.syncLineStations(line_stations);
                hasWalinkUpdate = true;
                MLog.i("SyncServiceData", "更新PARAM_LINE_STATIONS");
            }

            if (data.containsKey("devices")) {
                devices = (List<HashMap<String, Object>>) data.get("devices");
                data.remove("devices");
                Collections.sort(devices, new DataComparator());
                SyncLogic.syncDevices(devices);
                MLog.i("SyncServiceData", "更新PARAM_DEVICES");
            }

            if (data.containsKey("entrances")) {
                entrances = (List<HashMap<String, Object>>) data.get("entrances");
                data.remove("entrances");
                Collections.sort(entrances, new DataComparator());
                SyncLogic.syncEntrances(entrances);
                MLog.i("SyncServiceData", "更新PARAM_ENTRANCES");
            }

            if (data.containsKey("service_times")) {
                service_times = (List<HashMap<String, Object>>) data.get("service_times");
                data.remove("service_times");
                Collections.sort(service_times, new DataComparator());
                SyncLogic.syncServiceTimes(service_times);
                MLog.i("SyncServiceData", "更新PARAM_SERVICE_TIMES");
            }
            if (data.containsKey("travel_times")) {
                travel_times = (List<HashMap<String, Object>>) data.get("travel_times");
                data.remove("travel_times");
                Collections.sort(travel_times, new DataComparator());
                SyncLogic.syncTravelTimes(travel_times);
                hasWalinkUpdate = true;
                MLog.i("SyncServiceData", "更新PARAM_TRAVEL_TIMES");
            }

            if (data.containsKey("flow_forcasts")) {
                flow_forcasts = (List<HashMap<String, Object>>) data.get("flow_forcasts");
                data.remove("flow_forcasts");
                Collections.sort(flow_forcasts, new DataComparator());
                SyncLogic.syncFlowForcasts(flow_forcasts);
                MLog.i("SyncServiceData", "更新PARAM_FLOW_FORCASTS");
            }

            // contact is a single map, so it is not sorted.
            if (data.containsKey("contact")) {
                contact = (HashMap<String, Object>) data.get("contact");
                data.remove("contact");
                SyncLogic.syncContact(contact);
                MLog.i("SyncServiceData", "更新PARAM_CONTACT");
            }

            if (data.containsKey("tickets")) {
                tickets = (List<HashMap<String, Object>>) data.get("tickets");
                data.remove("tickets");
                Collections.sort(tickets, new DataComparator());
                SyncLogic.syncTickets(tickets);
                MLog.i("SyncServiceData", "更新PARAM_TICKETS");
            }

            if (data.containsKey("ticket_images")) {
                ticket_images = (List<HashMap<String, Object>>) data.get("ticket_images");
                data.remove("ticket_images");
                Collections.sort(ticket_images, new DataComparator());
                SyncLogic.syncTicketImages(ticket_images);
                MLog.i("SyncServiceData", "更新PARAM_TICKET_IMAGES");
            }

            if (data.containsKey("policys")) {
                policys = (List<HashMap<String, Object>>) data.get("policys");
                data.remove("policys");
                Collections.sort(policys, new DataComparator());
                SyncLogic.syncPolicys(policys);
                MLog.i("SyncServiceData", "更新PARAM_POLICES");
            }

            if (data.containsKey("safetys")) {
                safetys = (List<HashMap<String, Object>>) data.get("safetys");
                data.remove("safetys");
                Collections.sort(safetys, new DataComparator());
                SyncLogic.syncSafeties(safetys);
                MLog.i("SyncServiceData", "更新PARAM_SAFETIES");
            }

            // guangzhou bus
            if (data.containsKey("bus_stops")) {
                bus_stops = (List<HashMap<String, Object>>) data.get("bus_stops");
                data.remove("bus_stops");
                Collections.sort(bus_stops, new DataComparator());
                SyncLogic.syncBusStops(bus_stops);
                MLog.i("SyncServiceData", "更新PARAM_BUS_STOPS");
            }
            if (data.containsKey("bus_lines")) {
                bus_lines = (List<HashMap<String, Object>>) data.get("bus_lines");
                data.remove("bus_lines");
                Collections.sort(bus_lines, new DataComparator());
                SyncLogic.syncBusLines(bus_lines);
                MLog.i("SyncServiceData", "更新PARAM_BUS_LINES");
            }
            if (data.containsKey("bus_relations")) {
                bus_relations = (List<HashMap<String, Object>>) data.get("bus_relations");
                data.remove("bus_relations");
                Collections.sort(bus_relations, new DataComparator());
                SyncLogic.syncBusRelations(bus_relations);
                MLog.i("SyncServiceData", "更新PARAM_BUS_RELATIONS");
            }

            if (data.containsKey("transfer_times")) {
                transref_times = (List<HashMap<String, Object>>) data.get("transfer_times");
                data.remove("transfer_times");
                Collections.sort(transref_times, new DataComparator());
                SyncLogic.syncTransferTimes(transref_times);
                hasWalinkUpdate = true;
                MLog.i("SyncServiceData", "更新PARAM_TRANSFER_TIMES");
            }

            if (data.containsKey("service_devices")) {
                // transref_times is reused to hold the service_devices list; this section does not
                // set hasWalinkUpdate.
                transref_times = (List<HashMap<String, Object>>) data.get("service_devices");
                data.remove("service_devices");
                Collections.sort(transref_times, new DataComparator());
                SyncLogic.syncServiceDevices(transref_times);

                MLog.i("SyncServiceData", "更新PARAM_SERVICE_DEVICES");
            }

            if (data.containsKey("guides")) {
                guides = (List<HashMap<String, Object>>) data.get("guides");
                data.remove("guides");
                Collections.sort(guides, new DataComparator());
                SyncLogic.syncGuides(guides);
                hasLandMarkUpdate = true;
                MLog.i("SyncServiceData", "更新PARAM_GUIDES");
            }

            if (data.containsKey("last_transfers")) {
                last_transfers = (List<HashMap<String, Object>>) data.get("last_transfers");
                data.remove("last_transfers");
                Collections.sort(last_transfers, new DataComparator());
                SyncLogic.syncLastTransfers(last_transfers);
                MLog.i("SyncServiceData", "更新PARAM_LAST_TRANSFERS");
            }

            // Read after all sections; every accepted map must hold max_version as an Integer.
            maxVersion = (Integer) data.get("max_version");
            // With no stored flag, a new one is inserted with this version and message version 0;
            // otherwise the stored version only moves forward, so stored 5 with max 7 becomes 7,
            // while max 4 keeps 5.
            if (versionFlag == null) {
                versionFlag = new VersionFlag();
                versionFlag.setDataVersion(maxVersion);
                versionFlag.setMsgVersion(0);
                LogicControl.insertVersionFlag(versionFlag);
            } else {
                int currentVersion = versionFlag.getDataVersion();
                if (currentVersion < maxVersion) {
                    versionFlag.setDataVersion(maxVersion);
                    LogicControl.updateVersionFlag(versionFlag);
                }
            }
            MetroApp.getAppUtil().setLastUpdateTime(System.currentTimeMillis()); // 重置最后更新时间。

            //更新路径
            if (hasWalinkUpdate) {
                // The old route files are deleted before create so it does not start from them;
                // any failure is logged and the update still continues.
                try {
                    RoadMap roadMap = new RoadMap();
                    roadMap.setListener(null);

                    File frameFile = new File(RoadMap.DATA_PATH);
                    File mapFile = new File(RoadMap.MAP_PATH);
                    if (frameFile.exists()) {
                        frameFile.delete();
                    }
                    if (mapFile.exists()) {
                        mapFile.delete();
                    }
                    roadMap.create(MetroApp.getAppInstance());
                } catch (Exception e) {
                    MLog.exception(e);
                }
            }

            if (hasLandMarkUpdate) {
                // Each of the three keys is cleared in its plain form and its "_en" form.
                MetroApp.getAppUtil().cleanCache("land_mark");
                MetroApp.getAppUtil().cleanCache("letter_position");
                MetroApp.getAppUtil().cleanCache("letter");

                MetroApp.getAppUtil().cleanCache("land_mark_en");
                MetroApp.getAppUtil().cleanCache("letter_position_en");
                MetroApp.getAppUtil().cleanCache("letter_en");
            }
        }
        MLog.i("SyncServiceData", "插入部分--完成(更新数据库完成)");
        // Runs even when data is null, so a missing or rejected file still moves the chain on; the
        // message is handled on the main thread, which calls downFile for the new position.
        position++;
        handler.sendEmptyMessage(GOON_UPDATING);
    }


    /**
     * Orders maps by ascending Integer "version"; when either map lacks the key they compare
     * equal, and since Collections.sort is stable such items keep their relative order. Versions 3
     * and 1 give 3 - 1 = 2, so the version-1 map sorts first.
     */
    class DataComparator implements Comparator<HashMap<String, Object>> {
        @Override
        public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs) {
            int result = 0;
            if (lhs.containsKey("version") && rhs.containsKey("version")) {
                result = (Integer) lhs.get("version") - (Integer) rhs.get("version");
            }
            return result;
        }
    }

    /**
     * Ends a run: clears isUpdating so a later iteratorForUpdate can start, stops the service, and
     * deletes the cache data path that holds downloaded files. While clients are still bound,
     * stopSelf takes effect only after they unbind.
     */
    private void finish() {
        isUpdating = false;
        stopSelf();

        FileUtil.delFile(MetroApp.getAppUtil().getCacheDataPath());
    }

    /**
     * Message passed on EventBus between this service and other components. code holds one of the
     * constants below or the literals "start" and "update" posted by iteratorForUpdate and
     * updateData. msg holds a user-facing error text, the "true" or "false" reply, or null.
     */
    public static class DataUpdateEvent {
        public static final String UPDATING = "updating";
        public static final String FINISH_SUCCESS = "finish_success";
        public static final String FINISH_FAIL = "finish_fail";
        public static final String FINISH_ERROR = "finish_error";
        public static final String RECOVER_SUCCESS = "recover_success";
        public static final String FINISH_NONE = "finish_none";
        public static final String HAND_UPDATING = "hand_updating";
        public static final String REQUEST_UPDATING = "request_updating";
        public static final String RESULT_UPDATING = "result_updating";

        String code;
        String msg;

        /**
         * Leaves msg null.
         */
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
