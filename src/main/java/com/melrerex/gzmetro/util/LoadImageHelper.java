/*
 * Downloads an image through Glide into a local file, copies it into a gzmetro folder on external
 * storage under the given name, and shows the outcome as a toast. Each loadPicture call starts a
 * new AsyncTask, so the blocking download and copy run off the main thread.
 */
package com.melrerex.gzmetro.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Glide图片网络加载
 */
public class LoadImageHelper {
    private Context context;

    public LoadImageHelper(Context context) {
        this.context = context;
    }

    /**
     * 加载网络图片
     */
    public void loadPicture(String fileName, String url) {
        new DownloadImageAsyncTask(fileName, url).execute();
    }

    class DownloadImageAsyncTask extends AsyncTask<String, Void, String> {
        private String fileName = "";
        private String url = "";

        public DownloadImageAsyncTask(String fileName, String url) {
            this.fileName = fileName;
            this.url = url;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // submit().get() blocks until Glide has the file, which is allowed only because
                // this runs in doInBackground.
                File file = Glide.with(context)
                        .asFile()
                        .load(url)
                        .submit()
                        .get();

                String filePath = "";

                // The target path is built only when external storage is mounted; otherwise
                // filePath is still empty when it reaches copyFile.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    filePath = FileUtil.getExternalStorage().getCanonicalPath() + File.separator + "gzmetro";

                    FileUtil.newFile(filePath);

                    filePath = filePath + File.separator + fileName;
                }

                FileUtil.copyFile(file.getPath(), filePath);

                return "保存成功";
            } catch (InterruptedException e) {
                // Any of these three failures is logged, and the method then returns the failure
                // text below.
                MLog.exception(e);
            } catch (ExecutionException e) {
                MLog.exception(e);
            } catch (IOException e) {
                MLog.exception(e);
            }

            return "保存失败";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread, so the toast can be shown here.
            Toast.show(context, s);
        }
    }
}
