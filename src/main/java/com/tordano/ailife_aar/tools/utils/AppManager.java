/*
 * Keeps one shared stack of the SDK's activities. addActivity prunes stale entries before pushing
 * the new page, and finishAllActivity finishes each live page and then empties the stack.
 */
package com.tordano.ailife_aar.tools.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 聚合SDK的页面栈：页面创建时加入，可一次关闭全部页面。
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // Walks from the top down, so removing index i does not shift the entries still to be
        // checked.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity old = activityStack.get(i);
            if (old == null || old.isFinishing() || old.isDestroyed()) {
                activityStack.remove(i);
            }
        }
        activityStack.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing after finishing leaves the stack holding no references to closed pages.
        activityStack.clear();
    }
}
