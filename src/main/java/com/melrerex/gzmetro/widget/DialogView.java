/*
 * Wraps one Dialog around a layout inflated once in the constructor; subclasses bind their views
 * in onLoadLayout, and callers then use showDialog, disMissDialog and setCancelable, which all act
 * on that same Dialog.
 */
package com.melrerex.gzmetro.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Base of the app's custom dialogs: inflates the given layout into a plain dialog, hands the root
 * to onLoadLayout, and shows or dismisses it on request.
 */
public abstract class DialogView {

    protected Activity mActivity;
    protected View mContentView;
    private final Dialog mDialog;

    public DialogView(Activity activity, int layoutId) {
        mActivity = activity;
        // With a null parent the root's layout_ attributes are not applied, so the dialog sizes
        // the view itself.
        mContentView = LayoutInflater.from(activity).inflate(layoutId, null);
        mDialog = new Dialog(activity);
        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mContentView);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // This runs inside this constructor, so subclass field initializers have not yet run when
        // it is called.
        onLoadLayout(mContentView);
    }

    protected abstract void onLoadLayout(View contentView);

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void showDialog() {
        mDialog.show();
    }

    public void disMissDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
