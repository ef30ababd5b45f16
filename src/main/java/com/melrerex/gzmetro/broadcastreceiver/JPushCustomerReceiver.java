/*
 * Handles JPush broadcasts by action. Custom messages are parsed into a CustomJPBean and routed by
 * their code to EventBus posts, analytics events, local notifications or a forced-logout check.
 * Incoming notifications can be cancelled at once by a stored preference. Otherwise their extras
 * are posted, may bring the main screen forward, may map unionpush actions to events and may raise
 * the badge count. Opening a notification goes through openNotification: gzmetro: URLs are opened
 * as view intents, and other URLs open in the in-app browser after a network check. Registration,
 * rich-push and connection broadcasts are only logged.
 */
package com.melrerex.gzmetro.broadcastreceiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.PaywayBrowserActivity;
import com.melrerex.gzmetro.model.bean.CustomJPBean;
import com.melrerex.gzmetro.model.bean.EvebusMessage;
import com.melrerex.gzmetro.model.bean.EvebusPyMessage;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.model.event.PushNotic;
import com.melrerex.gzmetro.module.Scheme.PushApiActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.NPSConsumeRecordActivity2;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.AppShortCutUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.NotificationUtils;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.melrerex.gzmetro.util.umeng.UMengUtils;

import java.util.HashMap;
import java.util.Map;

