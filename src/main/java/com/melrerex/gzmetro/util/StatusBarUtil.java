package com.melrerex.gzmetro.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar helpers: colour, transparent (drawn-under) status bar with a spacer view, and the
 * dark or light status bar text.
 */
public class StatusBarUtil {

    /**
     * Height of the system status bar in pixels, 0 when the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Paints the status bar with a colour resource; a light colour gets dark status bar text.
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        Window window = activity.getWindow();
        int color = ContextCompat.getColor(activity, colorId);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        switchBarTextColor(activity, isDark(color));
    }

    /**
     * Dark status bar text, for screens whose top is light.
     */
    public static void setStatusBarTextColor(Activity activity) {
        switchBarTextColor(activity, false);
    }

    /**
     * Lets the content draw under a transparent status bar.
     */
    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Transparent status bar, with barView (the top bar, or an empty spacer on top of the layout)
     * reaching under it.
     */
    public static void setTranslucentHeight(Activity activity, View barView) {
        setTranslucent(activity);
        setBarHeight(activity, barView);
    }

    /**
     * Same, with the status bar darkened by a black of the given alpha (0-255).
     */
    public static void setTranslucentHeight(Activity activity, View barView, int statusBarAlpha) {
        setTranslucentHeight(activity, barView);
        activity.getWindow().setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
    }

    /**
     * Makes the view taller by the status bar's height, its content kept below the status bar;
     * a second call changes nothing.
     */
    public static void setBarHeight(Activity activity, View barView) {
        int height = getStatusBarHeight(activity);
        if (barView == null || barView.getPaddingTop() == height) {
            return;
        }
        ViewGroup.LayoutParams params = barView.getLayoutParams();
        if (params != null && params.height >= 0) {
            params.height += height - barView.getPaddingTop();
            barView.setLayoutParams(params);
        }
        barView.setPadding(barView.getPaddingLeft(), height, barView.getPaddingRight(), barView.getPaddingBottom());
    }

    /**
     * True when the colour is dark enough to need light (white) text on it.
     */
    public static boolean isDark(int color) {
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance < 192;
    }

    /**
     * White status bar text on a dark bar (dark true), dark text on a light one (dark false).
     */
    public static void switchBarTextColor(Activity activity, boolean dark) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
