/*
 * Shows a non-cancelable progress dialog built in code: a spinner above a message, on a rounded
 * translucent-black panel. The static current field tracks the one dialog on screen. show closes
 * any previous dialog before registering itself, and the static dismiss methods close and forget
 * whichever dialog is current. Instances come only from create or with, and chained setMessage
 * calls configure them.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 认证流程的加载框。同一时间只显示一个：新的加载框显示前关闭上一个，静态的关闭方法关闭当前这个。
 * create/with、setMessage/setTips、show/display/showLoading、dismiss/dismissCurrent/hideLoading
 * 是各页面对同一操作的叫法。
 */
public class LoadingDialog {

    /**
     * Shared across activities; it holds the last shown dialog until a dismiss call or the next
     * show replaces it.
     */
    private static LoadingDialog current;

    private final Context context;
    private final Dialog dialog;
    private final TextView messageView;

    private LoadingDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close it, so only the dismiss methods do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dp(context, 20);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB 0xCC000000 is black at alpha 204 of 255, about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(context, 8));
        layout.setBackground(background);
        layout.setMinimumWidth(dp(context, 120));

        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, dp(context, 10), 0, 0);
        messageView.setText("加载中…");
        layout.addView(messageView);

        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private static int dp(Context context, int value) {
        // Converts density-independent pixels to pixels and truncates; 20 dp at density 1.5 gives
        // 30 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public static LoadingDialog with(Context context) {
        return create(context);
    }

    public LoadingDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public LoadingDialog setTips(String tips) {
        return setMessage(tips);
    }

    public void show() {
        // Showing a dialog on a finishing activity can throw BadTokenException, so show does
        // nothing then and leaves current as it was.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Closing the previous dialog first keeps at most one loading dialog visible. Calling show
        // twice on the same instance dismisses it and shows it again.
        dismissCurrent();
        current = this;
        dialog.show();
    }

    public void display() {
        show();
    }

    public void showLoading() {
        show();
    }

    public static void dismissCurrent() {
        LoadingDialog loading = current;
        // Cleared before dismissing, so current is reset even when the dialog is no longer showing
        // or its dismiss fails.
        current = null;
        if (loading != null && loading.dialog.isShowing()) {
            try {
                loading.dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所在窗口已销毁
            }
        }
    }

    public static void dismiss() {
        dismissCurrent();
    }

    public static void hideLoading() {
        dismissCurrent();
    }
}
