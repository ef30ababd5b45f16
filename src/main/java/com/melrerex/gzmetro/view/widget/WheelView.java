/*
 * A vertical LinearLayout of rows with a fixed height, padded with offset blank rows at each end,
 * sits inside the ScrollView. The view's height is forced to 2*offset+1 rows, so scrolling by k
 * rows puts padded index k+offset in the middle row. After the finger lifts, a runnable polls
 * until the scroll position stops changing, rounds it to the nearest row, snaps there and reports
 * the selection. selectedIndex is kept in padded terms and is shared by the text colours,
 * getSelectData and the listener.
 */
package com.melrerex.gzmetro.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: shows offset items above and below the selected one and snaps to a whole item
 * when scrolling stops. Indexes given to setSeletion count from the first real item; the index
 * reported by getSelectedIndex and onSelected counts the offset blank rows in front as well
 * (the first real item is at index offset).
 */
public class WheelView extends ScrollView {

    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private LinearLayout views;
    private final List<String> items = new ArrayList<>();
    /**
     * Number of blank rows at each end. Set it before setItems, because setItems pads with the
     * current value and onMeasure sizes the view from it.
     */
    private int offset = 1;
    private int selectedIndex = 1;
    private int itemHeight;
    private OnWheelViewListener onWheelViewListener;
    private final Paint linePaint = new Paint();
    /**
     * -1 means no earlier reading; since scrollY is never -1, the first run always reposts once,
     * so snapping comes at least 100ms after the lift.
     */
    private int lastScrollY = -1;

    private final Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            // The view is still moving since the last check, so keep polling every 50ms until two
            // readings match.
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, 50);
                return;
            }
            lastScrollY = -1;
            // With itemHeight 120 and y=190, 1.58 rounds to 2, so the view snaps to 240 and padded
            // index 2+offset is chosen.
            int index = Math.round((float) y / itemHeight);
            // Snaps only when the view is not already aligned; the selection is set at once from
            // the rounded index, not after the animation ends.
            if (y != index * itemHeight) {
                smoothScrollTo(0, index * itemHeight);
            }
            select(index + offset);
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        // Rows are 40dp high; row positions and the measured height are all multiples of this.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        linePaint.setColor(Color.parseColor("#83CDE6"));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        // Remembers the previous real-item index so a reload keeps the same position where the new
        // list allows it.
        int dataIndex = selectedIndex - offset;
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setText(item);
            views.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        requestLayout();
        // For example, an old index of 7 with a new 5-item list selects 4, and an empty list
        // selects 0; the listener is not called on this path.
        int last = Math.max(0, list.size() - 1);
        setSeletion(Math.min(Math.max(dataIndex, 0), last));
    }

    public void setSeletion(int position) {
        final int p = position;
        // Position p counts real items and is stored in padded terms; setSeletion does not call
        // the listener.
        selectedIndex = p + offset;
        refreshItems();
        // Posted so the scroll runs after the layout requested by setItems gives the content its
        // new height, which bounds how far it can scroll.
        post(new Runnable() {
            @Override
            public void run() {
                // Scrolling by p rows puts real item p in the middle row, between the two lines
                // drawn in draw.
                scrollTo(0, p * itemHeight);
            }
        });
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectData() {
        // The blank padding rows return "" as well, through items.get.
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            return "";
        }
        return items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        onWheelViewListener = listener;
    }

    private void select(int index) {
        // Padded index of the last real item; the clamp keeps a snap onto a blank row from
        // selecting it. With offset 1 and 3 real items, items has 5 entries and the range is 1 to
        // 3.
        int max = items.size() - offset - 1;
        selectedIndex = Math.max(offset, Math.min(index, max));
        refreshItems();
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, getSelectData());
        }
    }

    private void refreshItems() {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            // A child's index equals its padded index, because views and items are built in the
            // same order.
            tv.setTextColor(i == selectedIndex ? Color.parseColor("#0288CE") : Color.parseColor("#BBBBBB"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With offset 1 the view is three rows tall, 120dp.
        int height = itemHeight * (offset * 2 + 1);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A fling keeps scrolling after the lift, hence the polling. Removing pending callbacks
        // first keeps a single poll chain running.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastScrollY = -1;
            removeCallbacks(scrollChecker);
            postDelayed(scrollChecker, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Lines are drawn in content coordinates, so scrollY is added to keep them fixed on screen
        // at the top and bottom edges of the middle row.
        float top = getScrollY() + itemHeight * offset;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
