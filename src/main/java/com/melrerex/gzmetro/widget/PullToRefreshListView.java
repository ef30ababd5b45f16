/*
 * Adds a header to the list that is hidden by a negative top padding and revealed by pulling down
 * while the list is at its top. onTouchEvent tracks the pull through the idle, pull and release
 * states; releasing in the release state switches to refreshing and calls the listener. The caller
 * ends the refresh with onRefreshComplete, which hides the header and stamps the update time.
 * Every touch is still passed on to ListView, so the list scrolls normally.
 */
package com.melrerex.gzmetro.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-down header: pulled down from the top far enough and released, it shows
 * "正在刷新…" and calls onRefresh until onRefreshComplete. The header also shows the time of the
 * last update.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    /**
     * Touches in the refreshing state are not tracked, so the header stays open until
     * onRefreshComplete.
     */
    private static final int STATE_REFRESHING = 3;

    private LinearLayout header;
    private TextView tvState;
    private TextView tvTime;
    private int headerHeight;
    private int state = STATE_IDLE;
    /**
     * A value of -1 means no pull has started; otherwise it holds the y where the list was first
     * seen at its top during this gesture.
     */
    private float downY = -1;
    private OnRefreshListener onRefreshListener;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        headerHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        tvState = new TextView(context);
        tvTime = new TextView(context);
        tvState.setTextColor(Color.DKGRAY);
        tvTime.setTextColor(Color.GRAY);
        tvTime.setTextSize(12);
        content.addView(tvState);
        content.addView(tvTime);
        header.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
        // The header is added as not selectable, so it does not act as a selectable list item.
        addHeaderView(header, null, false);
        // A top padding of minus its own height pushes the header's content out of view.
        setHeaderPadding(-headerHeight);
    }

    private void setHeaderPadding(int top) {
        header.setPadding(0, top, 0, 0);
    }

    public void setAdapter(ListAdapter adapter, long lastUpdateTime) {
        setLastUpdateTime(lastUpdateTime);
        super.setAdapter(adapter);
    }

    private void setLastUpdateTime(long time) {
        if (time > 0) {
            // Any time above 0 is shown as a date to the minute in the device's time zone; 0 or
            // less clears the line.
            tvTime.setText("最后更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
        } else {
            tvTime.setText("");
        }
    }

    /** colorRes is a colour resource id. */
    public void setHeaderTextColor(int colorRes) {
        int color = getResources().getColor(colorRes);
        tvState.setTextColor(color);
        tvTime.setTextColor(color);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** Shows the header in its refreshing state without a pull. */
    public void initLoading() {
        state = STATE_REFRESHING;
        tvState.setText("正在刷新…");
        setHeaderPadding(0);
        // This scrolls back to the first row, which is the header, so the refreshing text is
        // visible.
        setSelection(0);
    }

    public void onRefresh() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        state = STATE_IDLE;
        setLastUpdateTime(System.currentTimeMillis());
        setHeaderPadding(-headerHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_REFRESHING) {
                    break;
                }
                // A pull can also start mid-gesture, once a list that was scrolled down reaches
                // its top.
                if (downY < 0 && getFirstVisiblePosition() == 0) {
                    downY = ev.getY();
                }
                if (downY >= 0) {
                    // The header moves half as far as the finger. With a 168 px header, a 400 px
                    // drag gives 200, a padding of 32 and the release state; a 200 px drag gives
                    // 100, a padding of -68 and the pull state.
                    int pulled = (int) ((ev.getY() - downY) / 2);
                    if (pulled > 0) {
                        setHeaderPadding(pulled - headerHeight);
                        state = pulled >= headerHeight ? STATE_RELEASE : STATE_PULL;
                        tvState.setText(state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_RELEASE) {
                    initLoading();
                    onRefresh();
                } else if (state == STATE_PULL) {
                    state = STATE_IDLE;
                    setHeaderPadding(-headerHeight);
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
