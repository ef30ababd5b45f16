package com.melrerex.gzmetro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.melrerex.gzmetro.activity.ActivityController;
import com.melrerex.gzmetro.db.DatabaseOpenHelper;
import com.melrerex.gzmetro.service.InterflowService;
import com.melrerex.gzmetro.util.DialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens: binds butterknife views after setContentView, keeps the screen in
 * MetroApp's activity list, shows the common progress dialog and receives the app-wide Events.
 * It is an ActivityController (ActivityController itself casts to UIMainActivity).
 */
public class BaseActivity extends ActivityController {

    protected BaseActivity baseActivity;
    protected Context baseContext;
    /** Set by screens that leave the app on purpose. */
    protected boolean isExit = false;

    private AlertDialog progressDialog;
    private boolean isActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = this;
        baseContext = this;
        MetroApp.getAppUtil().addActivity(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        grayTheme(getWindow().getDecorView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        closeProgress();
        EventBus.getDefault().unregister(this);
        MetroApp.getAppUtil().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Starts InterflowService with one of its InterflowService.Event request codes.
     */
    public void work(int code) {
        work(code, null);
    }

    /**
     * Same, with the request's content text.
     */
    public void work(int code, String content) {
        Intent intent = new Intent(this, InterflowService.class);
        intent.putExtra("code", code);
        if (content != null) {
            intent.putExtra("content", content);
        }
        startService(intent);
    }

    public void openProgress(String content) {
        closeProgress();
        progressDialog = DialogUtils.showProgress(this, content, true);
    }

    public void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    protected boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * Greys the view while the app's grey theme is on.
     */
    public static void grayTheme(View view) {
        DialogUtils.grayTheme(view);
    }

    /**
     * 1004: the agreements changed (content is their list), 1005: the station database lost a
     * table and is copied again, 1007/1008: the grey theme was switched on/off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveBaseEvent(Event event) {
        switch (event.getCode()) {
            case 1004:
                if (isActive) {
                    DialogUtils.showUpgradeAgreement(this, event.getContent());
                }
                break;
            case 1005:
                if (isActive) {
                    DatabaseOpenHelper.copyDataBase2(getApplicationContext(), DatabaseOpenHelper.FOURTH_PHASE_DB_ASSET_PATH);
                }
                break;
            case 1007:
            case 1008:
                // The theme value is cached right after the post, so it is read on the next frame.
                final View decorView = getWindow().getDecorView();
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (MetroApp.isGrayTheme()) {
                            grayTheme(decorView);
                        } else {
                            decorView.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * App-wide event posted on the EventBus: a code and an optional text content.
     */
    public static class Event {
        private int code;
        private String content;

        public Event(int code, String content) {
            this.code = code;
            this.content = content;
        }

        public int getCode() {
            return code;
        }

        public String getContent() {
            return content;
        }
    }
}
