/*
 * Builds a title-less dialog from a layout with a transparent window background, and exposes the
 * content text and two button views as public fields. Each button's handler dismisses the dialog
 * first and then calls the matching public listener if one is set. Callers can therefore assign or
 * replace listeners at any time before a click.
 */
package app.auth.sdk.kit.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.obdavio.sdk.wiiauth.R;

/**
 * 认证流程的提示框：titleView 为提示内容，messageView 为确认按钮（默认“确定”），
 * buttonView 为取消按钮（默认“取消”）。点按钮先关闭提示框，再调对应的监听。
 */
public class MessageDialog extends Dialog {
    public TextView titleView;
    public TextView messageView;
    public TextView buttonView;
    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.identity_dialog_message);
        // getWindow can return null, hence the check before making the background transparent.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        titleView = findViewById(R.id.tv_dialog_content);
        messageView = findViewById(R.id.tv_dialog_confirm);
        buttonView = findViewById(R.id.tv_dialog_cancel);
        // The listener field is read at click time, not captured here, so a listener assigned
        // after construction still fires.
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            }
        });
    }
}
