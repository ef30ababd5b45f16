/*
 * Shows a LoadingDialog for the activity when run, with the given text or, if that is null or
 * empty, the default loading string; BaseActivity.showLoading posts it to uiHandler.
 */
package cn.obdavio.sdk.wiiauth.base;

import app.ui.dialog.LoadingDialog;

import android.text.TextUtils;

import cn.obdavio.sdk.wiiauth.R;

public class LoadingTask implements Runnable {
    private final BaseActivity activity;
    private final String text;

    public LoadingTask(BaseActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        ((LoadingDialog) LoadingDialog.create(activity).setMessage(TextUtils.isEmpty(text) ? activity.getString(R.string.wa_loading_default) : text)).display();
    }
}
