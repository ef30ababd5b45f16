/*
 * Stand-in for the CCB pay SDK's CCBProgressDialog (com.ccb.ccbnetpay, not served): a waiting
 * dialog.
 */
package com.ccb.ccbnetpay.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class CCBProgressDialog extends ProgressDialog {

    public CCBProgressDialog(Context context) {
        super(context);
        setMessage("请稍候...");
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
