/*
 * Draws a tab row that follows a ViewPager. setViewPager builds one TextView per adapter page,
 * each with weight 1 so the tabs share the width equally, and registers a page listener. Scrolling
 * stores the page and fraction and redraws the underline, and selecting a page recolours the tabs.
 * onDraw reads those two fields to place the underline between the current tab and the next. The
 * tabs reflect the adapter's pages at the moment setViewPager runs, so the adapter has to be set
 * first.
 */
package com.melrerex.gzmetro.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip for a ViewPager: one equally wide tab per page, titled with the adapter's page title,
 * and an underline that follows the pager while it scrolls. Tapping a tab selects its page.
 */
public class EasySlidingTabs extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private int currentPosition = 0;
    private float currentOffset = 0f;
    private final Paint indicatorPaint = new Paint();
    private int indicatorHeight;

    public EasySlidingTabs(Context context) {
        this(context, null);
    }

    public EasySlidingTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport lets the weighted tabs stretch across the full width when they fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // ViewGroups skip onDraw by default, so without this line the underline would never be
        // drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The underline is 2dp tall, so at density 2.0 it is 4 px.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicatorPaint.setColor(Color.parseColor("#0288CE"));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Old tabs are cleared first so a second call doesn't duplicate them.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Starts from the pager's current page, so the right tab is coloured and underlined before
        // any scroll.
        currentPosition = pager.getCurrentItem();
        updateTabStyles(currentPosition);
    }

    private void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? Color.parseColor("#0288CE") : Color.parseColor("#666666"));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // The underline slides toward the next tab by the scroll fraction. Left edges 0 and 200
        // with offset 0.25 give a left edge of 50. The last tab has no next tab, so the underline
        // stays on it.
        if (currentOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = left + (next.getLeft() - left) * currentOffset;
            right = right + (next.getRight() - right) * currentOffset;
        }
        int height = getHeight();
        // The bar sits at the bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