import net.quaviro.secluded.MetroPower;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushCustomerReceiver extends BroadcastReceiver {
    private static final String TAG = "jpush";
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // With no extras there is no payload to read, so the broadcast is ignored.
        if(bundle==null) return;
        MLog.i(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            MLog.i(TAG, "接收向 JPush Server 注册所得到的注册 Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            //如果是自定义消息，会收到自定义消息
            MLog.i(TAG, "接收到推送下来 的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            MLog.i("gznet", "接收到推送下来 的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            // The trimmed message text is parsed as JSON into the bean whose code chooses the
            // branch below; a null bean posts nothing.
            String customStr = bundle.getString(JPushInterface.EXTRA_MESSAGE).trim();
            CustomJPBean customBean = JSONUtil.toBean(customStr, CustomJPBean.class);

            if (customBean != null) {
                // Type "02" is tagged exit and "01" enter. Any other type still sends the
                // analytics event, with an empty value map.
                if ("qrcode".equals(customBean.getCode())) {//出入站二维码响应
                    if (customBean.getData() != null) {
                        Map<String, String> values = new HashMap<>();
                        if ("02".equals(customBean.getData().getType())) {
                            values.put("type", "exit");
                        } else if ("01".equals(customBean.getData().getType())) {
                            values.put("type", "enter");
                        }
                        UMengUtils.onEvent("nqrcode_online_update", values);
                    }
                    // The generic message is always posted. The 1002 event follows only while the
                    // stored "sp_on_metropage" flag is false, with false as the default.
                    EventBus.getDefault().post(new EvebusMessage(customBean.getCode(), customBean));
                    if (!SpUtil.getBoolean("sp_on_metropage", false))
                        EventBus.getDefault().post(new BaseActivity.Event(1002, JSONUtil.toString(customBean)));
                } else if ("termin".equals(customBean.getCode())) {
                    // The "termin" and "reloadsign" branches are identical: each reads the stored
                    // "istostdialog" URL (empty by default) and posts it in two event types.
                    String url = SpUtil.getString("istostdialog", "");
                    EventBus.getDefault().post(new EvebusPyMessage(customBean.getCode(), customBean, url));
                    EventBus.getDefault().post(new PaywayBrowserActivity.EvebusMessage(customBean.getCode(), url));
                } else if ("reloadsign".equals(customBean.getCode())) {
                    String url = SpUtil.getString("istostdialog", "");
                    EventBus.getDefault().post(new EvebusPyMessage(customBean.getCode(), customBean, url));
                    EventBus.getDefault().post(new PaywayBrowserActivity.EvebusMessage(customBean.getCode(), url));
                } else if ("suprecord".equals(customBean.getCode())) {
                    EventBus.getDefault().post(new EvebusMessage(customBean.getCode(), customBean));

                    // A local notification with a fixed title and text opens the consumption
                    // record screen when tapped; request code 0 and flags 0 are passed.
                    Intent intentTo = new Intent(MetroApp.getAppInstance(), NPSConsumeRecordActivity2.class);
                    PendingIntent pi = PendingIntent.getActivity(MetroApp.getAppInstance(), 0, intentTo, 0);
                    NotificationUtils notificationUtils = new NotificationUtils(MetroApp.getAppInstance());
                    notificationUtils.sendNotification("广州地铁", "您有行程我们未找到完整的乘车记录，无法为您计算车费，请您在有效期内补齐信息。", pi);
                } else if (CommonUtils.equals("forelogout", customBean.getCode())) {
                    // The logout event 1001 is posted only for a logged-in user. It fires when the
                    // reported device id differs from this device's Android ID. With the same id,
                    // it fires only when a non-empty model is reported and is not this device's
                    // model.
                    if (UserLoginInfoUtil.isLogined()) {
                        if (!CommonUtils.equals(customBean.getData().getCurrent_login_device_id(), VirtualNativeUtils.getAndroidID())) {
                            EventBus.getDefault().post(new BaseActivity.Event(1001, JSONUtil.toString(customBean)));
                        } else if (!TextUtils.isEmpty(customBean.getData().getCurrent_login_device_model())) {
                            if (!VirtualNativeUtils.isTheSameModel(customBean.getData().getCurrent_login_device_model())) {
                                EventBus.getDefault().post(new BaseActivity.Event(1001, JSONUtil.toString(customBean)));
                            }
                        }
                    }
                } else if (CommonUtils.equals("discount-sum-changed", customBean.getCode())) {
                    // The refresh flag is stored before the event is posted, so a subscriber that
                    // reads it on receipt already sees true.
                    OnWorkSpUtils.put("NEED_REFRESH_OCOC_VIEW", true);
                    EventBus.getDefault().post(new EvebusMessage(customBean.getCode(), customBean));
                } else {
                    // Any other code is forwarded unchanged as a generic message.
                    EventBus.getDefault().post(new EvebusMessage(customBean.getCode(), customBean));
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            MLog.i(TAG, "接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            // A stored value of exactly 0 cancels the just-shown notification and stops. The
            // default of -1, or any other value, lets processing go on.
            if(MetroSpUtils.getInt("isnotification",-1) == 0){
                JPushInterface.clearNotificationById(MetroApp.getAppInstance(), notifactionId);
                return;
            }
             MLog.i(TAG, "接收到推送下来的通知的ID: " + notifactionId);
            final String content = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Blank or missing extras end the handling here.
            if(!isEmpty(content)) {
                MLog.i(TAG, "接收到推送下来的通知内容:" + content);
                // Posted before the JSON is parsed, so subscribers get the raw extras even when
                // parsing fails below.
                EventBus.getDefault().post(new PushNotic("notification",content));

                try {
                    JSONObject extra = new JSONObject(content);
                    final String urlStr = extra.optString("url");
                    // For type "cover", every notification of the app is cleared and the main
                    // screen is started. NEW_TASK is required because the start comes from the
                    // application context.
                    if ("cover".equals(extra.optString("type"))) {
                        clearNotification();
                        Intent i = new Intent(MetroApp.getAppInstance(), UIMainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MetroApp.getAppInstance().startActivity(i);
                    }

                    // optString gives "" for a missing url. A null parameter map ends the
                    // handling, which also skips the badge update.
                    Map<String, String> params = CommonUtils.getUrlRequest(urlStr);
                    if (params == null) return;
                    // Only action values "001" to "004" map to events; any other value is ignored.
                    if (urlStr != null && urlStr.contains("gzmetro://unionpush")) {
                        if (params.containsKey("action")) {
                            if ("001".equals(params.get("action")))
                                EventBus.getDefault().post(new PushApiActivity.Event("action", "001"));
                            else if ("002".equals(params.get("action")))
                                EventBus.getDefault().post(new PushApiActivity.Event("action", "002"));
                            else if ("003".equals(params.get("action")))
                                EventBus.getDefault().post(new PushApiActivity.Event("action", "003"));
                            else if ("004".equals(params.get("action")))
                                EventBus.getDefault().post(new PushApiActivity.Event("action", "004"));
                        }
                    }
                    //通知角标
                    if (params.containsKey("msgbadge") && CommonUtils.equals(params.get("msgbadge"), "1")) {
                        // The stored count is raised by one per badge-flagged notification: stored
                        // 3 becomes 4, which goes to the launcher icon, back into storage and to
                        // the home screen.
                        int actual_count = MetroSpUtils.getInt("NOTIFICATION_NUM", 0) + 1;
                        // A negative sum resets the stored count to 0 without touching the badge.
                        // That happens when the stored value is -5 (giving -4) or
                        // Integer.MAX_VALUE (which wraps to a negative number).
                        if (actual_count >= 0) {
                            //更改 桌面图标角标
                            AppShortCutUtil.setCount(actual_count, MetroApp.getAppInstance());

                            //更改 首页 消息角标
                            MetroSpUtils.put("NOTIFICATION_NUM", actual_count);
                            EventBus.getDefault().post(new UIMainBean("msgbadge", "receive_message_badge"));
                        } else {
                            MetroSpUtils.put("NOTIFICATION_NUM", 0);
                        }
                    }

                } catch (JSONException e) {
                    // A malformed JSON body lands here after the PushNotic post, so that event has
                    // already gone out.
                    MLog.exception(e);
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            MLog.i(TAG, "用户点击打开了通知");

            String content = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // The tapped notification's extras drive navigation through openNotification.
            openNotification(content);
        } else if(JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())){
            MLog.i(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            MLog.i(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            MLog.i(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Static, so it works without a receiver instance. getString throws when "url" is missing, and
     * that case ends in the catch with nothing opened.
     */
    public static void openNotification(String content) {
        if(!isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String url = jsonObject.getString("url");
                // URLs containing "gzmetro:" go straight to a VIEW intent for the app's own scheme
                // and skip analytics and the network check.
                if (url.contains("gzmetro:")) {
                    Intent intent = CommonUtils.newIntent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MetroApp.getAppInstance().startActivity(intent);
                    return;
                }
                String title = jsonObject.optString("title");
                if (!TextUtils.isEmpty(url)) {
                    Map<String, String> values = new HashMap<>();
                    // Only the part before "?" is sent to analytics: if the reported position is
                    // 12, the first 12 characters are kept. A position of 0 or less keeps the
                    // whole URL.
                    if (MetroPower.indexOf(url,"?") > 0) {
                        values.put("url", url.substring(0, MetroPower.indexOf(url,"?")));
                    } else {
                        values.put("url", url);
                    }
                    UMengUtils.onEvent("jpush_notification_open", values);
                    checkNetAndGoH5(url, title);
                }

            } catch (JSONException e) {
                MLog.exception(e);
            }
        }
    }

    /**
     * Without a network connection, a dialog is shown and nothing opens. Otherwise the browser
     * activity is started explicitly, with the package name taken from a string resource and the
     * title and URL passed as extras.
     */
    private static void checkNetAndGoH5(String url,String title) {
        if (!MetroApp.getAppUtil().isNetworkConnected()) {
            DialogUtils.noNetDialog(MetroApp.getAppInstance());
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("title",title);
        intent.putExtra("URL", url);
        intent.setComponent(new ComponentName(MetroApp.getAppInstance().getString(R.string.applicationId),"com.melrerex.gzmetro.activity.BrowserActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MetroApp.getAppInstance().startActivity(intent);
    }

    /**
     * Null, empty and whitespace-only strings all count as empty, so "   " returns true.
     */
    public static boolean isEmpty(String s){
        if(s == null)
            return true;
        if(s.length() == 0)
            return true;
        if(s.trim().length() == 0)
            return true;

        return false;
    }

    private static String printBundle(Bundle bundle) {
        return "";
    }

    /**
     * cancelAll removes every notification this app has posted, not only the one just received.
     */
    public void clearNotification(){
        NotificationManager notificationManager = (NotificationManager)MetroApp.getAppInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
