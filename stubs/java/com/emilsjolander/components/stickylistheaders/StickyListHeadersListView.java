/*
 * Stand-in for emilsjolander StickyListHeadersListView (not served), in the form the project calls
 * it (with load-more and pull-refresh listeners): a working ListView that puts each group's header
 * above the first row of the group and keeps the current group's header pinned at the top. Reaching
 * the last row asks for more; pulling down at the top asks for a refresh.
 */
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {

    public interface OnLoadingMoreLinstener {
        void OnLoadingMore();
    }

    public interface OnPullRefreshMoreLinstener {
        void OnPullRefresh();
    }

    private OnLoadingMoreLinstener mLoadingMoreListener;
    private OnPullRefreshMoreLinstener mPullRefreshListener;
    private OnScrollListener mOnScrollListener;
    private StickyListHeadersAdapter mStickyAdapter;
    private View mPinnedHeader;
    private long mPinnedHeaderId = Long.MIN_VALUE;
    private float mDownY = -1;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
                // Load-more fires only when scrolling comes to rest with the last row on screen,
                // for example 20 rows with position 19 visible; it fires again each time scrolling
                // stops there. The public StickyListHeaders library has no load-more callback, so
                // this behaviour exists only in this stub.
                if (scrollState == SCROLL_STATE_IDLE && mLoadingMoreListener != null
                        && getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
                    mLoadingMoreListener.OnLoadingMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setLoadingMoreListener(OnLoadingMoreLinstener listener) {
        mLoadingMoreListener = listener;
    }

    public void setPullRefreshMoreLinstener(OnPullRefreshMoreLinstener listener) {
        mPullRefreshListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyListHeadersAdapter) {
            mStickyAdapter = (StickyListHeadersAdapter) adapter;
            mPinnedHeader = null;
            mPinnedHeaderId = Long.MIN_VALUE;
            super.setAdapter(new HeaderWrapper(mStickyAdapter));
        } else {
            mStickyAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // Pull-refresh needs the press to begin while the list is at its top, and the
                // finger must lift more than a sixth of the view's height lower, for example over
                // 200 px on a 1200 px view. The public library offers no pull-refresh callback.
                if (mDownY >= 0 && atTop() && ev.getY() - mDownY > getHeight() / 6f && mPullRefreshListener != null) {
                    mPullRefreshListener.OnPullRefresh();
                }
                mDownY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (mStickyAdapter == null || position < 0 || position >= mStickyAdapter.getCount()) {
            return;
        }
        long headerId = mStickyAdapter.getHeaderId(position);
        if (mPinnedHeader == null || headerId != mPinnedHeaderId) {
            mPinnedHeader = mStickyAdapter.getHeaderView(position, mPinnedHeader, this);
            mPinnedHeaderId = headerId;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mPinnedHeader.layout(0, 0, width, mPinnedHeader.getMeasuredHeight());
        // the next group's header pushes the pinned one up
        int offset = 0;
        if (getChildCount() > 1 && position + 1 < mStickyAdapter.getCount()
                && mStickyAdapter.getHeaderId(position + 1) != headerId) {
            offset = Math.min(0, getChildAt(0).getBottom() - mPinnedHeader.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mPinnedHeader.draw(canvas);
        canvas.restore();
    }

    /** Puts the group header above the first row of each group. */
    private static class HeaderWrapper extends BaseAdapter {

        private final StickyListHeadersAdapter mDelegate;

        HeaderWrapper(StickyListHeadersAdapter delegate) {
            mDelegate = delegate;
            mDelegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mDelegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mDelegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mDelegate.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mDelegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mDelegate.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mDelegate.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout wrapper = convertView instanceof WrapperLayout ? (WrapperLayout) convertView
                    : new WrapperLayout(parent.getContext());
            WrapperLayout layout = (WrapperLayout) wrapper;
            View item = mDelegate.getView(position, layout.item, layout);
            layout.removeAllViews();
            if (position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1)) {
                layout.header = mDelegate.getHeaderView(position, layout.header, layout);
                layout.addView(layout.header);
            }
            layout.item = item;
            layout.addView(item);
            return layout;
        }
    }

    private static class WrapperLayout extends LinearLayout {
        View header;
        View item;

        WrapperLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }
    }
}
