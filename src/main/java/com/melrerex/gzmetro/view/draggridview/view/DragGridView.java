package com.melrerex.gzmetro.view.draggridview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView for a DragGridAdapter. openManager/closeManager switch the adapter's edit mode. When
 * drag mode is on, startDrag(position) (called from a long click) also starts moving that item:
 * while the finger moves, the item is reordered to the cell under the finger until it lifts.
 * All rows are measured, so the grid can sit in a scrolling page.
 */
public class DragGridView extends GridView {

    private boolean dragMode = false;
    private boolean dragging = false;
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDragMode(boolean dragMode) {
        this.dragMode = dragMode;
    }

    public void openManager() {
        setEditState(true);
    }

    public void closeManager() {
        dragging = false;
        setEditState(false);
    }

    public void startDrag(int position) {
        setEditState(true);
        if (dragMode) {
            dragging = true;
            dragPosition = position;
        }
    }

    private void setEditState(boolean isEdit) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof DragAdapterInterface) {
            ((DragAdapterInterface) adapter).onEditStateChange(isEdit);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                ListAdapter adapter = getAdapter();
                if (target != INVALID_POSITION && target != dragPosition && adapter instanceof DragAdapterInterface) {
                    ((DragAdapterInterface) adapter).reOrder(dragPosition, target);
                    dragPosition = target;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragPosition = INVALID_POSITION;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
