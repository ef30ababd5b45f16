/*
 * Spinner wait dialog with no title and touches outside it ignored; the spinner constant comes
 * through the sibling ProgressDialog, which inherits it from the platform class.
 */
package com.melrerex.gzmetro.util.nohttp;

import android.content.Context;
import android.view.Window;

/**
 * Dialog.
 */
public class WaitDialog extends android.app.ProgressDialog {

    public WaitDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCanceledOnTouchOutside(false);

        setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
}
