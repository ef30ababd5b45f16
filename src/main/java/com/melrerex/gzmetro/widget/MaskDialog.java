/*
 * Builds a two-button dialog on DialogView. The layout it loads must contain the title, content,
 * left and right button ids. Chainable setters change the texts and the button visibility, and
 * onClick passes button clicks to an optional listener.
 */
package com.melrerex.gzmetro.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melrerex.gzmetro.R;

public class MaskDialog extends DialogView implements View.OnClickListener{

	public MaskDialog(Activity context) {
		// Uses the default dialog layout.
		this(context, R.layout.layout_dialog);
	}
	
	public MaskDialog(Activity context, int layoutId) {
		super(context, layoutId);
	}
	
	/**
	 * Makes this the click handler for both buttons, so any custom layout must contain both ids.
	 */
	@Override
	protected void onLoadLayout(View contentView) {
		
		contentView.findViewById(R.id.btn_dialog_left).setOnClickListener(this);
		contentView.findViewById(R.id.btn_dialog_right).setOnClickListener(this);

	}
	
	public MaskDialog setTitleText(String content){
		// mContentView comes from DialogView. Each view found here is cast to TextView, so the
		// buttons must be TextViews or subclasses.
		TextView titleText = (TextView) mContentView.findViewById(R.id.tv_dialog_title);
		titleText.setText(content);
		return this;
	}
	
	public MaskDialog setTitleText(int strId){
		TextView titleText = (TextView) mContentView.findViewById(R.id.tv_dialog_title);
		titleText.setText(strId);
		return this;
	}
	
	public MaskDialog setContentText(String content){
		TextView contentText = (TextView) mContentView.findViewById(R.id.tv_dialog_content);
		contentText.setText(content);
		return this;
	}
	
	public MaskDialog setContentText(int strId){
		TextView contentText = (TextView) mContentView.findViewById(R.id.tv_dialog_content);
		contentText.setText(strId);
		return this;
	}
	
	public MaskDialog setLeftButtonText(String leftString){
		TextView leftButton = (TextView) mContentView.findViewById(R.id.btn_dialog_left);
		leftButton.setText(leftString);
		return this;
	}
	public MaskDialog setRightButtonText(String rightString){
		TextView rightButton = (TextView) mContentView.findViewById(R.id.btn_dialog_right);
		rightButton.setText(rightString);
		return this;
	}
	
	public MaskDialog setLeftButtonText(int leftStrId){
		TextView leftButton = (TextView) mContentView.findViewById(R.id.btn_dialog_left);
		leftButton.setText(leftStrId);
		return this;
	}
	
	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public MaskDialog setLeftButtonVisibility(int visibility){
		mContentView.findViewById(R.id.btn_dialog_left).setVisibility(visibility);
		return this;
	}
	
	public MaskDialog setRightButtonVisibility(int visibility){
		mContentView.findViewById(R.id.btn_dialog_right).setVisibility(visibility);
		return this;
	}
	
	public MaskDialog setRightButtonText(int rightStrId){
		TextView rightButton = (TextView) mContentView.findViewById(R.id.btn_dialog_right);
		rightButton.setText(rightStrId);
		return this;
	}
	
	
	/* dialogButton listener start */
	@Override
	public void onClick(View view) {
		// Dispatches by view id. Without a listener a click does nothing, and nothing here closes
		// the dialog.
		switch (view.getId()) {
		case R.id.btn_dialog_right:
			if (null != this.dialogViewClick)
				this.dialogViewClick.onRightButtonClick();
			break;
		case R.id.btn_dialog_left:
			if (null != this.dialogViewClick)
				this.dialogViewClick.onLeftButtonClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Set through setOnDialogViewClickListener and may stay null.
	 */
	private OnDialogViewClickListener dialogViewClick;

	public MaskDialog setOnDialogViewClickListener(OnDialogViewClickListener dialogViewClick) {
		this.dialogViewClick = dialogViewClick;
		return this;
	}

	public interface OnDialogViewClickListener {
		public abstract void onLeftButtonClick();

		public abstract void onRightButtonClick();
	}
	/* dialogButton listener end */
	
}
