/*
 * Builds and shows one MessageDialog for a BaseActivity when run; BaseActivity.showDialog posts it
 * to uiHandler. The title is always set, while message and button text are set only when
 * non-empty, so the dialog keeps its own defaults. cancelable governs both back-key and
 * outside-touch dismissal. Each dialog is added to activity.dialogs, creating the list if it is
 * null, so release can cancel it.
 */
package cn.obdavio.sdk.wiiauth.base;

import app.auth.sdk.kit.widget.MessageDialog;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

public class DialogTask implements Runnable {
    private final BaseActivity activity;
    private final String title;
    private final String message;
    private final String buttonText;
    private final View.OnClickListener positiveListener;
    private final View.OnClickListener negativeListener;
    private final boolean cancelable;
    private final boolean showButton;

    public DialogTask(BaseActivity activity, String title, String message, String buttonText, View.OnClickListener positiveListener, View.OnClickListener negativeListener, boolean cancelable, boolean showButton) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
        this.cancelable = cancelable;
        this.showButton = showButton;
    }

    @Override
    public void run() {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.titleView.setText(title);
        if (!TextUtils.isEmpty(message)) {
            dialog.messageView.setText(message);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            dialog.buttonView.setText(buttonText);
        }
        dialog.positiveListener = positiveListener;
        dialog.negativeListener = negativeListener;
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // INVISIBLE hides the button but keeps its space in the layout.
        dialog.buttonView.setVisibility(showButton ? View.VISIBLE : View.INVISIBLE);
        if (activity.dialogs == null) {
            activity.dialogs = new ArrayList<>();
        }
        activity.dialogs.add(dialog);
        dialog.show();
    }
}
