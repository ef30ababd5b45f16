/*
 * Stand-in for fortysevendeg SwipeListView (not served): a working ListView whose rows slide open
 * sideways to show the buttons under them. A row is a ViewGroup whose last child is the front view
 * (on top) and whose other children form the back view. A tap on a row calls onClickFrontView;
 * dismiss(position) calls onDismiss.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

public class SwipeListView extends ListView {

    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;

    private final Set<Integer> mOpened = new HashSet<>();
    private final int mTouchSlop;
    private BaseSwipeListViewListener mListener;
    private int mSwipeMode = SWIPE_MODE_BOTH;
    private float mOffsetLeft;
    private long mAnimationTime = 200;
    private float mDownX;
    private float mDownY;
    private int mDownPosition = INVALID_POSITION;
    private boolean mSwiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        mListener = listener;
    }

    public void setSwipeMode(int swipeMode) {
        mSwipeMode = swipeMode;
    }

    /** Only the reveal action is done here. */
    public void setSwipeActionLeft(int swipeActionLeft) {
    }

    /** How much of the front view stays in sight when a row is open. */
    public void setOffsetLeft(float offsetLeft) {
        mOffsetLeft = offsetLeft;
    }

    public void setAnimationTime(long animationTime) {
        mAnimationTime = animationTime;
    }

    /** Rows never open on a long press here. */
    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
    }

    /**
     * Unlike the library, onStartOpen here always reports action 0 and right as false, because
     * rows in this stub only open to the left. The library reports the swipe action in use and the
     * real direction.
     */
    public void openAnimate(int position) {
        if (mListener != null) {
            mListener.onStartOpen(position, 0, false);
        }
        mOpened.add(position);
        moveFront(position, true);
    }

    public void closeAnimate(int position) {
        mOpened.remove(position);
        moveFront(position, true);
    }

    public void closeOpenedItems() {
        Integer[] opened = mOpened.toArray(new Integer[0]);
        for (Integer position : opened) {
            closeAnimate(position);
        }
    }

    /**
     * The library slides the row away and collapses it, and only then calls onDismiss with the
     * sorted positions. This stub puts the front view back at once and calls onDismiss straight
     * away with just this position.
     */
    public void dismiss(int position) {
        mOpened.remove(position);
        moveFront(position, false);
        if (mListener != null) {
            mListener.onDismiss(new int[]{position});
        }
    }

    private View frontOf(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1);
        }
        return null;
    }

    private float openTranslation() {
        return -(getWidth() - mOffsetLeft);
    }

    private void moveFront(int position, boolean animate) {
        View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        View front = row == null ? null : frontOf(row);
        if (front == null) {
            return;
        }
        float target = mOpened.contains(position) ? openTranslation() : 0;
        if (animate && mAnimationTime > 0) {
            front.animate().translationX(target).setDuration(mAnimationTime);
        } else {
            front.setTranslationX(target);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            View front = frontOf(getChildAt(i));
            if (front != null) {
                int position = getFirstVisiblePosition() + i - getHeaderViewsCount();
                front.setTranslationX(mOpened.contains(position) ? openTranslation() : 0);
            }
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = super.performItemClick(view, position, id);
        int adapterPosition = position - getHeaderViewsCount();
        if (mListener != null && adapterPosition >= 0 && !mOpened.contains(adapterPosition)) {
            mListener.onClickFrontView(adapterPosition);
            return true;
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
            mSwiping = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            mSwiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startsSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        boolean allowed = mSwipeMode == SWIPE_MODE_BOTH || (mSwipeMode == SWIPE_MODE_LEFT && dx < 0)
                || (mSwipeMode == SWIPE_MODE_LEFT && mOpened.contains(mDownPosition - getHeaderViewsCount()))
                || (mSwipeMode == SWIPE_MODE_RIGHT && dx > 0);
        return allowed && mDownPosition != INVALID_POSITION && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            mSwiping = true;
        }
        if (!mSwiping) {
            return super.onTouchEvent(ev);
        }
        int position = mDownPosition - getHeaderViewsCount();
        View row = getChildAt(mDownPosition - getFirstVisiblePosition());
        View front = row == null ? null : frontOf(row);
        float start = mOpened.contains(position) ? openTranslation() : 0;
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (front != null) {
                    // The front view is held between openTranslation() and 0, so it only ever
                    // slides left. With SWIPE_MODE_RIGHT a right swipe still starts here, but it
                    // never opens the row, and on release closeAnimate runs. The library would
                    // open such a row to the right.
                    front.setTranslationX(Math.min(0, Math.max(openTranslation(), start + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSwiping = false;
                if (start + dx < openTranslation() / 2) {
                    if (!mOpened.contains(position)) {
                        openAnimate(position);
                    } else {
                        moveFront(position, true);
                    }
                } else {
                    closeAnimate(position);
                }
                return true;
            default:
                return true;
        }
    }
}
