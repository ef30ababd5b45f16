/*
 * Keeps at most one toast alive: each show cancels the previous one before it builds a new short
 * toast from the application context.
 */
package com.melrerex.gzmetro.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * One shared short toast: a new message replaces the one on screen.
 */
public class Toast {

    private static android.widget.Toast toast;

    public static void show(Context context, String message) {
        // A null context or an empty message shows nothing and leaves the current toast on screen.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        cancleToast();
        toast = android.widget.Toast.makeText(context.getApplicationContext(), message, android.widget.Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getResources().getString(resId));
    }

    public static void cancleToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
