/*
 * Builds and shows the app's dialogs from layout resources: tips and confirm boxes, loading
 * indicators, a share sheet, a map-app chooser, an upgrade prompt, a notice with a countdown, a
 * phone-number check and a policy-agreement prompt. Most methods follow the same steps: create an
 * AlertDialog with the common_dialog theme, inflate a layout, wire button listeners that dismiss
 * the dialog, size the window from the display size through FloatMath.multiply, then show it. The
 * ten-argument showTipsDialog is the central routine that the shorter overloads, showAmapApproval
 * and the nested Builder all reach. Some click handlers also write flags into CacheUtil or call
 * MetroApp to exit, log out or record policy consent.
 */
package com.melrerex.gzmetro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.amap.api.maps.AMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.module.Care.activity.VoiceBaseActivity;
import com.melrerex.gzmetro.module.MetroCode.model.AgreementModel;
import com.melrerex.gzmetro.module.SmartTravel.model.LocationBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.cache.CacheUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.quaviro.secluded.FloatMath;

/**
 * Holds only static helpers, the nested listener interface and Builder, and keeps no mutable
 * state, so each call creates its own dialog and nothing is shared between calls.
 */
public class DialogUtils {
    /**
     * Style codes read by the full showTipsDialog overload. STYLE_BLUE selects common_dialog_sys,
     * STYLE_CARE selects common_dialog_care_mode and recolours it, and STYLE_RED or any other int
     * falls back to common_dialog.
     */
    public static final int STYLE_RED = 0;
    public static final int STYLE_BLUE = 1;
    public static final int STYLE_CARE = 2;

    /**
     * Type code that Builder.setType can store and Builder.create tests; whichever branch create
     * takes, the dialog comes from the ten-argument showTipsDialog.
     */
    public static final int TYPE_TIPS = 1;

