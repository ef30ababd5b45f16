/*
 * Stand-in for the CCB pay SDK's CcbNetPay (com.ccb.ccbnetpay, not served): there is neither the
 * CCB app nor its H5 cashier here, so no payment starts: the waiting dialog is closed and no pay
 * result is ever delivered (the order stays unpaid).
 */
package com.ccb.ccbnetpay;

import android.app.Activity;

import com.ccb.ccbnetpay.dialog.CCBProgressDialog;

public class CcbNetPay {

    private final Activity mActivity;
    private final CCBProgressDialog mDialog;

    public CcbNetPay(Activity activity, CCBProgressDialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    public void doStartAppOrH5(String payInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismissDialog();
                }
            }
        });
    }
}
