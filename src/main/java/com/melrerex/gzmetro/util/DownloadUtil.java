/*
 * Downloads a URL to a file through one shared OkHttp client, streaming the body to disk and
 * reporting progress, failure or the finished file to a listener. download returns at once,
 * because enqueue runs the callback on an OkHttp worker thread, so a listener must switch to the
 * main thread before it touches views.
 */
package com.melrerex.gzmetro.util;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file with OkHttp; the listener is called on the download thread.
 */
public class DownloadUtil {

    /**
     * Made lazily by get(); sharing it means every download shares one client and its connection
     * pool and threads.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Progress and outcome of one download.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    /**
     * Synchronized so that two first calls made at the same time still end up with a single
     * instance.
     */
    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * Saves url as saveDir/fileName, reporting progress in percent.
     */
    public void download(String url, final String saveDir, final String fileName, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                ResponseBody body = response.body();
                // A non-2xx reply or a missing body reports failure with the status code, for
                // example "HTTP 404"; closing the body first frees its connection.
                if (!response.isSuccessful() || body == null) {
                    if (body != null) {
                        body.close();
                    }
                    listener.onDownloadFailed(new IOException("HTTP " + response.code()));
                    return;
                }
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                // contentLength is -1 when the server sends no length, and in that case the loop
                // below reports no progress at all.
                long total = body.contentLength();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                        done += length;
                        if (total > 0) {
                            // Computed in long before the cast, so large files do not overflow:
                            // 4096 bytes done of 8192 gives 50. Equal values can repeat across
                            // chunks.
                            listener.onDownloading((int) (done * 100 / total));
                        }
                    }
                    out.flush();
                } catch (IOException e) {
                    // The partly written file is left on disk, and success is not reported after
                    // this.
                    listener.onDownloadFailed(e);
                    return;
                }
                // Reached only after try-with-resources has closed both streams, so the file is
                // complete when the listener gets it.
                listener.onDownloadSuccess(file);
            }
        });
    }
}
