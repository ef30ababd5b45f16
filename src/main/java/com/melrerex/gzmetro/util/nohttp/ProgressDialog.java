/*
 * Horizontal-bar progress dialog with no title bar that stays open when the user touches outside
 * it; the constructor requests the title-less window feature before any content is shown.
 */
package com.melrerex.gzmetro.util.nohttp;

import android.content.Context;
import android.view.Window;

/**
 * Dialog.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        setProgressStyle(STYLE_HORIZONTAL);
    }
}
