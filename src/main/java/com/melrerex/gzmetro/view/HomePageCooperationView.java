/*
 * Builds the block's views in code and exposes the root through getView for a caller to add to its
 * layout. The root stays hidden until refresh gets a non-empty list. refresh then discards the old
 * cards and adds one fixed-size card per bean, loading its cover with Glide and opening the bean's
 * detail URL on tap. An empty or null list hides the block again.
 */
package com.melrerex.gzmetro.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.model.bean.NewsBean;
import com.melrerex.gzmetro.util.BrowserUtil;

import java.util.List;

/**
 * "合作推荐" block at the end of the home page: a heading and a row of cover pictures that
 * scrolls sideways. A picture opens its item's detail page.
 */
public class HomePageCooperationView {

    private final Context context;
    private final LinearLayout root;
    /**
     * Horizontal row inside the scroll view; refresh fills it with the cards.
     */
    private final LinearLayout items;

    public HomePageCooperationView(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView heading = new TextView(context);
        heading.setText("合作推荐");
        heading.setTextColor(Color.parseColor("#333333"));
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        heading.setPadding(dp(12), dp(12), dp(12), dp(6));
        root.addView(heading);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.HORIZONTAL);
        items.setPadding(dp(6), 0, dp(6), dp(12));
        scroll.addView(items);
        root.addView(scroll);
        // Hidden until refresh receives at least one item, so an empty heading is never shown.
        root.setVisibility(View.GONE);
    }

    private int dp(int value) {
        // Converts dp to pixels by truncation; at density 2.5, 140 dp gives 350 px.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    public View getView() {
        return root;
    }

    public void refresh(List<NewsBean> beanList) {
        // Clearing first means repeated refresh calls replace the cards instead of adding more.
        items.removeAllViews();
        if (beanList == null || beanList.isEmpty()) {
            root.setVisibility(View.GONE);
            return;
        }
        for (final NewsBean bean : beanList) {
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.setBackgroundColor(Color.parseColor("#EEEEEE"));
            cover.setContentDescription(bean.getTitle());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(140), dp(80));
            // Each card has 6 dp of margin on each side, so together with the row's 6 dp padding
            // every gap, and each end, comes to 12 dp.
            params.leftMargin = dp(6);
            params.rightMargin = dp(6);
            items.addView(cover, params);
            // With no cover URL no image is requested and the card keeps its grey background.
            if (!TextUtils.isEmpty(bean.getCover())) {
                // Loading through the application context ties the request to the application
                // rather than to an activity.
                Glide.with(context.getApplicationContext()).load(bean.getCover()).into(cover);
            }
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on an item without a detail URL does nothing.
                    if (!TextUtils.isEmpty(bean.getDetailurl())) {
                        BrowserUtil.checkNetAndOpen(context, bean.getDetailurl(), bean.getTitle());
                    }
                }
            });
        }
        root.setVisibility(View.VISIBLE);
    }
}
