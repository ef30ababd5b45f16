/*
 * Builds and posts status bar notifications for the app. The constructor must run first: it
 * fetches the notification service and, from Android 8.0 on, registers the channel that every
 * notice from sendNotification is posted to.
 */
package com.melrerex.gzmetro.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.melrerex.gzmetro.R;

/**
 * Posts the app's notices on its own notification channel; tapping one runs its PendingIntent.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "gzmetro_notice";
    private static final String CHANNEL_NAME = "广州地铁通知";

    private final Context context;
    private final NotificationManager manager;

    public NotificationUtils(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void sendNotification(String title, String content, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon_new)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setAutoCancel(true);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        // The current time in milliseconds, reduced modulo Integer.MAX_VALUE so that it fits an
        // int, is the notification id. Calls made in different milliseconds get different ids, so
        // their notices pile up instead of replacing each other.
        manager.notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), builder.build());
    }
}
