/*
 * Builds and shows modal dialogs for an Activity: a bottom sheet with two photo options,
 * one-button and two-button alerts inflated from fixed layouts, and a recharge prompt with a close
 * icon. The alert methods get their dialog from the private factory methods, which create a new
 * Dialog on each call, store it in the static field dialog and append it to dialogStack. The show
 * methods then keep their own reference in singleDialog or doubleDialog. The two dismiss methods
 * post to the UI thread, dismiss their tracked field and every dialog in dialogStack, then empty
 * the list.
 */
package com.tordano.ailife_aar.tools.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tordano.ailife_aar.R;

import java.util.ArrayList;
import java.util.List;

public class DialogManager {

    /**
     * Holds the most recent dialog from showBottomDialog or either factory method, since each of
     * them overwrites it; dismissDialog closes it and resets it to null.
     */
    private static Dialog dialog = null;
    private static Dialog singleDialog = null;
    /**
     * Shared by all two-button alerts and showRechargeDialog, so it holds whichever of them was
     * built last; dismissRechargeDialog closes it and resets it to null.
     */
    private static Dialog doubleDialog = null;

    //弹窗队列
    private static List<Dialog> dialogStack = new ArrayList<>();

    //获取通用dialog
    private static Dialog getSineleDialog(Activity activity) {
        // A fresh dialog is created on every call rather than reused, so two calls leave two live
        // dialogs, both registered in dialogStack for bulk dismissal.
        dialog = new Dialog(activity, R.style.LoadingDialog);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.my_zyt_alert_single);
        dialogStack.add(dialog);
        return dialog;
    }

    //获取通用dialog
    private static Dialog getDoubleDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.LoadingDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.my_zyt_alert_double);
        dialogStack .add(dialog);
        return dialog;
    }

    /**
     * 带底部按钮的dialog
     * */
    public static void showBottomDialog(Activity activity,
                                        View.OnClickListener choosePhotoListener,
                                        View.OnClickListener takePhotoListener) {
        //创建dialog
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_content, null);
        //初始化控件
        TextView choosePhoto = (TextView) inflate.findViewById(R.id.choosePhoto);
        TextView takePhoto = (TextView) inflate.findViewById(R.id.takePhoto);
        //选择照片
        choosePhoto.setOnClickListener(choosePhotoListener);
        //拍照
        takePhoto.setOnClickListener(takePhotoListener);
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With bottom gravity, y is an offset from the bottom edge, so the sheet sits 20 pixels
        // above it.
        lp.y = 20;//设置Dialog距离底部的距离
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        // This dialog is stored in the dialog field but never added to dialogStack, so
        // dismissDialog reaches it only while it is still the latest value of that field.
        dialog.show();//显示对话框
    }

    /**
     *
     * 单按钮
     * @param info
     */
    public static void showSingleAlert(Activity activity, String info, final View.OnClickListener btnListener) {
        // Any exception while building, for example when the layout lacks btn_single or
        // dialog_info, is caught and printed, so the caller gets no dialog and no error.
        try {
            singleDialog = getSineleDialog(activity);
            // Neither the back key nor an outside touch closes it; it stays until the listener or
            // one of the dismiss methods closes it.
            singleDialog.setCancelable(false);
            singleDialog.setCanceledOnTouchOutside(false);
            singleDialog.findViewById(R.id.btn_single).setOnClickListener(btnListener);
            ((TextView) singleDialog.findViewById(R.id.dialog_info)).setText(info);
            // The dialog is still created and kept in dialogStack when the Activity is finishing;
            // only show() is skipped, because showing into a window that is going away can fail.
            if (!activity.isFinishing()) {
                singleDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 双按钮
     *
     * @param activity 调用的Activity
     * @param info 提醒信息
     * @param cancelbtnListener 左按钮回调
     * @param confirmbtnListener 右按钮回调
     */
    public static void showDoubleAlert(Activity activity,
                                       String info,
                                       final View.OnClickListener cancelbtnListener,
                                       final View.OnClickListener confirmbtnListener) {
        try {
            doubleDialog = getDoubleDialog(activity);
            doubleDialog.setCancelable(false);
            // Calling setCanceledOnTouchOutside(true) after setCancelable(false) makes the dialog
            // cancelable again, so both an outside touch and the back key close it.
            doubleDialog.setCanceledOnTouchOutside(true);
            doubleDialog.findViewById(R.id.btn_left).setOnClickListener(cancelbtnListener);
            doubleDialog.findViewById(R.id.btn_right).setOnClickListener(confirmbtnListener);
            ((TextView) doubleDialog.findViewById(R.id.dialog_info)).setText(info);
            if (!activity.isFinishing()) {
                doubleDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the four-argument showDoubleAlert but sets the button captions first; the casts
     * expect btn_left and btn_right to be Buttons, and a mismatch ends in the catch block.
     */
    public static void showDoubleAlert(Activity activity,
                                       String info,
                                       String cancelText,
                                       String confirmText,
                                       final View.OnClickListener cancelbtnListener,
                                       final View.OnClickListener confirmbtnListener) {
        try {
            doubleDialog = getDoubleDialog(activity);
            ((Button) doubleDialog.findViewById(R.id.btn_left)).setText(cancelText);
            ((Button) doubleDialog.findViewById(R.id.btn_right)).setText(confirmText);
            doubleDialog.setCancelable(false);
            doubleDialog.setCanceledOnTouchOutside(true);
            doubleDialog.findViewById(R.id.btn_left).setOnClickListener(cancelbtnListener);
            doubleDialog.findViewById(R.id.btn_right).setOnClickListener(confirmbtnListener);
            ((TextView) doubleDialog.findViewById(R.id.dialog_info)).setText(info);
            if (!activity.isFinishing()) {
                doubleDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拒绝/通过双按钮dialog
     *
     * @param activity 调用的Activity
     * @param info 提示信息
     * @param cancelbtnListener 左按钮回调
     * @param confirmbtnListener 右按钮回调
     */
    public static void showBookingAlert(Activity activity,
                                        String info,
                                        final View.OnClickListener cancelbtnListener,
                                        final View.OnClickListener confirmbtnListener) {
        try {
            doubleDialog = getDoubleDialog(activity);
            doubleDialog.setCancelable(false);
            doubleDialog.setCanceledOnTouchOutside(true);
            Button left_btn = (Button) doubleDialog.findViewById(R.id.btn_left);
            Button right_btn = (Button) doubleDialog.findViewById(R.id.btn_right);
            // Fixed captions 拒绝 (reject) and 通过 (approve) replace the layout's defaults, with the
            // reject callback on the left button.
            left_btn.setText("拒绝");
            right_btn.setText("通过");
            left_btn.setOnClickListener(cancelbtnListener);
            right_btn.setOnClickListener(confirmbtnListener);
            ((TextView) doubleDialog.findViewById(R.id.dialog_info)).setText(info);
            if (!activity.isFinishing()) {
                doubleDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 关闭所有Dialog
     * */
    public static void dismissDialog(final Activity activity) {
        if (null != activity) {
            // Running through runOnUiThread lets background threads call this; off the UI thread
            // the work is queued, so the caller returns before the dialogs close.
            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    // The same dialog is usually also in dialogStack, so the loop below calls
                    // dismiss on it a second time.
                    if (null != dialog) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // Each dismiss has its own try, so one failing dialog, such as one whose
                    // Activity is gone, does not stop the rest; clear() afterwards drops all
                    // references whether or not dismiss succeeded.
                    int len = dialogStack.size();
                    for (int i = 0; i < len; i++) {
                        try {
                            dialogStack.get(i).dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    dialogStack.clear();
                }
            });
        }
    }

    /**
     *
     * 关闭所有Dialog
     * */
    public static void dismissRechargeDialog(final Activity activity) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    // Same steps as dismissDialog except that doubleDialog is reset instead of
                    // dialog; the loop still closes every stacked dialog, single-button alerts
                    // included.
                    if (null != doubleDialog) {
                        doubleDialog.dismiss();
                        doubleDialog = null;
                    }
                    int len = dialogStack.size();
                    for (int i = 0; i < len; i++) {
                        try {
                            dialogStack.get(i).dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    dialogStack.clear();
                }
            });
        }
    }

    public static void showRechargeDialog(final Activity context, View.OnClickListener onClickListener, String content, String btn_text, boolean canCancel) {
        if (null != context) {
            try {
                // Built directly instead of through getDoubleDialog, with a translucent theme, and
                // added to dialogStack only after show() returns, so an exception before that
                // leaves it untracked.
                doubleDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                doubleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                doubleDialog.setContentView(R.layout.recharge_dialog);
                ((TextView) doubleDialog.findViewById(R.id.tv_dialog_content)).setText(content);
                ((Button) doubleDialog.findViewById(R.id.btn_confirm)).setText(btn_text);
                if (!canCancel) {
                    // INVISIBLE hides the close icon but keeps its space in the layout; together
                    // with setCancelable(false) below, the dialog can then be closed only by code.
                    doubleDialog.findViewById(R.id.iv_cancel).setVisibility(View.INVISIBLE);
                }
                Button posiiveBtn = (Button) doubleDialog.findViewById(R.id.btn_confirm);
                doubleDialog.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {

                    @Override public void onClick(View view) {
                        // The close icon goes through dismissRechargeDialog, which closes every
                        // stacked dialog, not just this one.
                        dismissRechargeDialog(context);
                    }
                });
                posiiveBtn.setOnClickListener(onClickListener);
                doubleDialog.setCancelable(false);
                doubleDialog.show();
                dialogStack.add(doubleDialog);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
