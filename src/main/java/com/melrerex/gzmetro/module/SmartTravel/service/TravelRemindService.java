/*
 * Turns saved trips into timed notifications. Each start reloads the trip list from TravelSpUtils.
 * For every trip flagged for reminding whose time has not passed, it schedules a TimerTask on the
 * service's Timer. When a task fires on the Timer's thread, it sends the trip as JSON to a
 * Handler, which builds the notification text and a PendingIntent that opens LineSearchActivity
 * with the trip's start and end points. Cancelling the Timer, on the next start or in onDestroy,
 * drops every reminder still pending.
 */
package com.melrerex.gzmetro.module.SmartTravel.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.module.SmartTravel.activity.LineSearchActivity;
import com.melrerex.gzmetro.module.SmartTravel.model.LocationBean;
import com.melrerex.gzmetro.module.SmartTravel.model.TravelBean;
import com.melrerex.gzmetro.module.SmartTravel.utils.TravelSpUtils;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.NotificationUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TravelRemindService extends Service {

    private static final int SHOW_NOTIFICATION = 1021;

    /** Shared by every reminder scheduled by the latest start. */
    private Timer timer;

    /** Gives each notification its own PendingIntent. Only touched on the handler thread. */
    private static int requestCode = 0;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The no-argument Handler binds to the thread that creates the service, so handleMessage runs
     * there rather than on the Timer thread that sent the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_NOTIFICATION:
                    // The message carries the trip as a JSON string, so it is turned back into a
                    // TravelBean here.
                    TravelBean travelBean = JSONUtil.toBean(String.valueOf(msg.obj), TravelBean.class);
                    String showContent = "";
                    // When the start is the 我的位置 placeholder, the text names only the destination.
                    // Otherwise it names both ends, as in 从A去B.
                    if (CommonUtils.equals(travelBean.getStartLocation(), "我的位置")) {
                        showContent = "去往" + travelBean.getEndLocation();
                    } else {
                        showContent = "从" + travelBean.getStartLocation() + "去" + travelBean.getEndLocation();
                    }

                    Intent intent = new Intent(MetroApp.getAppInstance(), LineSearchActivity.class);
                    Bundle bundle = new Bundle();
                    // The keys start, end and flag carry the two points and the navigation mode to
                    // LineSearchActivity. poi is left empty for both points.
                    bundle.putParcelable("start",
                            new LocationBean(travelBean.getStartLatitude(), travelBean.getStartLongitude(),
                                    travelBean.getStartLocation(), ""));
                    bundle.putParcelable("end",
                            new LocationBean(travelBean.getEndLatitude(), travelBean.getEndLongitude(),
                                    travelBean.getEndLocation(), ""));
                    bundle.putString("flag", "navigation");
                    intent.putExtras(bundle);
                    // Intent equality ignores extras, so each notification uses its own request
                    // code to get a PendingIntent carrying this trip's extras.
                    PendingIntent pendingIntent = PendingIntent.getActivity(MetroApp.getAppInstance(),
                                                 requestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationUtils notificationUtils = new NotificationUtils(MetroApp.getAppInstance());
                    notificationUtils.sendNotification("行程提醒", "您设置" + showContent + "的行程提醒",
                                                        pendingIntent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each call schedules on the shared Timer, which is replaced on every start.
     */
    private void setTimer(final TravelBean travelBean) {
        TimerTask tast = new TimerTask() {
            @Override
            public void run() {
                //向handler发送消息
                Message message = Message.obtain();
                message.what = SHOW_NOTIFICATION;
                message.obj = JSONUtil.toString(travelBean);
                handler.sendMessage(message);
                MLog.i("mlog_gzNetWork", "【提醒行程】"+JSONUtil.toString(travelBean));
            }
        };
        // The Date comes from strToDateLong, which uses the same pattern that onStartCommand
        // already checked, so only trips at or after the current time reach this call.
        timer.schedule(tast, strToDateLong(travelBean.getTime()));
    }

    private Date strToDateLong(String strTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        // The ParsePosition form of parse returns null instead of throwing when the text does not
        // match the pattern.
        Date strtodate = formatter.parse(strTime, pos);
        return strtodate;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start re-reads the whole list and schedules again, after cancelling the reminders
        // scheduled by an earlier start.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        ArrayList<TravelBean> travelBeanList = TravelSpUtils.getTravel();
        if (travelBeanList != null && travelBeanList.size() > 0) {
            for (TravelBean bean : travelBeanList) {
                // Only trips whose isRemind equals 1 are scheduled; any other value is skipped.
                if (bean.getIsRemind() == 1) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // A trip whose time equals or follows now is scheduled, and past trips are
                        // skipped. A time that fails to parse is logged, and that trip is skipped
                        // without stopping the loop.
                        if (false == formatter.parse(bean.getTime()).before(new Date())) {
                            setTimer(bean);
                            MLog.i("mlog_gzNetWork", "【有需要提醒的行程】" + bean.getTime());
                        }
                    } catch (ParseException e) {
                        MLog.exception(e);
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
