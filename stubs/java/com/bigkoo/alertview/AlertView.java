/*
 * Stand-in for com.bigkoo AlertView (not served): a working action sheet / alert built on
 * android.app.AlertDialog, with the same button positions and cancel position as the library.
 */
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    public static final int CANCELPOSITION = -1;

    private final String mTitle;
    private final String mMsg;
    private final String mCancel;
    private final List<String> mItems = new ArrayList<>();
    private final Context mContext;
    private final Style mStyle;
    private final OnItemClickListener mOnItemClickListener;
    private AlertDialog mDialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        mTitle = title;
        mMsg = msg;
        mCancel = cancel;
        if (destructive != null) {
            // Destructive buttons join the list with no look of their own, unlike the library,
            // which draws them in red.
            mItems.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            mItems.addAll(Arrays.asList(others));
        }
        mContext = context;
        mStyle = style;
        mOnItemClickListener = onItemClickListener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (mTitle != null) {
            builder.setTitle(mTitle);
        }
        // When there is any button, the message is left out here, whereas the library's alert
        // shows the message above its buttons.
        if (mItems.isEmpty()) {
            builder.setMessage(mMsg);
        } else {
            builder.setItems(mItems.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onItemClick(which);
                }
            });
        }
        if (mCancel != null) {
            builder.setNegativeButton(mCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onItemClick(CANCELPOSITION);
                }
            });
        }
        mDialog = builder.create();
        if (mStyle == Style.ActionSheet && mDialog.getWindow() != null) {
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        mDialog.show();
    }

    private void onItemClick(int position) {
        dismiss();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, position);
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
