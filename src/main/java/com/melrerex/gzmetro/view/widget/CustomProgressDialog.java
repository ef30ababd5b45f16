package com.melrerex.gzmetro.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melrerex.gzmetro.R;

public class CustomProgressDialog extends Dialog {

	private static CustomProgressDialog customProgressDialog = null;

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
		// Every call builds a new dialog, and setMessage and the text setters act on the dialog
		// they are called on. createDialog must run before any of them.
		CustomProgressDialog customProgressDialog = new CustomProgressDialog(context,
				R.style.customProgressDialog);
		customProgressDialog.setContentView(R.layout.custom_progressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customProgressDialog.setCancelable(cancelable);
		TextView tvMsg = (TextView) customProgressDialog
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
		// Returns this dialog so calls can be chained after createDialog.
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(strMessage);
		return this;
	}
	
	public void setMessageTextSize(float pixel){
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setTextSize(pixel);
	}
	
	public void setMessageTextColor(int color){
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setTextColor(color);
	}
}
