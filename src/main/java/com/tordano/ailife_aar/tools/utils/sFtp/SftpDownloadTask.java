/*
 * Runs an SFTP download off the main thread, either one named file or a list, from the feedback
 * directory under the customer's ID into localDir. onPreExecute shows the view's loading dialog.
 * doInBackground connects with FtpConfig's static settings, so FtpConfig.init must have run, and
 * returns a status text. onPostExecute stops the loading dialog and turns that text into
 * SFTP_DOWNLOAD_SUCCESS or SFTP_DOWNLOAD_FAIL on the CommonHandler, which hands it to the view's
 * handPunchMessage.
 */
package com.tordano.ailife_aar.tools.utils.sFtp;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.tordano.ailife_aar.view.BaseView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 1、SFTP文件的下载
 **/
public class SftpDownloadTask extends AsyncTask<String, Integer, String> {
    private String localDir;
    private String customerId;
    private List<String> fileNames;
    /**
     * Set only by the single-file constructor; doInBackground takes the list path whenever this is
     * empty or null.
     */
    private String fileNameSingle;
    /**
     * Set only by the single-file constructor; it is called from doInBackground, so it runs on the
     * background thread with that file's result.
     */
    private IFeedbackPicDownload iFeedbackPicDownload;

    private CommonHandler handler;
    /**
     * A weak reference, so a running task does not keep a closed activity in memory.
     */
    private WeakReference<BaseView> weakReference;

    /**
     * These are the what values of the empty messages that onPostExecute sends to the handler.
     */
    public static final int SFTP_DOWNLOAD_FAIL = 0x98;
    public static final int SFTP_DOWNLOAD_SUCCESS = 0x99;

    //只能一张一张的下载的构造
    public SftpDownloadTask(BaseView weakActivity, CommonHandler handler, String customerId, String fileName,
                            String localDir, IFeedbackPicDownload iFeedbackPicDownload) {
        this.iFeedbackPicDownload = iFeedbackPicDownload;
        this.fileNameSingle = fileName;
        this.localDir = localDir;
        this.customerId = customerId;
        this.weakReference = new WeakReference<>(weakActivity);
        this.handler = handler;
    }

    //只能文件列表下载的构造
    public SftpDownloadTask(BaseView weakActivity, CommonHandler handler, String customerId,
                            List<String> fileNames, String localDir) {
        this.fileNames = fileNames;
        this.localDir = localDir;
        this.customerId = customerId;
        this.weakReference = new WeakReference<>(weakActivity);
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (weakReference != null) {
            BaseView view = weakReference.get();
            if (view != null)
                view.showLoading();
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (weakReference != null) {
            BaseView view = weakReference.get();
            if (view != null)
                view.stopLoading();
            // Only these two exact texts from doInBackground count as success; the
            // connection-failure text, the download-failure text and any other text send the fail
            // code.
            if (s.equals("下载成功") || s.equals("文件都已经存在,无需重复下载")) {
                handler.sendEmptyMessage(SFTP_DOWNLOAD_SUCCESS);
            } else {
                handler.sendEmptyMessage(SFTP_DOWNLOAD_FAIL);
            }
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        // The settings are read at run time, so the values from the latest FtpConfig.init call are
        // the ones used.
        SFTPUtils util = new SFTPUtils(FtpConfig.ftpUrl, FtpConfig.ftpPort, FtpConfig.ftpUserName, FtpConfig.ftpUserPwd);
        try {
            //连接SFTP
            util.connect();
        } catch (Exception e) {
            e.printStackTrace();
            // The session is closed even though the connect failed, before the failure text is
            // returned.
            util.disconnect();
            return "连接失败，请检查网络重试 ! ";
        }
        if (!TextUtils.isEmpty(fileNameSingle)) {
            // The remote folder is FTP_REMOTE_FEEDBACK_DIR plus the customer ID plus a separator,
            // and the local file keeps the remote name.
            boolean flag = util.downloadFile(FtpConfig.FTP_REMOTE_FEEDBACK_DIR + customerId + File.separator, fileNameSingle, localDir, fileNameSingle);
            Log.e("TAG", fileNameSingle + " - 是否下载成功 : " + flag);
            iFeedbackPicDownload.downloadSuccess(flag);
        } else {
            //判断列表中文件是否存在本地,存在则剔除，不存在则下载
            List<String> nonExists = new ArrayList<>();
            for (String item : fileNames) {
                // localDir is joined with no separator, so it must end with one for this check to
                // find the file; e.g. "/pics/" and "a.jpg" checks "/pics/a.jpg".
                File locale = new File(localDir + item);
                boolean existsFlag = locale.exists();
                if (!existsFlag) {
                    nonExists.add(item);
                }
            }
            //本地已经存在列表中的文件
            if (nonExists.size() == 0) {
                util.disconnect();
                return "文件都已经存在,无需重复下载";
            }
            //本地开始下载文件
            boolean allOk = true;
            for (String item : nonExists) {
                // Failures are logged per file; after the loop any failure makes the task report
                // failure.
                boolean flag = util.downloadFile(FtpConfig.FTP_REMOTE_FEEDBACK_DIR + customerId + File.separator, item, localDir, item);
                Log.e("TAG", item + " - 是否下载成功 : " + flag);
                if (!flag) {
                    allOk = false;
                }
            }
            if (!allOk) {
                util.disconnect();
                return "下载失败";
            }
        }

        util.disconnect();
        return "下载成功";
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
