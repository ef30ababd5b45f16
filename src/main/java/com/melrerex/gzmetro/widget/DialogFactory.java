/*
 * Builds the app's custom pop-up dialogs. Each static method inflates its own layout, creates an
 * AlertDialog, shows it, replaces the window content with the inflated layout, then fills in text
 * and wires the caller's click listeners. Every method returns a dialog that is already on screen,
 * and callers use that reference to dismiss it. The empty listener interfaces all extend
 * View.OnClickListener so each parameter states its role, but a listener receives only the clicked
 * view, never the dialog. The login variant hands its input fields to its listeners through view
 * tags.
 */
package com.melrerex.gzmetro.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;

/**
 * Stateless: every method is static and no fields are shared, so each call produces an independent
 * dialog.
 */
public class DialogFactory {
    /**
     * Marker type for the confirm action. It declares nothing of its own, so it is still a
     * single-method interface and a lambda taking the clicked View fits it.
     */
    public interface OnBtnOKListener extends View.OnClickListener {
    }

    /**
     * Marker type for the cancel action; like the others it adds no methods to
     * View.OnClickListener.
     */
    public interface OnBtnCancleListener extends View.OnClickListener {
    }

    /**
     * Marker type for the back image in the three-control exitDialog.
     */
    public interface OnBtnBackListener extends View.OnClickListener {
    }

    /**
     * Marker type for the code-request view in exitloginDialog.
     */
    public interface OnBtnCodeListener extends View.OnClickListener {
    }


    //只有一个按钮的dialog,可显示标题，文字说明，按钮文字，按钮事件
    public static AlertDialog exitDialog(Context context,String title,String content, String btnOkText,
                                       OnBtnOKListener btnOKListener) {
        AlertDialog dialog;
        TextView dialog_title;

        RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(context).
                inflate(R.layout.dialog_factory, null);
        dialog = new AlertDialog.Builder(context).create();

        // Back key and outside taps are ignored, so the dialog closes only if the button's
        // listener dismisses it through the returned reference.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // show() must run before setContentView on the window, because AlertDialog builds its
        // default content when it is first shown, and that would replace a layout set earlier.
        dialog.show();
        dialog.getWindow().setContentView(dialogLayout);

        dialog_title= (TextView) dialogLayout.findViewById(R.id.dialog_title_exit);
        TextView dialog_msg = (TextView) dialogLayout.findViewById(R.id.dialog_msg);
        //title为null或空，不显示标题，否则显示它
        if(title==null||title.equals("")){
            // GONE rather than INVISIBLE, so the title takes no space and the message moves up.
            dialog_title.setVisibility(View.GONE);
        }else {
            if(title!=null&&!title.equals("")){
                dialog_title.setVisibility(View.VISIBLE);
                dialog_title.setText(title);
            }

        }
        dialog_msg.setText(content);

        Button btnOK = (Button) dialogLayout.findViewById(R.id.btn_ok);
        // TextUtils.isEmpty covers both null and "", so either one falls back to the built-in
        // label.
        btnOK.setText(TextUtils.isEmpty(btnOkText) ? "确定" : btnOkText);
        btnOK.setOnClickListener(btnOKListener);

        return dialog;
    }

