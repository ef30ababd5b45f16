/*
 * After the list draws its rows, dispatchDraw paints one extra header view on top of them. That
 * view is built from the adapter for the section of the first visible row. It is cached together
 * with its section and rebuilt only when the section changes or a new adapter is set. While the
 * next section's header row scrolls up into it, the pinned copy is shifted up by the overlap.
 */
package com.melrerex.gzmetro.view.widget.StickyListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for a SectionedBaseAdapter that keeps the header of the section at the top pinned
 * there while its items scroll under it; the next section's header pushes it out.
 */
public class PinnedHeaderListView extends ListView {

    private SectionedBaseAdapter sectionedAdapter;
    private View pinnedHeader;
    private int pinnedSection = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With any other adapter this stays null and dispatchDraw adds nothing, so the view
        // behaves like a plain ListView.
        sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (sectionedAdapter == null || sectionedAdapter.getCount() == 0 || getChildCount() == 0) {
            return;
        }
        // Subtracting the list's header views gives an adapter position; while such a header view
        // is still the first visible row this is negative and nothing is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= sectionedAdapter.getCount()) {
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(first);
        if (pinnedHeader == null || section != pinnedSection) {
            // Asks for a new view (convertView is null) because this view is never added to the
            // list as a child, so it must be measured and laid out by hand.
            pinnedHeader = sectionedAdapter.getSectionHeaderView(section, null, this);
            pinnedSection = section;
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            // An unspecified height lets the header take its natural height.
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            pinnedHeader.measure(widthSpec, heightSpec);
            pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
        }
        int headerHeight = pinnedHeader.getMeasuredHeight();
        float offset = 0;
        // Child 1 is the row below the first visible one. If it is the next section's header and
        // its top is above the pinned header's bottom, the offset pushes the pinned header up; for
        // example, a 40px header with the next top at 25px gives an offset of -15.
        if (first + 1 < sectionedAdapter.getCount() && sectionedAdapter.isSectionHeader(first + 1) && getChildCount() > 1) {
            int nextTop = getChildAt(1).getTop();
            if (nextTop < headerHeight) {
                offset = nextTop - headerHeight;
            }
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        // Clipping to the header's height keeps its drawing inside its own strip.
        canvas.clipRect(0, 0, getWidth(), headerHeight);
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(save);
    }
}
