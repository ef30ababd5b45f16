/*
 * A two-button dialog built on DialogView. Its title, content, button labels and an optional
 * progress bar are set through chained setters that return the same instance. Every setter looks
 * up its view by id in mContentView, so the layout passed to the constructor must contain those
 * ids. onLoadLayout wires the button clicks and sends them to the single registered
 * OnDialogViewClickListener. A click does nothing else inside the dialog.
 */
package com.melrerex.gzmetro.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrerex.gzmetro.R;

/**
 * 提供 左+右按钮 的dialog，可以设置右侧按钮的显示与否及可否点击，设置左右按钮文本，内容文本
 */
@SuppressWarnings("unused")
public class UpgradeDialog extends DialogView implements View.OnClickListener{
    /**
     * Receives the left and right clicks; while it is null, clicks are ignored.
     */
    private OnDialogViewClickListener dialogViewClick;
    public UpgradeDialog(Activity context) {
        this(context, R.layout.layout_dialog);
    }
    public UpgradeDialog(Activity context, int layoutResID) {
        super(context, layoutResID);
    }

    @Override
    protected void onLoadLayout(View rootView) {
        // Both buttons use this class as their listener, and onClick tells them apart by view id.
        rootView.findViewById(R.id.btn_dialog_left).setOnClickListener(this);
        rootView.findViewById(R.id.btn_dialog_right).setOnClickListener(this);
    }

    public UpgradeDialog setTitleText(String content) {
        ((TextView) mContentView.findViewById(R.id.tv_dialog_title)).setText(content);
        return this;
    }
    public UpgradeDialog setTitleText(int sId) {
        ((TextView) mContentView.findViewById(R.id.tv_dialog_title)).setText(sId);
        return this;
    }
    public UpgradeDialog setContentText(String content) {
        ((TextView) mContentView.findViewById(R.id.tv_dialog_content)).setText(content);
        return this;
    }
    public UpgradeDialog setContentText(int sId){
        ((TextView) mContentView.findViewById(R.id.tv_dialog_content)).setText(sId);
        return this;
    }

    public UpgradeDialog setLeftButtonText(String leftString) {
        ((TextView) mContentView.findViewById(R.id.btn_dialog_left)).setText(leftString);
        return this;
    }
    public UpgradeDialog setRightButtonText(String rightString) {
        ((TextView) mContentView.findViewById(R.id.btn_dialog_right)).setText(rightString);
        return this;
    }

    public void showProgress(){
        // Only makes the bar visible. setProgress changes its value without touching visibility,
        // so call this first if progress should be seen.
        mContentView.findViewById(R.id.pb_dialog).setVisibility(View.VISIBLE);
    }

    /**
     * Casts the pb_dialog view to ProgressBar, so that id must belong to a ProgressBar;
     * ProgressBar keeps the value within its own range.
     */
    public void setProgress(int progress){
        ((ProgressBar)mContentView.findViewById(R.id.pb_dialog)).setProgress(progress);
    }

    public UpgradeDialog setLeftButtonText(int leftStrId) {
        ((TextView) mContentView.findViewById(R.id.btn_dialog_left)).setText(leftStrId);
        return this;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public UpgradeDialog setLeftButtonVisibility(int visibility) {
        mContentView.findViewById(R.id.btn_dialog_left).setVisibility(visibility);
        return this;
    }

    public UpgradeDialog setRightButtonVisibility(int visibility) {
        mContentView.findViewById(R.id.btn_dialog_right).setVisibility(visibility);
        return this;
    }
    /**
     * Besides switching clickability, sets the label to one color when enabled and a grey when
     * disabled, so the state is visible.
     */
    public UpgradeDialog setRightButtonEnable(boolean enable) {
        mContentView.findViewById(R.id.btn_dialog_right).setEnabled(enable);
        if(enable){
            ((TextView) mContentView.findViewById(R.id.btn_dialog_right)).setTextColor(Color.parseColor("#009688"));
        }else{
            ((TextView) mContentView.findViewById(R.id.btn_dialog_right)).setTextColor(Color.parseColor("#666666"));
        }
        return this;
    }

    public UpgradeDialog setRightButtonText(int rightStrId) {
        ((TextView) mContentView.findViewById(R.id.btn_dialog_right)).setText(rightStrId);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the two ids registered in onLoadLayout reach a branch; a click on either is passed
        // on to the listener, if one is set.
        switch (v.getId()) {
            case R.id.btn_dialog_right:
                if (null != dialogViewClick) {
                    dialogViewClick.onRightButtonClick();
                }
                break;
            case R.id.btn_dialog_left:
                if (null != dialogViewClick) {
                    dialogViewClick.onLeftButtonClick();
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener, and null turns forwarding off; returns this for chaining.
     */
    public UpgradeDialog setOnDialogViewClickListener(OnDialogViewClickListener dialogViewClick) {
        this.dialogViewClick = dialogViewClick;
        return this;
    }

    /**
     * Implemented by callers to react to the two buttons; whatever should follow a click, such as
     * closing, belongs in the implementation.
     */
    public static interface OnDialogViewClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }
}
