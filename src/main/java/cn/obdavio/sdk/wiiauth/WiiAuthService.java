/*
 * Bound service that exposes a local binder for setting the config, registering a result listener
 * and launching the entry activity. onCreate initializes AuthHelper and registers a receiver for
 * the local result broadcast; onDestroy unregisters it. A received AuthResultContent goes to
 * whichever listener is registered at that moment. It is dropped if there is no listener or the
 * extra is missing.
 */
package cn.obdavio.sdk.wiiauth;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.auth.core.AuthHelper;
import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean;

/**
 * 认证服务（action android.intent.action.wiiauth.service）。launchAuth 打开认证入口页；
 * 认证页经本地广播（cn.obdavio.sdk.android.WIIAUTH）回传的身份认证结果转交给接入方登记的 IIdAuthAidlListener。
 */
public class WiiAuthService extends Service {

    /**
     * Replaced on each setWiiAuthConfig call, so the latest config wins.
     */
    public WiiAuthConfigBean configBean;
    public IIdAuthAidlListener resultListener;

    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AuthResultContent result = intent.getParcelableExtra("authResultContent");
            // Read into a local so the listener that is null-checked is the same one that gets
            // called.
            IIdAuthAidlListener listener = resultListener;
            if (result != null && listener != null) {
                try {
                    listener.onAuthResult(result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private final IWiiAuthAidlInterface.Stub binder = new IWiiAuthAidlInterface.Stub() {
        @Override
        public void setWiiAuthConfig(WiiAuthConfigBean bean) {
            configBean = bean;
        }

        @Override
        public void setIdAuthResultCallback(IIdAuthAidlListener listener) {
            resultListener = listener;
        }

        @Override
        public void launchAuth(AuthRequestContent content) {
            Intent intent = new Intent(WiiAuthService.this, AuthEntryActivity.class);
            intent.putExtra("authRequestContent", content);
            // Needed because a Service has no task of its own in which to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        AuthHelper.init(this);
        // LocalBroadcastManager delivers only intents sent through the same manager in this
        // process, so the result intent must be sent through it.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver,
                new IntentFilter("cn.obdavio.sdk.android.WIIAUTH"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns the same binder instance, so all clients share one config field and
        // one listener field.
        return binder;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate, so the receiver does not outlive the service.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        super.onDestroy();
    }
}
