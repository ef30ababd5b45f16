/*
 * Runs the app's upgrade through the mPaaS check-version service. startCheck registers a callback
 * and then asks for a version check, and a newer version opens an UpgradeDialog. Tapping upgrade
 * starts a download whose progress drives that dialog; the finished APK path is stored and handed
 * to the install check. On API 26 and above, the install check first makes sure the user allows
 * installs from unknown sources, then opens the system installer. The persist flag and APK path
 * travel through MetroSpUtils, and the dhonisDialog field is shared by the dialog and download
 * callbacks.
 */
package com.melrerex.gzmetro.mpaas;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService.MPaaSCheckCallBack;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.widget.MaskDialog;
import com.melrerex.gzmetro.widget.UpgradeDialog;

import java.io.File;

public class MPaaSUpgrade {
    private final String TAG = "MPaaSUpgrade";

    public void startCheck(final Activity activity) {

        // The service is looked up by interface name from the micro application context, and the
        // cast assumes the returned object implements MPaaSCheckVersionService.
        final MPaaSCheckVersionService checkVersionService = (MPaaSCheckVersionService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().
                findServiceByInterface(MPaaSCheckVersionService.class.getName());
        // The callback must be in place before checkNewVersion runs, because every outcome of the
        // check is delivered only through these methods.
        checkVersionService.setMPaaSCheckCallBack(new MPaaSCheckCallBack() {

            @Override
            public void startCheck() {
                System.out.println("startCheck");
                LoggerFactory.getTraceLogger().info(TAG, "startCheck");
            }

            @Override
            public void isUpdating() {
                LoggerFactory.getTraceLogger().info(TAG, "isUpdating");
            }

            @Override
            public void onException(Throwable throwable) {
                LoggerFactory.getTraceLogger().error(TAG, throwable);
            }

            @Override
            public void dealDataInValid(Activity currentActivity, ClientUpgradeRes clientUpgradeRes) {
                LoggerFactory.getTraceLogger().info(TAG, "dealDataInValid:" + JSON.toJSONString(clientUpgradeRes));
            }

            @Override
            public void dealHasNoNewVersion(Activity currentActivity, ClientUpgradeRes clientUpgradeRes) {
                LoggerFactory.getTraceLogger().info(TAG, "dealHasNoNewVersion:" + JSON.toJSONString(clientUpgradeRes));
            }

            @Override
            public void alreadyDownloaded(Activity currentActivity, ClientUpgradeRes clientUpgradeRes, boolean persist) {
                // The path is saved so showMask can fall back to it when given an empty path.
                // persist is saved before checkIsAndroidO because that method reads the flag from
                // MetroSpUtils rather than taking it as a parameter.
                String savePath = checkVersionService.apkFilePath(clientUpgradeRes);
                MetroSpUtils.put("apkFilePath", savePath);
                MetroSpUtils.put("persist",persist);
                checkIsAndroidO(currentActivity,savePath);
                LoggerFactory.getTraceLogger().info(TAG, "alreadyDownloaded:" + JSON.toJSONString(clientUpgradeRes) + ", persist is " + persist);
            }

            @Override
            public void showUpgradeDialog(final Activity currentActivity, final ClientUpgradeRes clientUpgradeRes, final boolean persist) {
                // Saved here because the later onFinish call into checkIsAndroidO has no persist
                // argument and reads it back from MetroSpUtils.
                MetroSpUtils.put("persist",persist);
                // Kept in the field so the download callbacks in startInstall can update its
                // progress and re-enable its button; each new dialog replaces the previous
                // reference.
                dhonisDialog = new UpgradeDialog(currentActivity)
                        .setTitleText("版本更新")
                        .setContentText(clientUpgradeRes.guideMemo)
                        .setLeftButtonText("取消")
                        .setRightButtonText("升级")
                        .setOnDialogViewClickListener(new UpgradeDialog.OnDialogViewClickListener() {
                            @Override
                            public void onLeftButtonClick() {
                                if (dhonisDialog != null) {
                                    dhonisDialog.disMissDialog();
                                }
                            }

                            @Override
                            public void onRightButtonClick() {
                                LoggerFactory.getTraceLogger().info(TAG, "showUpgradeDialog:" + ", persist is " + persist);
                                // Without persist the dialog closes before the download starts.
                                // With persist it stays open, shows progress and disables the
                                // button so repeated taps cannot start more downloads until
                                // onFailed enables it again.
                                if(!persist){
                                    dhonisDialog.disMissDialog();
                                }else {
                                    dhonisDialog.showProgress();
                                    dhonisDialog.setRightButtonEnable(false);
                                }
                                startInstall(currentActivity, clientUpgradeRes, persist, checkVersionService);
                            }
                        });

                // With persist the dialog cannot be cancelled and its cancel button is hidden, so
                // upgrading is the only choice offered.
                dhonisDialog.setCancelable(!persist);
                if(persist) {
                    dhonisDialog.setLeftButtonVisibility(View.GONE);
                }

                dhonisDialog.showDialog();

            }

            @Override
            public void onLimit(Activity currentActivity, ClientUpgradeRes clientUpgradeRes, String msg) {
                LoggerFactory.getTraceLogger().info(TAG, "showUpgradeDialog:" + JSON.toJSONString(clientUpgradeRes) + ", msg is " + msg);
            }

        });
        checkVersionService.checkNewVersion(activity);
    }

    /**
     * Only onProgress, onFinish and onFailed act. When the download finishes, it stores the path and
     * starts the install flow on the given activity; when it fails, a still-open dialog's button is
     * enabled again.
     */
    private void startInstall(final Activity context, ClientUpgradeRes clientUpgradeRes, boolean persist, final MPaaSCheckVersionService checkVersionService) {
        // update starts the download, and this callback reports progress, completion and failure
        // for it.
        checkVersionService.update(clientUpgradeRes, new UpgradeDownloadCallback() {

            @Override
            public void onPrepare(UpgradeDownloadRequest upgradeDownloadRequest) {

            }

            @Override
            public void onProgress(UpgradeDownloadRequest upgradeDownloadRequest, int progress) {
                LoggerFactory.getTraceLogger().info(TAG, "onProgress:" + ", progress is " + progress);
                // The isShowing check skips progress updates when no dialog has been created or it
                // is no longer on screen.
                if (dhonisDialog != null && dhonisDialog.isShowing()) {
                    dhonisDialog.setProgress(progress);
                }
            }

            @Override
            public void onCancel(UpgradeDownloadRequest upgradeDownloadRequest) {

            }

            @Override
            public void onFinish(UpgradeDownloadRequest upgradeDownloadRequest, String savePath) {
                // Stored so a later showMask call with an empty path can still find the APK.
                MetroSpUtils.put("apkFilePath", savePath);
                checkIsAndroidO(context, savePath);
            }

            @Override
            public void onFailed(UpgradeDownloadRequest upgradeDownloadRequest, int errorCode, String errorMessage) {
                LoggerFactory.getTraceLogger().info(TAG, "onFailed:" + errorCode + ", " + errorMessage);
                // A forced upgrade keeps the dialog open, so the button is enabled again to retry.
                if (dhonisDialog != null && dhonisDialog.isShowing()) {
                    dhonisDialog.setRightButtonEnable(true);
                }
            }

            @Override
            public void onLoadNotificationConfig(UpgradeDownloadRequest downloadRequest) {

            }
        });
    }

    /**
     * Null until showUpgradeDialog runs, so each callback that uses it checks for null first.
     */
    UpgradeDialog dhonisDialog = null;

    /**
     * Request code sent with the unknown-sources permission request, so the activity's permission
     * result handler can recognise the answer.
     */
    public static final int INSTALL_PACKAGES_REQUESTCODE = 1111;
    public static void installApk(Activity context, String savePath) {
        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(context, "com.melrerex.gzmetro.fileprovider", new File(savePath));
            Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setData(contentUri);
            context.startActivity(install);
        } else {
            Uri uri = Uri.fromFile(new File(savePath));
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }


    private static void checkIsAndroidO(Activity context, String savePath) {
        // Defaults to false, so no mask is shown unless an upgrade dialog or alreadyDownloaded
        // stored the flag.
        boolean persist = MetroSpUtils.getBoolean("persist",false);
        // API 26 added a per-app setting for installing unknown apps, and
        // canRequestPackageInstalls reports it. If it is allowed, the installer opens; if not, the
        // permission request with code 1111 is sent. Either way a mask is put up first.
        if (Build.VERSION.SDK_INT >= 26) {
            boolean b = context.getPackageManager().canRequestPackageInstalls();
            if (b) {
                showMask(context,"请前往安装",savePath,persist);
                installApk(context, savePath);
            }else {
                showMask(context,"请前往信任",savePath,persist);
                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
            }
        } else {
            showMask(context,"请前往安装",savePath,persist);
            installApk(context, savePath);
        }
    }

    private static void showMask(final Activity context,String tipInfo,String path,boolean persist){
        // Only a persisting upgrade gets a mask. An empty path falls back to the stored
        // apkFilePath, and when both are empty nothing is shown.
        if(!persist) return;
        final String apkFilePath = (TextUtils.isEmpty(path)?MetroSpUtils.getString("apkFilePath",""):path);
        if(TextUtils.isEmpty(apkFilePath)) return;

        MaskDialog dhonisDialog = new MaskDialog(context)
                .setTitleText("版本更新")
                .setContentText("")
                .setLeftButtonText("取消")
                .setRightButtonText(tipInfo)
                .setOnDialogViewClickListener(new MaskDialog.OnDialogViewClickListener() {
                    @Override
                    public void onLeftButtonClick() {
                    }

                    @Override
                    public void onRightButtonClick() {
                        // Each tap reruns the full check with the resolved path, so permission is
                        // re-read and showMask builds another MaskDialog.
                        checkIsAndroidO(context,apkFilePath);
                    }
                });

        // The mask cannot be cancelled and has no left button, so its retry button is the only
        // action it offers.
        dhonisDialog.setCancelable(false);
        dhonisDialog.setLeftButtonVisibility(View.GONE);

        dhonisDialog.showDialog();

    }
}
