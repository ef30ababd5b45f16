/*
 * Keeps the first child of the activity's content frame sized to the part of the window the soft
 * keyboard leaves visible. assistActivity creates an instance that registers a global layout
 * listener. On each layout pass the usable height is recomputed, and only when it differs from the
 * last value is the child's layout height set and a new layout requested. The constructor reads
 * child 0 of the content frame, so the content view must already be set.
 */
package com.melrerex.gzmetro.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
    // To use this class, call assistActivity() on your Activity
    /**
     * 修复android 输入法遮住输入狂及键盘等平铺一半
     */
    public static void assistActivity (Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass with a non-zero usable height always resizes.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private Activity activity;

    private AndroidBug5497Workaround(Activity activity) {
        this.activity = activity;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // The keyboard is assumed open when more than a quarter of the root height is hidden:
            // root 2000 and usable 1100 give a difference of 900, above 500, so the height becomes
            // 1100; usable 1900 gives 100, so the height goes back to 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Saving the value makes the layout pass triggered by requestLayout find no change and
            // skip a second resize.
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 计算内容区可用高度（KITKAT 及以上加上状态栏高度）
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // The top of the decor view's visible frame is used as the status bar height, which is
        // added back on KITKAT and later.
        int statusHeight = r.top;
        Rect r2 = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return (r2.bottom - r2.top) + statusHeight;
        }
        return (r2.bottom - r2.top);

    }
}
