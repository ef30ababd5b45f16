/*
 * Unwraps the dialog's context to its activity and skips the call while that activity is finishing
 * or destroyed.
 */
package com.melrerex.gzmetro.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Shows or dismisses a dialog only while its activity is alive, so a late callback cannot crash.
 */
public class UiHelper {

    public static void safeShowOrDismissDialog(Dialog dialog, boolean show) {
        if (dialog == null) {
            return;
        }
        Context context = dialog.getContext();
        // Wrapper contexts can sit between the dialog and its activity, so base contexts are
        // followed until an Activity appears. If none is found, the call goes ahead.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        try {
            // Checking isShowing first makes repeated shows or repeated dismisses do nothing.
            if (show && !dialog.isShowing()) {
                dialog.show();
            } else if (!show && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            MLog.exception(e);
        }
    }
}