    /**
     * Two-button confirm dialog inflated from dialog_save, with no title slot. It cannot be
     * cancelled, so one of the two listeners has to dismiss it.
     */
    public static AlertDialog exitDialog(Context context,String content, String btnOkText,String btnCancleText,
                                         OnBtnOKListener btnOKListener,OnBtnCancleListener btnCancleListener) {
        AlertDialog dialog;

        RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(context).
                inflate(R.layout.dialog_save, null);
        dialog = new AlertDialog.Builder(context).create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(dialogLayout);

        TextView dialog_msg = (TextView) dialogLayout.findViewById(R.id.dialog_msg);
        dialog_msg.setText(content);

        Button btnOK = (Button) dialogLayout.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) dialogLayout.findViewById(R.id.btn_cancel);
        btnOK.setText(TextUtils.isEmpty(btnOkText) ? "确定" : btnOkText);
        btnCancel.setText(TextUtils.isEmpty(btnCancleText) ? "取消" : btnCancleText);
        btnOK.setOnClickListener(btnOKListener);
        btnCancel.setOnClickListener(btnCancleListener);
        return dialog;
    }

    /**
     * Same as the two-button version, but inflated from dialog_save4 with an extra back image, and
     * cancelable. A back-key press or an outside tap closes it without calling any of the three
     * listeners.
     */
    public static AlertDialog exitDialog(Context context,String content, String btnOkText,String btnCancleText,
                                         OnBtnOKListener btnOKListener,OnBtnCancleListener btnCancleListener,
                                         OnBtnBackListener btnBackListener) {
        AlertDialog dialog;

        RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(context).
                inflate(R.layout.dialog_save4, null);
        dialog = new AlertDialog.Builder(context).create();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setContentView(dialogLayout);

        TextView dialog_msg = (TextView) dialogLayout.findViewById(R.id.dialog_msg);
        dialog_msg.setText(content);

        Button btnOK = (Button) dialogLayout.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) dialogLayout.findViewById(R.id.btn_cancel);
        ImageView img_back = (ImageView) dialogLayout.findViewById(R.id.img_back);

        btnOK.setText(TextUtils.isEmpty(btnOkText) ? "确定" : btnOkText);
        btnCancel.setText(TextUtils.isEmpty(btnCancleText) ? "取消" : btnCancleText);
        btnOK.setOnClickListener(btnOKListener);
        btnCancel.setOnClickListener(btnCancleListener);
        // The back control is an ImageView, which takes a click listener like any View.
        img_back.setOnClickListener(btnBackListener);
        return dialog;
    }
    //------退出二维码系列————————————

    public static AlertDialog exitqrDialog(Context context,String title,String content, String btnOkText,String btnCancleText,
                                         OnBtnOKListener btnOKListener,OnBtnCancleListener btnCancleListener) {
        // Titled two-button dialog from dialog_save2. The title is set as given and is never
        // hidden when empty, unlike in the one-button exitDialog.
        AlertDialog dialog;

        RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(context).
                inflate(R.layout.dialog_save2, null);
        dialog = new AlertDialog.Builder(context).create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(dialogLayout);

        TextView dialog_msg = (TextView) dialogLayout.findViewById(R.id.dialog_msg);
        dialog_msg.setText(content);

        Button btnOK = (Button) dialogLayout.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) dialogLayout.findViewById(R.id.btn_cancel);
        TextView tv_title= (TextView) dialogLayout.findViewById(R.id.dialog_title);
        tv_title.setText(title);
        btnOK.setText(TextUtils.isEmpty(btnOkText) ? "确定" : btnOkText);
        btnCancel.setText(TextUtils.isEmpty(btnCancleText) ? "取消" : btnCancleText);
        btnOK.setOnClickListener(btnOKListener);
        btnCancel.setOnClickListener(btnCancleListener);

        return dialog;
    }


    /**
     * Login prompt from dialog_save3. The fields the listeners use are the ones found in the
     * inflated layout, and they reach the listeners only through tags on the clicked view. For
     * example, the OK listener reads the phone number with ((EditText)
     * v.getTag(R.id.login_phone)).getText().
     */
    public static AlertDialog exitloginDialog(Context context,String title,
                                         EditText phoneEdt,EditText codeEdt,CountdownView timerCountdown,
                                         String btnOkText,OnBtnOKListener btnOKListener,
                                         OnBtnCancleListener btnCancleListener ,OnBtnCodeListener btnCodeListener) {
        AlertDialog dialog;

        RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(context).
                inflate(R.layout.dialog_save3, null);
        dialog = new AlertDialog.Builder(context).create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The layout is swapped in after show(), and by then AlertDialog has already set
        // FLAG_ALT_FOCUSABLE_IM based on its own default content. That is why the flag has to be
        // cleared next, or the text fields could not bring up the keyboard.
        dialog.getWindow().setContentView(dialogLayout);
        // 允许弹窗内的输入框弹出软键盘
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Button btnOK = (Button) dialogLayout.findViewById(R.id.btn_ok);
        // Cancel here is a LinearLayout rather than a Button, so it has no label to set. It still
        // receives clicks through its listener.
        LinearLayout btnCancel = (LinearLayout) dialogLayout.findViewById(R.id.btn_cancel);
        TextView tv_title= (TextView) dialogLayout.findViewById(R.id.dialog_title);
        TextView et_login_pass_code = (TextView) dialogLayout.findViewById(R.id.tv_login_verifi);

        EditText phoneEdt1 = (EditText) dialogLayout.findViewById(R.id.et_phone);
        EditText codeEdt1 = (EditText) dialogLayout.findViewById(R.id.et_login_code);

        CountdownView timerCountdown1= (CountdownView) dialogLayout.findViewById(R.id.login_timer_countdown);
        tv_title.setText(title);
        btnOK.setText(TextUtils.isEmpty(btnOkText) ? "确定" : btnOkText);

        // Keyed tags let one view carry several objects. setTag(int, Object) requires the keys to
        // be resource ids, and a listener must fetch each field with the same id.
        btnOK.setTag(R.id.login_phone,phoneEdt1);
        btnOK.setTag(R.id.login_code,codeEdt1);
        // The code-request view carries the phone field and the countdown view, so its listener
        // can reach both from the clicked view alone.
        et_login_pass_code.setTag(R.id.login_phone,phoneEdt1);
        et_login_pass_code.setTag(R.id.login_timer_Countdown,timerCountdown1);



        btnOK.setOnClickListener(btnOKListener);
        btnCancel.setOnClickListener(btnCancleListener);
        et_login_pass_code.setOnClickListener(btnCodeListener);



        return dialog;
    }


    /**
     * isOutState only chooses the OK label colour: true uses dialog_ture and false uses
     * dialog_false. Labels, listeners and non-cancelable behaviour are the same either way.
     */
    public static AlertDialog qrCodeDialog(Context context,String content, String btnOkText,String btnCancleText,
                                           boolean isOutState,OnBtnOKListener btnOKListener,OnBtnCancleListener btnCancleListener) {
        AlertDialog dialog;

        RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(context).
                inflate(R.layout.dialog_qrcode, null);
        dialog = new AlertDialog.Builder(context).create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(dialogLayout);

        TextView dialog_msg = (TextView) dialogLayout.findViewById(R.id.dialog_msg);
        dialog_msg.setText(content);

        Button btnOK = (Button) dialogLayout.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) dialogLayout.findViewById(R.id.btn_cancel);
        if(isOutState){
            // The colour is read from the application instance's resources, not from the passed
            // context.
            btnOK.setTextColor(MetroApp.getAppInstance().getResources().getColor(R.color.dialog_ture));
        }else{
            btnOK.setTextColor(MetroApp.getAppInstance().getResources().getColor(R.color.dialog_false));
        }
        btnOK.setText(TextUtils.isEmpty(btnOkText) ? "确定" : btnOkText);
        btnCancel.setText(TextUtils.isEmpty(btnCancleText) ? "取消" : btnCancleText);
        btnOK.setOnClickListener(btnOKListener);
        btnCancel.setOnClickListener(btnCancleListener);

        return dialog;
    }

    /**
     * Titled overload of qrCodeDialog, inflated from dialog_qrcode_title. It differs from the
     * untitled one in the title text and in being cancelable, and a back-key press or outside tap
     * dismisses it without calling either listener.
     */
    public static AlertDialog qrCodeDialog(Context context,String title,String content, String btnOkText,String btnCancleText,
                                           boolean isOutState,OnBtnOKListener btnOKListener,OnBtnCancleListener btnCancleListener) {
        AlertDialog dialog;

        RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(context).
                inflate(R.layout.dialog_qrcode_title, null);
        dialog = new AlertDialog.Builder(context).create();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setContentView(dialogLayout);

        TextView dialog_msg = (TextView) dialogLayout.findViewById(R.id.dialog_msg);
        TextView dialog_title = (TextView) dialogLayout.findViewById(R.id.dialog_title);
        dialog_msg.setText(content);
        Button btnOK = (Button) dialogLayout.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) dialogLayout.findViewById(R.id.btn_cancel);
        if(isOutState){
            btnOK.setTextColor(MetroApp.getAppInstance().getResources().getColor(R.color.dialog_ture));
        }else{
            btnOK.setTextColor(MetroApp.getAppInstance().getResources().getColor(R.color.dialog_false));
        }
        // The title is set unconditionally, so an empty or null title still leaves the title view
        // in the layout.
        dialog_title.setText(title);
        btnOK.setText(TextUtils.isEmpty(btnOkText) ? "确定" : btnOkText);
        btnCancel.setText(TextUtils.isEmpty(btnCancleText) ? "取消" : btnCancleText);
        btnOK.setOnClickListener(btnOKListener);
        btnCancel.setOnClickListener(btnCancleListener);

        return dialog;
    }
}
