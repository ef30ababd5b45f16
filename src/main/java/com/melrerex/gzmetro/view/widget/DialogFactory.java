/*
 * Builds two modal AlertDialogs from inflated layouts: a sign-in style dialog with phone and code
 * fields, a countdown view and a verify link, and a message dialog with OK and cancel buttons.
 * Both follow the same order: create the dialog, make it impossible to dismiss by back key or
 * outside touch, show it, and only then replace its content with the custom layout. Callers supply
 * the click listeners, and nothing here dismisses the dialog, so each listener must close it
 * itself.
 */
package com.melrerex.gzmetro.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;

public class DialogFactory {

	public interface OnBtnOKListener extends View.OnClickListener {
	}

	public interface OnBtnCancleListener extends View.OnClickListener {
	}

	public interface OnBtnBackListener extends View.OnClickListener {
	}

	public interface OnBtnCodeListener extends View.OnClickListener {
	}

	public static AlertDialog exitloginDialog(final Context context, String title, EditText et_phone, EditText et_code,
			CountdownView countdownView, String textOk, final OnBtnOKListener onBtnOKListener,
			final OnBtnCancleListener onBtnCancleListener, final OnBtnCodeListener onBtnCodeListener) {

		// The root must be a RelativeLayout or the cast fails; it is inflated with no parent, so
		// the dialog window owns it.
		RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_save3,
				null);

		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		// show() runs before setContentView because AlertDialog installs its own default content
		// when it is first shown; setting the layout afterwards replaces that default.
		alertDialog.show();
		alertDialog.getWindow().setContentView(dialogLayout);

		// AlertDialog can set FLAG_ALT_FOCUSABLE_IM when its default content has no text input,
		// which would keep the soft keyboard away from the phone and code fields; clearing it lets
		// them take typed input.
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		Button ok = (Button) dialogLayout.findViewById(R.id.btn_ok);
		LinearLayout cancle = (LinearLayout) dialogLayout.findViewById(R.id.btn_cancel);
		TextView tv_title = (TextView) dialogLayout.findViewById(R.id.dialog_title);
		TextView tv_verifi = (TextView) dialogLayout.findViewById(R.id.tv_login_verifi);

		EditText editText1 = (EditText) dialogLayout.findViewById(R.id.et_phone);
		EditText editText2 = (EditText) dialogLayout.findViewById(R.id.et_login_code);

		CountdownView tv_timer = (CountdownView) dialogLayout.findViewById(R.id.login_timer_countdown);

		tv_title.setText(title);
		// A null or empty label falls back to the default text.
		ok.setText(TextUtils.isEmpty(textOk) ? "确定" : textOk);
		// The fields are stored as tags keyed by resource ids, so the OK listener can read them
		// with v.getTag(R.id.login_phone) and v.getTag(R.id.login_code), and the verify listener
		// can reach the phone field and the countdown the same way.
		ok.setTag(R.id.login_phone, editText1);
		ok.setTag(R.id.login_code, editText2);
		tv_verifi.setTag(R.id.login_phone, editText1);
		tv_verifi.setTag(R.id.login_timer_Countdown, tv_timer);

		ok.setOnClickListener(onBtnOKListener);
		cancle.setOnClickListener(onBtnCancleListener);
		tv_verifi.setOnClickListener(onBtnCodeListener);
		return alertDialog;
	}

	public static AlertDialog qrCodeDialog(Context context, String msg, String textOk, String textCancle,
			boolean textOkColorTrue, final OnBtnOKListener onBtnOKListener,
			final OnBtnCancleListener onBtnCancleListener) {

		RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_qrcode,
				null);

		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		alertDialog.getWindow().setContentView(dialogLayout);

		TextView tv_msg = (TextView) dialogLayout.findViewById(R.id.dialog_msg);
		Button ok = (Button) dialogLayout.findViewById(R.id.btn_ok);
		Button cancle = (Button) dialogLayout.findViewById(R.id.btn_cancel);

		tv_msg.setText(msg);
		// Chooses between the two color resources for the OK text; both are read through the
		// application instance rather than the passed context.
		if (textOkColorTrue) {
			ok.setTextColor(MetroApp.getAppInstance().getResources().getColor(R.color.dialog_ture));
		} else {
			ok.setTextColor(MetroApp.getAppInstance().getResources().getColor(R.color.dialog_false));
		}
		ok.setText(TextUtils.isEmpty(textOk) ? "确定" : textOk);
		cancle.setText(TextUtils.isEmpty(textCancle) ? "取消" : textCancle);

		ok.setOnClickListener(onBtnOKListener);
		cancle.setOnClickListener(onBtnCancleListener);

		return alertDialog;
	}
}
