package com.melrerex.gzmetro.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melrerex.gzmetro.R;

public class CustomProgressDialog extends Dialog {

	private static CustomProgressDialog customProgressDialog = null;
	private static TextView tvMsg;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 
	 * @param resStr_id
	 *            注意这里的资源id是字符串id值，-1 时隐藏提示信息
	 */
	public static CustomProgressDialog createDialog(Context context,
			int resStr_id, boolean cancelable) {
		// Every call replaces the static dialog and text view, so setMessage and the text setters
		// act on the most recently created dialog. createDialog must run before any of them.
		customProgressDialog = new CustomProgressDialog(context,
				R.style.customProgressDialog);
		customProgressDialog.setContentView(R.layout.custom_progressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customProgressDialog.setCancelable(cancelable);
		tvMsg = (TextView) customProgressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		// -1 hides the message row; any other value must be a valid string resource id.
		if(resStr_id==-1){
			tvMsg.setVisibility(View.GONE);
		}else{
			tvMsg.setVisibility(View.VISIBLE);
			tvMsg.setText(context.getResources().getString(resStr_id));
		}
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (customProgressDialog == null) {
			return;
		}
	}

	/**
	 * 设置提示信息
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		// Returns the static dialog so calls can be chained after createDialog.
		tvMsg.setText(strMessage);
		return customProgressDialog;
	}
	
	public void setMessageTextSize(float pixel){
		tvMsg.setTextSize(pixel);
	}
	
	public void setMessageTextColor(int color){
		tvMsg.setTextColor(color);
	}
}
