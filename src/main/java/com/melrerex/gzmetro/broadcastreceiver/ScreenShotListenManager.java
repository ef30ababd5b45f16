/*
 * Detects new screenshots by watching the internal and external image tables of the media store on
 * the main thread. On each change it reads the newest row by DATE_ADDED. It reports that row's
 * path only when the picture was taken after startListen, the path contains a screenshot keyword,
 * and it differs from the last reported path. stopListen unregisters both observers and resets the
 * start time and last path, so a later startListen begins afresh.
 */
package com.melrerex.gzmetro.broadcastreceiver;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.melrerex.gzmetro.util.MLog;

import java.util.Locale;

/**
 * Watches the media store while listening: a new picture whose path names a screenshot, taken
 * after startListen, is reported to the listener once.
 */
public class ScreenShotListenManager {

    /**
     * Matched as substrings of the lower-cased path, so "/Pictures/Screenshots/a.png" matches
     * "screenshot".
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap",
            "screen_cap", "screen-cap", "screen cap", "截屏", "截图"};

    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN};

    /**
     * Told the path of a new screenshot.
     */
    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private final Context context;
    /**
     * Observers deliver onChange on the main looper, so the query and the listener call both run
     * on the UI thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private OnScreenShotListener listener;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    /**
     * Milliseconds since the epoch, compared against DATE_TAKEN, which the media store also gives
     * in milliseconds; 0 while not listening.
     */
    private long startListenTime;
    /**
     * Stops the same picture being reported twice when the store fires several changes for one
     * insert.
     */
    private String lastPath;

    private ScreenShotListenManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // A second call while listening returns early, so the observers are never registered
        // twice.
        if (externalObserver != null) {
            return;
        }
        startListenTime = System.currentTimeMillis();
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
    }

    public void stopListen() {
        if (internalObserver != null) {
            context.getContentResolver().unregisterContentObserver(internalObserver);
            internalObserver = null;
        }
        if (externalObserver != null) {
            context.getContentResolver().unregisterContentObserver(externalObserver);
            externalObserver = null;
        }
        startListenTime = 0;
        lastPath = null;
    }

    private void handleMediaContentChange(Uri contentUri) {
        try (Cursor cursor = context.getContentResolver().query(contentUri, PROJECTION, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
            // With listening started at t=1000 ms, a picture taken at 900 ms is skipped as older
            // than the session.
            if (path == null || dateTaken < startListenTime || path.equals(lastPath) || !isScreenShot(path)) {
                return;
            }
            lastPath = path;
            if (listener != null) {
                listener.onShot(path);
            }
        } catch (Exception e) {
            // A failed query is logged rather than thrown out of the observer callback.
            MLog.exception(e);
        }
    }

    private static boolean isScreenShot(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri contentUri;

        MediaObserver(Uri contentUri) {
            super(uiHandler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaContentChange(contentUri);
        }
    }
}
