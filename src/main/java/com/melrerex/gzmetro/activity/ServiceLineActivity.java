/*
 * Builds the service-line screen from whatever extras the launching intent carries, choosing the
 * fullest ServiceLineView constructor those extras allow. It then forwards lifecycle events to
 * that view. The activity registers itself with the app utility on creation and removes itself on
 * destroy. onStart and onStop log paired analytics enter and exit events, with the event pair
 * chosen by type.
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.ServiceLineView;
import com.umeng.analytics.MobclickAgent;

public class ServiceLineActivity extends ActivityController {
    private ServiceLineView view;
    boolean isSerach;//判断是否是搜索界面进来
    /**
     * Stays 0 when the intent has no "type" extra, so such launches log the station events in
     * onStart and onStop.
     */
    int type=0;
    String title="";
    String titleEN="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bd = intent.getExtras();
            // Each extra unlocks the next: "type" is required before "title" is checked, and
            // "categoryId" is only used together with "isSearch". For example, extras {type=3,
            // title="A"} with no "isSearch" reach the four-argument constructor. "title_en" is
            // read without a containsKey check and is null if absent.
            if (bd != null && bd.containsKey("type")) {
                type = bd.getInt("type");
                if (bd != null && bd.containsKey("title")) {
                    if (bd != null && bd.containsKey("isSearch") && bd.containsKey("categoryId")) {
                        titleEN = bd.getString("title_en");
                        title = bd.getString("title");
                        boolean isSearch = bd.getBoolean("isSearch");
                        int categoryId = bd.getInt("categoryId");
                        view = new ServiceLineView(this, type, title,titleEN,isSearch,categoryId);
                    }else if (bd != null && bd.containsKey("isSearch")) {
                        titleEN = bd.getString("title_en");
                        title = bd.getString("title");
                        boolean isSearch = bd.getBoolean("isSearch");
                        view = new ServiceLineView(this, type, title,titleEN,isSearch);
                    } else {
                        titleEN = bd.getString("title_en");
                        title = bd.getString("title");
                        view = new ServiceLineView(this, type, title,titleEN);
                    }
                } else {
                    view = new ServiceLineView(this, type);
                }
            } else {
                view = new ServiceLineView(this);
            }
        } else {
            view = new ServiceLineView(this);
        }
        if (view == null) {
            view = new ServiceLineView(this);
        }
        setContentView(view);
        // Paired with removeActivity in onDestroy so the app utility's record of activities stays
        // balanced.
        MetroApp.getAppUtil().addActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // load here and leave in onStop are called on every start/stop cycle, not just once per
        // creation.
        view.load();
        // A type of 0 or 11 logs the station events and any other value logs the route events; for
        // example, type 5 logs "search_route_enter".
        if(type!=0&&type!=11){
            MobclickAgent.onEvent(this, "search_route_enter");
        }else{
            MobclickAgent.onEvent(this,"search_station_enter");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        view.leave();
        if(type!=0&&type!=11){
            MobclickAgent.onEvent(this, "search_route_exit");
        }else{
            MobclickAgent.onEvent(this,"search_station_exit");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are forwarded separately from load and leave, so the view sees both
        // pairs of callbacks.
        view.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        view.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MetroApp.getAppUtil().removeActivity(this);
    }

}
