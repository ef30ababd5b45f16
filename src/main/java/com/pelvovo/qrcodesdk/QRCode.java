/*
 * Client for a remote QR code service. It logs a user in, keeps a cache of QR code records on the
 * device, hands the currently valid record to an OnQRCodeListener, and fetches pass records.
 * setOnQRCodeListener must run first: it creates the LocalStorage and calls ensureLogin, which
 * loads endpoint paths and key names from an embedded Base64 JSON config. ensureLogin then either
 * sends a login request or, when a token is already stored, starts two timers. Each minute the
 * refresh timer posts work to a Handler; refreshQRCodes picks the first unexpired cached record
 * and sends a build request when few records remain. Network replies go to callback classes that
 * receive this instance and use its package-private fields and helpers.
 */
package com.pelvovo.qrcodesdk;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvovo.qrcodesdk.util.Base64Util;
import com.pelvovo.qrcodesdk.util.TimeUtil;
import com.pelvovo.qrcodesdk.util.http.RequestBuilder;
import com.pelvovo.qrcodesdk.util.storage.LocalStorage;
import com.pelvovo.qrcodesdk.data.QRCodeContent;
import com.pelvovo.qrcodesdk.data.QRCodeError;
import com.pelvovo.qrcodesdk.data.UserInfo;
import com.pelvovo.qrcodesdk.listener.OnAcrossListListener;
import com.pelvovo.qrcodesdk.listener.OnQRCodeListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import lombok.SneakyThrows;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRCode {
    /**
     * A single static client shared by every QRCode instance.
     */
    public static OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * An empty string means not logged in; ensureLogin and fetchLatestAcrossRecord test it with
     * TextUtils.isEmpty.
     */
    String token = "";
    /**
     * Offset in seconds added to the device clock when checking expiry; it stays -1 until
     * refreshQRCodes reads the stored value.
     */
    Long lastTime = -1L; //单位:秒

    private JSONArray cachedRecords = new JSONArray();

    private Timer refreshTimer;
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so QRCode must be
     * created on a thread that has one, and posted runnables run there.
     */
    private Handler mainHandler = new Handler();
    private RefreshTask refreshTask;

    private Handler authHandler = new Handler();
    private Timer authTimer;
    private AuthTask authTask;

    /**
     * Set true just before the login request; reAuth does nothing while it is true.
     */
    boolean authorizing = false;

    private String appName;

    private String contentType;

    private String baseUrl;

    private String loginPath;
    private String acrossListPath;
    private String buildPath;

    private String guidUserKey;
    private String channelKey;

    private String tokenHeaderKey;
    String timeDiffKey;

    String tokenKey;
    String dataKey;
    String messageKey;
    String jsonKey;
    String codeKey;

    LocalStorage storage;

    OnQRCodeListener listener;
    private Context context;

    UserInfo userInfo;

    public QRCode(UserInfo userInfo, Context context) {
        this.userInfo = userInfo;
        this.context = context;
    }

    /**
     * Message prefixes to which callers append detail, e.g. dateFormatFailMsg + e.getMessage() in
     * refreshQRCodes.
     */
    static String authFailMsg = "用户验证失败，";
    static String qrFailMsg = "获取二维码失败，";
    static String gateRecordFailMsg = "获取过闸记录失败，";
    static String dateFormatFailMsg = "格式化二维码过期时间失败,";

    private void loadConfig() {
        String base64Config = "eyJhIjoiaHR0cDovL3Byb3h5LnVjaXR5bWV0cm8uY29tOjE4MzI1IiwiYiI6Ii9pdHBzL2FwaS9xci9idWlsZCIsImMiOiIvdWNpdHkvdXNlci90aGlyZHBhcnR5L2xvZ2luIiwiZCI6Ii9pdHBzL2FwaS9xci9hY3Jvc3MvbGlzdCIsImUiOiJ1Y2l0eSIsImYiOiJ1Y2l0eS1xci10aW1lLWRpZmZlcmVuY2UiLCJnIjoidWNpdHktcXItanNvbiIsImgiOiJHdWlkVXNlciIsImkiOiJDaGFubmVsIiwiaiI6IkNvZGUiLCJrIjoiRGF0YSIsImwiOiJUb2tlbiIsIm0iOiJNZXNzYWdlIiwibiI6IklUUFMtVE9LRU4iLCJvIjoiYXBwbGljYXRpb24vanNvbiJ9";
        // Each single-letter key of the decoded JSON fills one field. A JSONException stops at the
        // first missing key, leaving every later field unset, and is only printed.
        String configJsonString = new String(Base64.decode(base64Config, Base64.NO_WRAP));
        JSONObject config = null;
        try {
            config = new JSONObject(configJsonString);
            baseUrl = config.getString("a");
            buildPath = config.getString("b");
            loginPath = config.getString("c");
            acrossListPath = config.getString("d");

            appName = config.getString("e");
            timeDiffKey = config.getString("f");
            String jsonKeyStr = config.getString("g");
            // Appending the user's GUID gives each user a separate cache key. loadConfig reruns on
            // every ensureLogin, so a user changed through reAuth gets a new key.
            jsonKey = jsonKeyStr + userInfo.getGuidUser();
            guidUserKey = config.getString("h");
            channelKey = config.getString("i");
            codeKey = config.getString("j");
            dataKey = config.getString("k");
            tokenKey = config.getString("l");
            messageKey = config.getString("m");
            tokenHeaderKey = config.getString("n");
            contentType = config.getString("o");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取二维码信息,需要自定义实现UI
     */
    public void setOnQRCodeListener(OnQRCodeListener listener) {
        // storage is created only here, so reAuth, clearAuthInfo and clearQRCodeCache need this
        // method called first.
        storage = LocalStorage.getInstance(context);
        this.listener = listener;
        ensureLogin();
    }

    /**
     * 用户信息更改请调用此方法,以自动更新二维码信息,用户信息相同无需调用
     */
    public void reAuth(UserInfo userInfo){
        // Replaces the user, then resets the token and timers through reAuth().
        this.userInfo = userInfo;
        reAuth();
    }

    /**
     * 用户信息更改请调用此方法,以自动更新二维码信息,用户信息相同无需调用
     */
    public void reAuth(){
        // Skipped while a login request is in progress, so overlapping logins are not started.
        if(!authorizing){
            token = "";
            // The token is stored under "nbitpstoken" plus the GUID. Removing it forces
            // ensureLogin to log in again. cancel runs first so the timers can be rescheduled with
            // fresh tasks.
            storage.remove("nbitpstoken" + userInfo.getGuidUser());
            cancel();
            ensureLogin();
        }
    }

    /**
     * 清除登录信息,无特殊需求无需手动调用
     */
    public void clearAuthInfo() {
        token = "";
        storage.remove("nbitpstoken" + userInfo.getGuidUser());
    }

    /**
     * 主动刷新二维码信息,无需手动调用
     */
    public void refreshQRCode() {
        refreshQRCodes();
    }

    /**
     * 清除二维码信息,无特殊需求无需手动调用
     */
    public void clearQRCodeCache() {
        storage.remove("Amache_QR_JSON");
    }


    /**
     * 销毁,退出时需调用,否则会出现定时器泄露
     */
    public void cancel() {
        // A cancelled Timer or TimerTask cannot be scheduled again, so each is nulled here and
        // recreated by the start methods.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (null != refreshTask) {
            refreshTask.cancel();
            refreshTask = null;
        }

        if (authTimer != null) {
            authTimer.cancel();
            authTimer = null;
        }

        if (null != authTask) {
            authTask.cancel();
            authTask = null;
        }
    }


    final void startRefreshTimer() { //启动刷新二维码定时器
        if (null == refreshTask) {
            refreshTask = new RefreshTask();
        }
        if (null == refreshTimer) {
            refreshTimer = new Timer();
        }
        // Runs immediately, then every 60,000 ms. java.util.Timer throws IllegalStateException if
        // the same task is scheduled twice, so cancel must run before this is called again.
        refreshTimer.schedule(refreshTask, 0, 60000);
    }

    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            // Timer threads run run() off the Handler's thread; posting a RefreshRunnable for this
            // instance moves the work onto mainHandler's looper thread.
            mainHandler.post(new RefreshRunnable(QRCode.this));
        }
    }

    class AuthTask extends TimerTask {
        @Override
        public void run() {
            authHandler.post(new AuthRunnable(QRCode.this));
        }
    }

    final void startAuthTimer() {
        if (null == authTask) {
            authTask = new AuthTask();
        }
        if (null == authTimer) {
            authTimer = new Timer();
        }
        // First run after 5,000 ms, then every 5,000 ms, posted to authHandler.
        authTimer.schedule(authTask, 5000, 5000);
    }

    private void ensureLogin() { //确保用户已经登录
        loadConfig();
        // A non-empty stored token for this user skips the login request.
        token = storage.getString("nbitpstoken" + userInfo.getGuidUser());
        if (TextUtils.isEmpty(token)) { //未登录
            authorizing = true;
            //登录闸机系统
            new RequestBuilder(this, context).url(baseUrl + loginPath)
                    .param(guidUserKey, userInfo.getGuidUser())
                    .param(channelKey, userInfo.getChannel())
                    .callback(new LoginCallback(this))
                    .execute();
        } else {
            // listener must already be set; onInitSuccess fires before either timer starts.
            listener.onInitSuccess();
            startRefreshTimer(); //启动刷新二维码定时器
            startAuthTimer();
        }
    }

    final void refreshQRCodes() {
        // Records whether a valid cached code was already delivered, and is passed to
        // RefreshCallback.
        Boolean get = false;
        if (isNfcEnabled()) {
            // The NFC warning only notifies the listener; the refresh continues.
            notifyError(8800, "请关闭NFC,以便正常使用二维码乘车");
        }
        JSONArray cached = loadArray(jsonKey); //从设备取已经保存的信息
        String cacheDiff = loadString(timeDiffKey);
        // Both stored entries must decode; otherwise the cache is skipped and the build request
        // below is sent.
        if (cacheDiff != null && cached != null) {
            cachedRecords = cached;
            // A non-numeric stored offset makes parseLong throw NumberFormatException, which is
            // not caught here.
            lastTime = Long.parseLong(cacheDiff);
            int validCount = cachedRecords.length();
            for (int i = 0; i < cachedRecords.length(); i++) {
                // Decremented before the expiry check, so after the break validCount equals the
                // number of records after the chosen one. Example: 10 records with the first
                // unexpired one at index 3 leaves 6. If no record is valid, it ends at 0.
                validCount--;
                try {
                    JSONObject codeObj = (JSONObject) cachedRecords.get(i);
                    String content = codeObj.getString("Content");
                    Long expires = 0L;
                    try {
                        expires = TimeUtil.toSeconds(codeObj.getString("TimeInvalid"));
                    } catch (ParseException e) {
                        // An unparseable expiry is treated as valid for 300 seconds past the
                        // adjusted current time, so it passes the check below. Example: adjusted
                        // now T gives expires T+300, which is greater than T.
                        expires = TimeUtil.currentSeconds() + lastTime + 300; //服务器返回的数据格式有问题,设定过期时间为5分钟
                        notifyError(8401, dateFormatFailMsg + e.getMessage());
                    }
                    // Compared with device time plus the stored offset; the first record that
                    // passes is delivered and the loop stops.
                    if ((expires > TimeUtil.currentSeconds() + lastTime)) { //二维码还未过期
                        //仍然有效
                        listener.onQRCodeRefresh(new QRCodeContent(content, expires));
                        get = true;
                        break;
                    }
                } catch (JSONException exc) {
                    exc.printStackTrace();
                }
            }

            // Five or more records left after the chosen one means the cache is used and no
            // request is sent.
            if (validCount >= 5) {
                /**
                 * 剩余二维码数量低于5张时,获取更多;
                 * 否则使用缓存;
                 */
                return;
            }
        }
        // Reached when there is no cache, no valid record, or fewer than five records remain; the
        // token goes in the header named by tokenHeaderKey.
        new RequestBuilder(this, context).url(baseUrl + buildPath)
                .header(tokenHeaderKey, token)
                .param("ChannelOrder", userInfo.getChannel())
                .callback(new RefreshCallback(this, get))
                .execute();
    }

    /**
     * 返回最近的若干次通行记录,注意,如需要在销毁之前调用,不要滥用此API;
     *
     * @param index 查看的起始位置
     * @param count 每次查看的数量
     */
    public void getAcrossList(int index, int count, OnAcrossListListener listener) {
        // Sent with the current token, even when it is empty.
        new RequestBuilder(this, context).url(baseUrl + acrossListPath)
                .header(tokenHeaderKey, token)
                .param("Index", index)
                .param("Count", count)
                .param("ChannelOrder", userInfo.getChannel())
                .callback(new AcrossListCallback(this, listener))
                .execute();
    }

    private void saveBytes(String key, byte[] bytes) {
        // Values are stored Base64-encoded; loadString reverses this through getEncoded.
        storage.putString(key, Base64Util.encode(bytes));
    }

    final void saveString(String key, String string) {
        // getBytes and the new String in loadString both use the platform default charset, so the
        // round trip matches.
        saveBytes(key, string.getBytes());
    }

    final void saveArray(String key, JSONArray array) {
        saveString(key, array.toString());
    }


    private String loadString(String key) {
        byte[] bytes = Base64Util.decode(storage.getEncoded(key));
        // Returns null when the decoder yields null, which loadArray and refreshQRCodes treat as
        // no cache.
        return bytes != null ? new String(bytes) : null;
    }

    private JSONArray loadArray(String key) {
        String json = loadString(key);
        if (json != null) {
            try {
                return new JSONArray(json);
            } catch (JSONException e) {
                // The unparseable value is removed, so later calls return null without parsing it
                // again.
                storage.remove(key); //若存在内容但解析失败,丢弃不再尝试解析
            }
        }
        return null;
    }

    private boolean isNfcEnabled() {
        NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(context);
        // False when the device has no NFC adapter.
        return mAdapter != null && mAdapter.isEnabled();
    }

    @SneakyThrows
    final Date parseDate(String dateString) {
        // @SneakyThrows rethrows ParseException without a declaration. The format is built on each
        // call and parses in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.parse(dateString);
    }

    final void fetchLatestAcrossRecord() {
        // Nothing is sent until a token is available.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Index 1 and Count 1 ask for a single record, handled by LatestRecordCallback.
        new RequestBuilder(this, context).url(baseUrl + acrossListPath)
                .header(tokenHeaderKey, token)
                .param("Index", 1)
                .param("Count", 1)
                .param("ChannelOrder", userInfo.getChannel())
                .callback(new LatestRecordCallback(this))
                .execute();
    }

    final String lineName(String guidLine) {
        String lineName = "";
        // Unknown codes give an empty string; a null guidLine makes the string switch throw
        // NullPointerException.
        switch (guidLine) {
            case "01":lineName = "1号线";break;
            case "02":lineName = "2号线";break;
        }
        return lineName;
    }

    @SneakyThrows
    final boolean hasGateRecord(JSONObject gate) {
        // True once a value stored under "GateRecord" plus the record's GuidAcross decodes to
        // non-null; a missing GuidAcross throws JSONException through @SneakyThrows.
        return loadString("GateRecord" + gate.getString("GuidAcross")) != null;
    }

    @SneakyThrows
    final boolean isWithinTenMinutes(String time) {
        // Seconds elapsed since time. Example: 300 seconds ago gives 300, below 600, so true. A
        // future time gives a negative difference and is also true.
        long timeSpace = new Date().getTime() / 1000 - TimeUtil.toSeconds(time);
        return timeSpace < 600;
    }

    final void notifyError(int errorCode, String message) {
        // listener must be non-null; refreshQRCodes can call this before any code is delivered.
        listener.onError(new QRCodeError(errorCode, message));
    }
}
