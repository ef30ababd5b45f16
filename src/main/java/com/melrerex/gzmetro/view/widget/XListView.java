/*
 * Registers itself as its own scroll listener and adds one footer row holding a label. Load-more
 * is guarded by mLoading: startLoadMore sets it and changes the label, and only stopLoadMore
 * clears it, so the host must call stopLoadMore after each load. Pull-to-refresh is read from raw
 * touch events: the down point is kept only when the list is at its top, and the pull distance is
 * checked on lift. No header view or animation is shown for the pull.
 */
package com.melrerex.gzmetro.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with "load more" at its end and pull-down refresh at its top. Reaching the last row
 * (or tapping the footer) calls onLoadMore once until stopLoadMore; pulling down from the top by
 * more than 60dp calls onRefresh. Both are switched on and off by the setters.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = true;
    /**
     * True from startLoadMore until stopLoadMore; it blocks repeated onLoadMore calls from
     * scrolling or tapping.
     */
    private boolean mLoading = false;
    private TextView mFooterText;
    /**
     * -1 marks a gesture that did not start at the top of the list.
     */
    private float mDownY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayout footer = new LinearLayout(context);
        mFooterText = new TextView(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mFooterText.setPadding(pad, pad, pad, pad);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setTextColor(Color.parseColor("#666666"));
        mFooterText.setText("查看更多");
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Null data and not selectable, so the footer row is not treated as an item; the label's
        // own click listener handles taps.
        addFooterView(footer, null, false);
        // A caller's setOnScrollListener would replace this listener and stop the automatic
        // load-more.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        // Hides the label only; the footer row itself stays in the list.
        mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterText.setText("查看更多");
    }

    private void startLoadMore() {
        // When disabled or already loading this does nothing, so a footer tap and reaching the end
        // cannot both start a load.
        if (!mPullLoadEnable || mLoading) {
            return;
        }
        mLoading = true;
        mFooterText.setText("正在加载…");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The list counts as at the top when position 0 is first and its top has not
                // scrolled above the top padding; an empty list counts as at the top.
                boolean downAtTop = getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
                mDownY = downAtTop ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                float pulled = ev.getY() - mDownY;
                boolean atTop = getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
                // All of these must hold: refresh is enabled, the press started at the top, the
                // list is still at the top, the pull is over 60dp (180px at density 3) and a
                // listener is set.
                if (mPullRefreshEnable && mDownY >= 0 && atTop
                        && pulled > 60 * getResources().getDisplayMetrics().density && mListener != null) {
                    mListener.onRefresh();
                }
                mDownY = -1;
                break;
            default:
                break;
        }
        // The event is always passed on, so normal scrolling keeps working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked only when scrolling stops. getCount includes the footer, so a last visible
        // position of count-1 means the footer row is on screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
