/*
 * Base activity for the library's screens. onCreate registers the activity with AppManager, asks
 * for camera and storage permissions and starts Umeng, and onResume and onPause forward to Umeng
 * session tracking. It owns one loading dialog shared by the showLoading variants and stopLoading,
 * which SftpDownloadTask also drives through a weak reference. handPunchMessage is the hook that
 * CommonHandler delivers messages to, and subclasses override it. Subclasses fill the public
 * toolbar fields themselves and use startTargetActivity to navigate.
 */
package com.tordano.ailife_aar.view;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordano.ailife_aar.R;
import com.tordano.ailife_aar.tools.utils.AppManager;
import com.tordano.ailife_aar.tools.utils.Umeng.UmengUtils;
import com.tordano.ailife_aar.tools.utils.Utils;

public class BaseView extends FragmentActivity {
    //1、右边功能区域
    public RelativeLayout iv_right_funtion;
    //2、右边功能区域的文字
    public TextView tv_right_funtion;
    //3、左边功能区域
    public RelativeLayout iv_left_funtion;
    //4、左边功能区域的文字
    public TextView tv_left_funtion;
    //5、标题头文字
    public TextView tv_bar_title;
    //6、加载的视图
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加入工具类的管理
        AppManager.getAppManager().addActivity(this);
        requestPower();
        //友盟的初始化
        UmengUtils.initUmeng();
    }

    /**
     * 请求权限
     **/
    public void requestPower() {
        // Runtime permissions exist from API 23 (Android 6.0); on older versions the manifest
        // grant is enough, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the camera grant is checked, but all three permissions are asked for together
            // with request code 1; if the system says a rationale should be shown, which happens
            // after an earlier denial, no request is made.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        UmengUtils.onResumeToActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtils.onPauseToActivity(this);
    }


    /**
     * 处理图片上传下载消息通知-由子类重写处理
     **/
    public void handPunchMessage(Message msg) {
        // The base version only logs whether a message arrived; a subclass that needs the SFTP
        // result codes overrides it.
        if (msg != null)
            Utils.print("---------------------SFTP回调---------------------");
        else
            Utils.print("---------------------SFTP无回调---------------------");
    }


    /**
     * 子类跳转界面
     ***/
    protected void startTargetActivity(Class targetActivity, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent();
        intent.setClass(this, targetActivity);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
        // The transition is set right after startActivity so it applies to this switch; with
        // isFinish true, this screen then leaves the back stack.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        if (isFinish)
            finish();
    }

    /**
     * 网页里的链接：本地页面在本WebView中打开，外部网站在浏览器中打开，不能调用js接口
     ***/
    protected void loadOwnPageOrOpenBrowser(WebView view, String url) {
        // Only pages from the app's asset folder load in the WebView; any other URL goes to an
        // ACTION_VIEW intent, and if no app can open it the exception is printed and nothing
        // opens.
        if (url.startsWith("file:///android_asset/")) {
            view.loadUrl(url);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载动画-可设置是否可取消
     **/
    public void showLoading(boolean isCancelAble) {
        // The no-argument showLoading creates the dialog first, so loadingDialog is set when its
        // cancel flag is changed here.
        showLoading();
        loadingDialog.setCancelable(isCancelAble);
    }

    /**
     * 【BaseView中的加载方式】加载动画-自定义内容
     **/
    public void showLoading(String content) {
        // Unlike showLoading(), this reuses an existing dialog instead of replacing it; the
        // content view is set again and the text is replaced, and show is skipped if the dialog is
        // already visible.
        try {
            if (loadingDialog == null)
                loadingDialog = new Dialog(this, R.style.loadingdialog);
            loadingDialog.setContentView(R.layout.loading_layout_transverse);
            Window mWindow = loadingDialog.getWindow();
            loadingDialog.setCanceledOnTouchOutside(false);
            // The dialog is not cancelable, so the back key cannot close it; only stopLoading, or
            // showLoading(true), changes that.
            loadingDialog.setCancelable(false);
            mWindow.setGravity(Gravity.CENTER_VERTICAL);
            mWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView content_tv = (TextView) loadingDialog.findViewById(R.id.loading_dialog_content);
            content_tv.setText(content);
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is logged and swallowed, so callers
            // never get an exception.
            Utils.printException(e);
        }
    }

    /**
     * 加载动画
     **/
    public void showLoading() {
        try {
            // Always builds a new dialog and replaces the field, dismissing any previous one first
            // so that stopLoading can close what is shown.
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog = new Dialog(this, R.style.loadingdialog);
            loadingDialog.setContentView(R.layout.loading_layout_transverse);
            Window mWindow = loadingDialog.getWindow();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            mWindow.setGravity(Gravity.CENTER_VERTICAL);
            mWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        } catch (Exception e) {
            Utils.printException(e);
        }
    }

    /**
     * 关闭加载
     **/
    public void stopLoading() {
        // With no dialog, or one already dismissed, only log lines are written; both branches log
        // the calling thread's ID.
        if ((loadingDialog != null) && loadingDialog.isShowing()){
            loadingDialog.dismiss();
            Utils.print("stopLoading线程：---------------------loadingDialog != null-------------------------------------");
            Utils.print("stopLoading线程："+Thread.currentThread().getId());
        }else {
            Utils.print("stopLoading线程：---------------------loadingDialog == null-------------------------------------");
            Utils.print("stopLoading线程："+Thread.currentThread().getId());
        }
    }

    /**长时间显示Toast*/
    public void showToast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_LONG).show();
    }

}
