/*
 * Shows a station screen built from optional "stationId" and "type" extras and forwards onStart
 * and onStop to it as load and leave. ShareSDK is initialised on create and stopped on destroy,
 * and the activity registers with the app utility for its lifetime.
 */
package com.melrerex.gzmetro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.sharesdk.framework.ShareSDK;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.StationView;

public class StationActivity extends ActivityController {
    private SharedPreferences sp;

    private StationView view;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with stopSDK in onDestroy so the SDK lives only as long as this activity.
        ShareSDK.initSDK(this);

        intent = getIntent();
        if (intent != null) {
            Bundle bd = intent.getExtras();
            // The field is cleared once the extras are taken; the local bundle is used from here
            // on.
            intent = null;
            // Both keys give the three-argument view and "stationId" alone gives the two-argument
            // view. A "type" without "stationId" is ignored and falls through to the plain view.
            if (bd != null && bd.containsKey("stationId")
                    && bd.containsKey("type")) {
                int stationId = bd.getInt("stationId");
                int type = bd.getInt("type");
                view = new StationView(this, stationId, type);
            } else if (bd != null && bd.containsKey("stationId")) {
                int stationId = bd.getInt("stationId");
                view = new StationView(this, stationId);
            } else {
                view = new StationView(this);
            }
        } else {
            view = new StationView(this);
        }
        setContentView(view);

        MetroApp.getAppUtil().addActivity(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start, so returning to the screen reloads the view, and leave runs on
        // every stop.
        view.load();
    }

    @Override
    protected void onStop() {
        super.onStop();
        view.leave();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
        MetroApp.getAppUtil().removeActivity(this);
    }

    /**
     * Reopens the preference file on each call and returns the language stored under
     * SplashActivity's key, or null if none was ever saved.
     */
    public String getLanguage() {
        sp = MetroApp.getAppInstance().getSharedPreferences("metro_preference", Context.MODE_PRIVATE);
        String language = sp.getString(SplashActivity.LANGUAGE, null);
        return language;
    }
}