    /**
     * Full-screen loading dialog with the customProgressDialog style and the message in
     * id_tv_loading_dialog_text. isCancelable controls only the back key, because touch-outside
     * cancel is always turned off here.
     */
    public static Dialog showProgressDialog(final Context context, String message, boolean isCancelable) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null, false);
        TextView textView = (TextView) view.findViewById(R.id.id_tv_loading_dialog_text);
        textView.setText(message);
        final Dialog mGZMetroLoading = new Dialog(context, R.style.customProgressDialog);
        // The content view is attached and the dialog shown only while ActivityUtil.isLiving
        // accepts the context. Otherwise the method still returns a Dialog, but it has no content
        // and was never shown, so callers must not assume it is visible.
        if (ActivityUtil.isLiving(context)) {
            mGZMetroLoading.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mGZMetroLoading.setCancelable(isCancelable);
            mGZMetroLoading.setCanceledOnTouchOutside(false);
           if(!mGZMetroLoading.isShowing()) mGZMetroLoading.show();
        }
        return mGZMetroLoading;
    }


    /**
     * 无网络状态 提示框
     * @param context
     */
    public static void noNetDialog(Context context){
        // Uses the platform AlertDialog builder with the context's default theme rather than
        // common_dialog, and shows it at once; the single button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("网络没有连接");
        builder.setTitle("广州地铁");
        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Plain builder with the context's default theme. getConfirmDialog and getSelectDialog start
     * from it, so their dialogs share that look and are not shown until the caller calls show().
     */
    public static AlertDialog.Builder getDialog(Context context) {
        return new AlertDialog.Builder(context);
    }


    /**
     * Returns the builder without showing it. A null confirm or cancel listener still leaves a
     * working button, because AlertDialog dismisses itself after any button click.
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String msg, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder dialog = DialogUtils.getDialog(context);
        dialog.setMessage(msg)
                .setPositiveButton("确定", confirmListener)
                .setNegativeButton("取消", cancelListener);
        return dialog;
    }

    /**
     * List-picker builder: tapping an item calls listener with the item's index as which. The
     * title is set only when title is non-empty, so null or "" gives an untitled list.
     */
    public static AlertDialog.Builder getSelectDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialog = DialogUtils.getDialog(context);
        dialog.setItems(items, listener);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        // The cancel label sits on the positive slot with a null listener; tapping it only
        // dismisses, since AlertDialog closes after any button click.
        dialog.setPositiveButton("取消", null);
        return dialog;
    }



    /**
     * Fills in the app's standard OK and cancel labels, then goes through the eight-argument
     * overload, which adds outsideCancel true and STYLE_RED, so the result is cancellable and
     * red-styled.
     */
    public static AlertDialog showTipsDialog(Context context, String title, String content, final View.OnClickListener confirmClickListener,
                                             final View.OnClickListener cancelClickListener, boolean showCancelBtn) {
        return showTipsDialog(context, title, content, confirmClickListener, cancelClickListener, showCancelBtn, context.getString(R.string.common_ok_button), context.getString(R.string.common_cancel_button));

    }


    /**
     * The same dialog as showTipsDialog, under the name some screens call it by.
     */
    public static AlertDialog shouTipsDialog(Context context, String title, String content, final View.OnClickListener confirmClickListener,
                                             final View.OnClickListener cancelClickListener, boolean showCancelBtn) {
        return showTipsDialog(context, title, content, confirmClickListener, cancelClickListener, showCancelBtn);
    }

    /**
     * Same as the eight-argument showTipsDialog, so callers can pass their own button labels under
     * this name.
     */
    public static AlertDialog shouTipsDialog(Context context, String title, String content, final View.OnClickListener confirmClickListener,
                                             final View.OnClickListener cancelClickListener, boolean showCancelBtn, String okText, String cancelText) {
        return showTipsDialog(context, title, content, confirmClickListener, cancelClickListener, showCancelBtn, okText, cancelText);
    }

    /**
     * Content-only variant: no listeners and no cancel row, so the OK button just dismisses the
     * dialog.
     */
    public static AlertDialog showTipsDialog(Context context, String title, String content) {
        return showTipsDialog(context, title, content, null, null, false, context.getString(R.string.common_ok_button), context.getString(R.string.common_cancel_button));
    }


    /**
     * Adds outsideCancel true and STYLE_RED, then hands off to the ten-argument overload that
     * builds and shows the dialog.
     */
    public static AlertDialog showTipsDialog(Context context, String title, String content, final View.OnClickListener confirmClickListener,
                                             final View.OnClickListener cancelClickListener, boolean showCancelBtn, String okText, String cancelText) {
        return showTipsDialog( context, title,  content,  confirmClickListener,
                cancelClickListener,  showCancelBtn,  okText,  cancelText, true, DialogUtils.STYLE_RED);
    }
    /**
     * Central tips dialog that the shorter overloads and Builder.create all reach. It picks a
     * layout from style, fills the title, content and button labels, wires both buttons to dismiss
     * before calling the caller's listener, sizes the window from the display and shows it
     * immediately. The returned dialog is already visible.
     */
    public static AlertDialog showTipsDialog(Context context, String title, String content, final View.OnClickListener confirmClickListener,
                                             final View.OnClickListener cancelClickListener, boolean showCancelBtn, String okText, String cancelText, boolean outsideCancel, int style) {

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View view = null;
        if(style == STYLE_BLUE){
             view = View.inflate(context, R.layout.common_dialog_sys, null);
        }else if(style == STYLE_CARE){
            view = View.inflate(context, R.layout.common_dialog_care_mode, null);
        }else{
            view = View.inflate(context, R.layout.common_dialog, null);
        }

        dialog.setView(view);
        // With outsideCancel false, both the back key and touches outside are ignored, because
        // outside-touch cancel only works on a cancelable dialog. The only way out is then a
        // button.
        dialog.setCancelable(outsideCancel);

        TextView titleTv = (TextView) view.findViewById(R.id.tv_dialog_title);
        // A null or empty title falls back to the pay_alert_dialog_title string, so the title bar
        // is never blank.
        titleTv.setText(TextUtils.isEmpty(title) ? context.getResources().getString(R.string.pay_alert_dialog_title) : title);

        TextView contentTv = (TextView) view.findViewById(R.id.tv_dialog_content);
        contentTv.setText(content);
        TextView cancelBtn = (TextView) view.findViewById(R.id.btn_cancel);
        LinearLayout llCancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
        cancelBtn.setText(cancelText);
        // Both buttons carry the dialog under the btn_data tag, so a listener that receives the
        // button view can reach the dialog through v.getTag(R.id.btn_data).
        cancelBtn.setTag(R.id.btn_data, dialog);
        TextView okBtn = (TextView) view.findViewById(R.id.btn_confirm);
        okBtn.setTag(R.id.btn_data, dialog);
        okBtn.setText(okText);
        // The care-mode recolouring runs after the texts are filled and before the dialog is
        // shown, so it applies to the fully populated view.
        if(style == STYLE_CARE){
            VoiceBaseActivity.setColorTheme(view);
        }

        // Hides or shows the whole ll_cancel container, not just the label, so with showCancelBtn
        // false the OK button is the only control.
        if (showCancelBtn) {
            llCancel.setVisibility(View.VISIBLE);
        } else {
            llCancel.setVisibility(View.GONE);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the caller's listener runs, so a listener that
                // opens another dialog does not stack it on top of this one. The listener gets the
                // tapped button view, not the dialog.
                dialog.dismiss();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(v);
                }
            }
        });
        // Sizing uses the default display's size in pixels and writes the result into the window
        // attributes before show(), so the dialog opens at that size.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        Window dialogWindow = dialog.getWindow();
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The cast truncates toward zero: if FloatMath.multiply returns 863.9 for a given screen
        // width, the window width becomes 863.
        p.width = (int) FloatMath.multiply(outSize.x, 0.8);
        p.height = (int) FloatMath.multiply(outSize.y, 0.8);
        dialogWindow.setAttributes(p);
        // Gravity is applied after the size attributes and keeps the sized window centred on
        // screen.
        dialogWindow.setGravity(Gravity.CENTER);
        //显示窗口
        dialog.show();
        return dialog;
    }




    /**
     * When MetroApp.isGrayTheme() is true, renders the given view and everything it draws in grey
     * by giving it a hardware layer whose paint has a colour filter. When it is false the method
     * does nothing, so it never clears a filter set by an earlier call.
     */
    public static void grayTheme(View view){
        if(MetroApp.isGrayTheme()){
            Paint paint = new Paint();

            // A 4x5 ColorMatrix: the identity part keeps each channel, and the fifth column adds a
            // constant 15 to red, green and blue while alpha stays unchanged.
            ColorMatrix rgbaMatrix = new ColorMatrix(new float[]{
                    1,0,0,0,15,
                    0,1,0,0,15,
                    0,0,1,0,15,
                    0,0,0,1,0});

            ColorMatrix drawMatrix = new ColorMatrix();
            // Saturation 0 turns each pixel into its grey luminance, so every hue loses its colour
            // before the offset is applied.
            drawMatrix.setSaturation(0);
            ColorMatrix drawRGBA = new ColorMatrix();
            // postConcat applies matrices in call order: desaturate first, then add the offset. A
            // mid-grey of 100 therefore ends up at 115 in each channel.
            drawRGBA.postConcat(drawMatrix);
            drawRGBA.postConcat(rgbaMatrix);

            paint.setColorFilter(new ColorMatrixColorFilter(drawRGBA));
            // A hardware layer draws the whole view through the paint's colour filter, so the grey
            // tone covers the view and all of its children.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

    /**
     * Cancellable share sheet with three actions plus a cancel label. Each action button calls its
     * listener first and then dismisses the dialog; only the width is set from the display.
     */
    public static AlertDialog showShare(Context context, View.OnClickListener msgClickListener,
                                        View.OnClickListener emailClickListener,
                                        View.OnClickListener wechatClickListener) {

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View view = View.inflate(context, R.layout.dialog_share, null);

        dialog.setView(view);
        dialog.setCancelable(true);

        TextView cancelBtn = (TextView) view.findViewById(R.id.tv_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The three action listeners are called without null checks, so passing null for any of
        // them throws a NullPointerException when that button is tapped. The call comes before
        // dismiss, the reverse of the order used in showTipsDialog.
        view.findViewById(R.id.tv_send_msg).setOnClickListener(v->{
            msgClickListener.onClick(v);
            dialog.dismiss();
        });

        view.findViewById(R.id.tv_send_email).setOnClickListener(v->{
            emailClickListener.onClick(v);
            dialog.dismiss();
        });

        view.findViewById(R.id.tv_send_wechat).setOnClickListener(v->{
            wechatClickListener.onClick(v);
            dialog.dismiss();
        });

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        Window dialogWindow = dialog.getWindow();
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Only the width is changed here; the height keeps whatever value the window attributes
        // already held.
        p.width = (int) FloatMath.multiply(outSize.x, 0.8);
        dialogWindow.setAttributes(p);
        //显示窗口
        dialog.show();
        return dialog;
    }


    /**
     * Loading dialog whose isCancel flag controls both the back key and outside touches. Unlike
     * showProgressDialog, it requires the context to be an Activity.
     */
    public static AlertDialog showProgress(Context context, String content, boolean isCancel) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View view = View.inflate(context, R.layout.dialog_loading_progress, null);
        dialog.setView(view);
        dialog.setCancelable(isCancel);
        dialog.setCanceledOnTouchOutside(isCancel);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        // A null or empty content falls back to the dialog_wait string.
        if(TextUtils.isEmpty(content)){
            tvContent.setText(R.string.dialog_wait);
        }else{
            tvContent.setText(content);
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        Window dialogWindow = dialog.getWindow();
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) FloatMath.multiply(outSize.x, 0.8);
        dialogWindow.setAttributes(p);
        // The cast throws ClassCastException for a non-Activity context. When the activity is
        // finishing, the dialog is returned without ever being shown.
        if (!((Activity) context).isFinishing()) {
            //只有在窗口运行中才能弹出窗口
            dialog.show();
        }
        return dialog;
    }


    /**
     * Chooser that hands a route or a nearby search to an external map app through a URI intent.
     * skill 1 plans a route from start to end; skill 0 and every other value search around start's
     * poi, so end is read only when skill is 1. Either app button dismisses the dialog after
     * trying to launch.
     */
    public static AlertDialog chooseMapDialog(Context context, int skill, LocationBean start, LocationBean end) {

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View view = View.inflate(context, R.layout.dialog_choose_map, null);
        dialog.setView(view);

        // tv_map_gd launches the amapuri/androidamap URI schemes and tv_map_bd launches the
        // baidumap scheme; the variable names do not reflect the ids.
        TextView googleTv = (TextView) view.findViewById(R.id.tv_map_gd);
        TextView baiduTv = (TextView) view.findViewById(R.id.tv_map_bd);
        TextView cancelTv = (TextView) view.findViewById(R.id.tv_map_cancel);

        googleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = "";
                if(skill==1){//导航
                    // Route request: slat/slon/sname come from start and dlat/dlon/dname from end.
                    // Values are concatenated as they are, so a name with spaces or '&' reaches
                    // the URI unencoded.
                    address = "amapuri://route/plan/?slat="+start.getLatitude()+"&slon="+start.getLongitude()+"&sname="+start.getName()
                            +"&dlat="+end.getLatitude()+"&dlon="+end.getLongitude()+"&dname="+end.getName()+"&t=1";
                }else if( skill==0){
                    // The skill-0 branch and the fallback branch build the identical search URI,
                    // keyed on start.getPoi() at start's coordinates.
                    address = "androidamap://arroundpoi?sourceApplication=softname&keywords="+start.getPoi()+"&lat="+start.getLatitude()+"&lon="+start.getLongitude();
                }else{
                    address = "androidamap://arroundpoi?sourceApplication=softname&keywords="+start.getPoi()+"&lat="+start.getLatitude()+"&lon="+start.getLongitude();
                }
                Intent intent = new Intent();
                intent.setData(Uri.parse(address));
                try {
                    context.startActivity(intent);
                }catch (ActivityNotFoundException ex){
                    // When no installed app handles the URI scheme, the user sees a toast instead
                    // of a crash, and the dialog is still dismissed below.
                    Toast.show(context,"请先安装高德地图");
                }

                dialog.dismiss();
            }
        });

        baiduTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String address = "";
                if(skill==1){//导航
                    // Transit directions in gcj02 coordinates; the name and lat,lng of start and
                    // end are embedded as they are in origin and destination.
                    address = "baidumap://map/direction?origin=name:"+start.getName()+"|latlng:"+start.getLatitude()+","+start.getLongitude()
                            +"&destination=name:"+end.getName()+"|latlng:"+end.getLatitude()+","+end.getLongitude()+
                            "&coord_type=gcj02&mode=transit&sy=0&src=com.melrerex.gzmetro";
                }else if(skill==0){
                    // Nearby search around start with a 1000 radius in gcj02 coordinates,
                    // identical for skill 0 and every other value.
                    address = "baidumap://map/place/search?query="+start.getPoi()+"&location="+start.getLatitude()+","+start.getLongitude()+
                            "&coord_type=gcj02&radius=1000&src=com.melrerex.gzmetro";
                }else{
                    address = "baidumap://map/place/search?query="+start.getPoi()+"&location="+start.getLatitude()+","+start.getLongitude()+
                            "&coord_type=gcj02&radius=1000&src=com.melrerex.gzmetro";
                }

                Intent intent = new Intent();
                intent.setData(Uri.parse(address));
                try {
                    context.startActivity(intent);
                }catch (ActivityNotFoundException ex){
                    Toast.show(context,"请先安装百度地图");
                }

                dialog.dismiss();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        Window dialogWindow = dialog.getWindow();
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) FloatMath.multiply(outSize.x, 0.8);
        p.height = (int) FloatMath.multiply(outSize.y, 0.8);
        dialogWindow.setAttributes(p);
        dialog.show();

        return dialog;

    }

    /**
     * Shows the two map-content approval numbers read from the AMap instance, each under its own
     * heading, in a red-style tips dialog with only an OK button.
     */
    public static AlertDialog showAmapApproval(Context context,AMap amap){
        return DialogUtils.showTipsDialog(context, "关于高德地图", "地图审图号（普通地图）:\n"+ amap.getMapContentApprovalNumber()
                        +"\n地图审图号（卫星地图）:\n"+amap.getSatelliteImageApprovalNumber(), null, null, false);
    }

    /**
     * Upgrade prompt with scrollable notes. When necessary is true the dialog cannot be cancelled
     * and cannot be closed through its buttons: the cancel button offers to exit the app and OK
     * opens the store while leaving the prompt up. When false, cancel records the version as
     * ignored and OK dismisses before opening the store.
     */
    public static AlertDialog showUpgrade(final Context context, boolean necessary, String content, String versionName, boolean isCancel, String hint) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View view = View.inflate(context, R.layout.dialog_upgrade, null);
        dialog.setView(view);
        // The cancel flag is the inverse of necessary: a required upgrade blocks the back key and
        // outside touches.
        dialog.setCancelable(!necessary);
        content = CommonUtils.replaceEnter(content);
        TextView contentTv = (TextView) view.findViewById(R.id.tv_dialog_content);
        // ScrollingMovementMethod lets long release notes scroll inside the text view instead of
        // being cut off.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentTv.setText(content);
        TextView cancelBtn = (TextView) view.findViewById(R.id.btn_cancel);
        // A required upgrade always shows the upgrade_exit label and ignores hint; otherwise hint
        // is kept unless it is null or empty, which falls back to upgrade_ignore.
        if (necessary) {
            hint = context.getResources().getString(R.string.upgrade_exit);
        } else {
            if(TextUtils.isEmpty(hint)){
                hint = context.getResources().getString(R.string.upgrade_ignore);
            }

        }
        cancelBtn.setText(hint);
        cancelBtn.setTag(R.id.btn_data, dialog);
        TextView okBtn = (TextView) view.findViewById(R.id.btn_confirm);
        okBtn.setTag(R.id.btn_data, dialog);
        okBtn.setText(context.getResources().getString(R.string.upgrade_update));
        cancelBtn.setOnClickListener(v -> {
            if (necessary) {

                // For a required upgrade, cancel opens a second tips dialog from Builder and
                // leaves the upgrade prompt up. Only its OK finishes the Activity (context must be
                // one) and calls absolutelyExit; its no button just closes the confirmation.
                new Builder(context).setContent(context.getResources().getString(R.string.upgrade_exit_tips))
                        .setTitle(context.getResources().getString(R.string.common_title_tips))
                        .setShowNoBtn(true)
                        .setOkClickListener(v1 -> {
                            /** 退出应用*/
                            ((Activity)context).finish();
                            MetroApp.getAppUtil().absolutelyExit();
                        })
                        .create();

            }else{

                // Writes "1" under a key built from versionName, so versionName "3.2.0" gives the
                // key "IGNORE_UPGRADE3.2.0". The skip is recorded per version, and a newer version
                // name gets its own key.
                CacheUtil.put("IGNORE_UPGRADE"+versionName,"1");
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(v -> {
            // For a required upgrade the prompt stays open, so it is still showing when the user
            // comes back from the store.
            if(!necessary){
                dialog.dismiss();
            }
            Intent gotoStore = CommonUtils.newIntent(Intent.ACTION_VIEW);
            // The market URI uses the applicationId string resource read from MetroApp's instance,
            // not the context passed in.
            gotoStore.setData(Uri.parse("market://details?id=" + MetroApp.getAppInstance().getString(R.string.applicationId)));
            try {
                context.startActivity(gotoStore);
            } catch (ActivityNotFoundException ex) {
                Toast.show(context, "未找到可用的应用市场");
            }
        });
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        Window dialogWindow = dialog.getWindow();
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) FloatMath.multiply(outSize.x, 0.8);
        p.height = (int) FloatMath.multiply(outSize.y, 0.8);
        dialogWindow.setAttributes(p);
        //显示窗口
        dialog.show();
        return dialog;
    }
    /**
     * 地铁云卡停用提示弹窗
     * 不能关闭对话框;
     * @param context
     * @param confirmClickListener
     * @return
     */
    public static AlertDialog showMetroPay(Context context,final View.OnClickListener confirmClickListener) {

        // Non-cancellable notice whose confirm button stays disabled until a countdown driven by a
        // Timer ends; only that button closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View view = View.inflate(context, R.layout.dialog_cloud_card, null);
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // This variable holds the tv_dialog_title view, which gets the standard pay-alert title.
        TextView okBtn = (TextView) view.findViewById(R.id.tv_dialog_title);
        okBtn.setText(context.getResources().getString(R.string.pay_alert_dialog_title));
        TextView contentTv = (TextView) view.findViewById(R.id.tv_dialog_content);
        contentTv.setText("        尊敬的乘客，因业务调整，地铁云卡于2021年5月20日起不再支持使用，为更好地提升您的过闸体验，请使用地铁乘车码直接刷码过闸。\n" +
                "        持有地铁云卡的乘客，请于2022年5月20日前到地铁线网任一车站客服中心办理相关退卡手续。\n" +
                "        感谢您的谅解与支持。");

        RelativeLayout  rlConfirm = (RelativeLayout) view.findViewById(R.id.ll_confirm);
        TextView  tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        CountdownView day3Countdown = (CountdownView) view.findViewById(R.id.cv_timer_countdown);
        // While disabled, the container ignores clicks, so the listener set below cannot fire
        // until the countdown enables it.
        rlConfirm.setEnabled(false);
        // One-element arrays let the anonymous classes change the timer and the counter, because
        // captured locals must be effectively final.
        final Timer[] timer = {new Timer("开机计时器")};
        int[] seconds = {9};
        // Timer callbacks run on the Timer's own background thread, so each tick posts to the main
        // looper before touching views.
        final Handler mainHandler = new Handler(context.getMainLooper());
        // The first tick runs at once and later ones every 1000 ms. Each tick decrements before
        // testing, so the label reads (8) right away and then (7) down to (1), and the ninth tick,
        // about 8 seconds in, reaches 0 and unlocks the button.
        timer[0].scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {


                        seconds[0]--;

                        // At 0 the timer is cancelled so no further ticks are scheduled. The
                        // button is enabled, switched to the bkg_arc_red background, and its
                        // countdown suffix is dropped.
                        if(seconds[0] <1 ){
                            timer[0].cancel();
                            rlConfirm.setEnabled(true);
                            rlConfirm.setBackground(context.getResources().getDrawable(R.drawable.bkg_arc_red));
                            tvConfirm.setText("确认，已知晓");
                        }else{
                            tvConfirm.setText("确认，已知晓(" + seconds[0] + ")");
                        }
                    }
                });
            }
        }, 0,1000);

        rlConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the optional listener, the same order as
                // showTipsDialog.
                dialog.dismiss();
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(v);
                }
            }
        });

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        Window dialogWindow = dialog.getWindow();
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) FloatMath.multiply(outSize.x, 0.8);
        p.height = (int) FloatMath.multiply(outSize.y, 0.8);
        dialogWindow.setAttributes(p);
        dialog.show();
        return dialog;

    }

    /**
     * Non-cancellable prompt asking for the old phone number. Confirm never dismisses the dialog:
     * it passes the typed text to the listener, which must dismiss the returned dialog itself.
     * Cancel only dismisses.
     */
    public static AlertDialog showAuthCheck(Context context, String contentStr, onAuthCheckClickListener confirmClickListener) {

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View view = View.inflate(context, R.layout.dialog_auth_check, null);
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView title = (TextView) view.findViewById(R.id.tv_dialog_title);
        EditText edPhone = (EditText) view.findViewById(R.id.et_phone);
        title.setText("提示" );
        TextView contentTv = (TextView) view.findViewById(R.id.tv_dialog_content);
        contentTv.setText(contentStr);

        TextView okBtn = (TextView) view.findViewById(R.id.btn_confirm);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a toast and does not call the listener; any other text,
                // including spaces only, is passed on unchanged.
                if(TextUtils.isEmpty(edPhone.getText().toString())){
                    Toast.show(context,"请输入完整的旧手机号码");
                }else{
                    if (confirmClickListener != null) {
                        confirmClickListener.onConfirm(v,edPhone.getText().toString());
                    }
                }
            }
        });

        TextView cancelBtn = (TextView) view.findViewById(R.id.btn_cancel);

        cancelBtn.setOnClickListener(v -> {

            dialog.dismiss();
        });
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        Window dialogWindow = dialog.getWindow();
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) FloatMath.multiply(outSize.x, 0.8);
        p.height = (int) FloatMath.multiply(outSize.y, 0.8);
        dialogWindow.setAttributes(p);
        dialog.show();
        return dialog;

    }
    /**
     * 用户协议/隐私协议弹框;
     * @param context
     * @return
     */
    public static AlertDialog showUpgradeAgreement(Context context, String agreementList) {

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View view = View.inflate(context, R.layout.dialog_upgrade_agreement, null);
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Gson gson = new Gson();
        // Parses the JSON array into AgreementModel items. A null or empty string makes Gson
        // return null, and the null check in the OK handler then skips the version loop.
        List<AgreementModel> list =  gson.fromJson(agreementList,new TypeToken<List<AgreementModel>>(){}.getType());
        TextView okBtn = (TextView) view.findViewById(R.id.tv_confirm);
        // Accepting stores the consent flag, notifies MetroApp, stores each agreement's version
        // and only then dismisses, so the flag is written before the dialog closes.
        okBtn.setOnClickListener(v -> {

            /**记录有没有同意政策参数*/
            CacheUtil.put("AGREE_PRIVACY__", true);
            MetroApp.setAgreePrivacyChange();
            /**记录政策版本号*/
            if(list != null && list.size()>0){
                for(AgreementModel item :list){
                    // Each version is stored under ApiService.URL_AGREEMENT_LIST_URL followed by
                    // the agreement's name, so agreements with the same name overwrite each
                    // other's entry.
                    CacheUtil.put(ApiService.URL_AGREEMENT_LIST_URL+item.getName(),item.getVersion());
                }

            }
            dialog.dismiss();
        });

        TextView cancelBtn = (TextView) view.findViewById(R.id.tv_cancel);
        // Declining does not close this dialog directly; it opens a confirmation built by Builder
        // with both buttons and custom labels from setNoStr and setOkStr.
        cancelBtn.setOnClickListener(v -> {

           // That confirmation's OK button has no listener, so tapping it only closes the
           // confirmation and leaves the agreement dialog up. Its no button performs the exit
           // steps.
           new Builder(context).setShowNoBtn(true).setContent(context.getResources().getString(R.string.agreement_dialog_content2))
           .setNoStr("确认退出").setOkStr("我再想想").setNoClickListener(v1 -> {
               // Exiting logs the user out, stores the hand_off_AGREE_PRIVACY__ flag through
               // OnWorkSpUtils and then dismisses the agreement dialog.
               MetroApp.getAppUtil().logout();
               OnWorkSpUtils.put("hand_off_AGREE_PRIVACY__",true);
               dialog.dismiss();
           }).create();

        });
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        Window dialogWindow = dialog.getWindow();
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) FloatMath.multiply(outSize.x, 0.8);
        p.height = (int) FloatMath.multiply(outSize.y, 0.8);
        dialogWindow.setAttributes(p);
        dialog.show();
        return dialog;

    }

    /**
     * Wraps a caller-supplied view, centred on screen; see the four-argument overload.
     */
    public static AlertDialog baseDialog(Context context, View view, boolean isCancel) {
        return baseDialog(context, view, isCancel, Gravity.CENTER);
    }

    /**
     * Wraps any caller view in a common_dialog-themed AlertDialog sized from the display, with
     * isCancel controlling both the back key and outside touches. Unlike the other helpers it does
     * not call show(), so the caller must show the returned dialog.
     */
    public static AlertDialog baseDialog(Context context, View view, boolean isCancel, int gravity) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        dialog.setView(view);
        dialog.setCancelable(isCancel);
        dialog.setCanceledOnTouchOutside(isCancel);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        Window dialogWindow = dialog.getWindow();

        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) FloatMath.multiply(outSize.x, 0.8);
        p.height = (int) FloatMath.multiply(outSize.y, 0.8);


        // The gravity passed in, for example Gravity.BOTTOM, places the sized window on screen.
        dialogWindow.setGravity(gravity);
        dialogWindow.setAttributes(p);
        return dialog;
    }

    /**
     * Callback for showAuthCheck's confirm button: receives the tapped view and the typed phone
     * text, which is never empty when it is called.
     */
    public interface onAuthCheckClickListener {
        void onConfirm(View v , String phone);
    }
    /**
     * Fluent holder for the ten arguments of showTipsDialog. Setters only store values and return
     * this; create() shows the dialog immediately and returns it. By default there is no cancel
     * button, the dialog is cancellable, and it uses STYLE_RED.
     */
    public static class Builder {

        private Context context;
        private String title;
        /**
         * Default labels are read from MetroApp's application instance when the Builder is
         * constructed, so that instance must already exist; setOkStr and setNoStr replace them.
         */
        private String okStr = MetroApp.getAppInstance().getResources().getString(R.string.common_ok_button);
        private String noStr = MetroApp.getAppInstance().getResources().getString(R.string.common_cancel_button);
        private String content;
        private int type;
        private boolean showNoBtn = false;
        private boolean outsideCancel = true;
        private View.OnClickListener okClickListener;
        private View.OnClickListener noClickListener;
        private int style = DialogUtils.STYLE_RED;


        public Builder(Context context) {
            this.context = context;

        }


        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent( String content) {
            this.content = content;
            return this;
        }


        public Builder setOkStr(String okStr) {
            this.okStr = okStr;
            return this;
        }

        public Builder setNoStr(String noStr) {
            this.noStr = noStr;
            return this;
        }
        public Builder setShowNoBtn(boolean showNoBtn) {
            this.showNoBtn = showNoBtn;
            return this;
        }
        public Builder setOutsideCancel(boolean outsideCancel) {
            this.outsideCancel = outsideCancel;
            return this;
        }

        public Builder setOkClickListener(View.OnClickListener okClickListener) {
            this.okClickListener = okClickListener;
            return this;
        }
        public Builder setCareMode() {
            this.style = DialogUtils.STYLE_CARE;
            return this;
        }
        public Builder setNoClickListener(View.OnClickListener noClickListener) {
            this.noClickListener = noClickListener;
            return this;
        }
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }


        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Hands every stored field to the ten-argument showTipsDialog, so the dialog is shown as
         * soon as create() is called. Unset title and content follow that method's rules: an empty
         * title becomes the pay-alert title.
         */
        public AlertDialog create() {
            StackTraceElement[]  trace = Thread.currentThread().getStackTrace();
            for(StackTraceElement item :trace){
                item.getClassName();
            }
            return type != TYPE_TIPS ?
                    DialogUtils.showTipsDialog(
                    context,title,content,okClickListener,
                    noClickListener,showNoBtn,okStr,noStr,outsideCancel,style):
                    DialogUtils.showTipsDialog(
                            context,title,content,okClickListener,noClickListener,showNoBtn,okStr,noStr,outsideCancel,style
                    );
        }
}
}
