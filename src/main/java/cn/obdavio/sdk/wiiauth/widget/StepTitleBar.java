/*
 * Builds a row of equal-width TextViews from step titles and colours them by status. setStepTitles
 * rebuilds the children, and setStepStatus must come after it because it matches statuses to the
 * displayed children by position.
 */
package cn.obdavio.sdk.wiiauth.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 认证步骤条：每一步一个标题，状态 10 为当前步骤（高亮），11 为其他步骤。
 */
public class StepTitleBar extends LinearLayout {

    /**
     * Any other status value, such as 11, is drawn as a non-current step.
     */
    public static final int STATUS_CURRENT = 10;

    public StepTitleBar(Context context) {
        this(context, null);
    }

    public StepTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * 设置各步骤标题；空标题的步骤不显示。
     */
    public void setStepTitles(String... titles) {
        // Existing children are removed first, so each call replaces the whole bar and drops
        // earlier status styling.
        removeAllViews();
        for (String title : titles) {
            // Skipping empty titles shifts later positions. For example, titles ("A", "", "C")
            // produce two children, and status (11, 10) then highlights "C".
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            TextView step = new TextView(getContext());
            step.setText(title);
            step.setGravity(Gravity.CENTER);
            step.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            step.setPadding(0, dp(10), 0, dp(10));
            // Zero width with weight 1 gives every step an equal share of the row.
            addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setStepTitleRes(int... titleRes) {
        String[] titles = new String[titleRes.length];
        for (int i = 0; i < titleRes.length; i++) {
            // An id that names no string resource makes getString throw
            // Resources.NotFoundException.
            titles[i] = getContext().getString(titleRes[i]);
        }
        setStepTitles(titles);
    }

    /**
     * 按顺序设置各步骤的状态。
     */
    public void setStepStatus(int... status) {
        // Stops at the shorter of the status list and the child count; children past the end of
        // the status list keep their current look.
        for (int i = 0; i < status.length && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                boolean current = status[i] == STATUS_CURRENT;
                ((TextView) child).setTextColor(current ? Color.parseColor("#1E88E5") : Color.parseColor("#9E9E9E"));
                ((TextView) child).getPaint().setFakeBoldText(current);
                child.invalidate();
            }
        }
    }

    private int dp(int value) {
        // The result is truncated to a whole pixel by the int cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
