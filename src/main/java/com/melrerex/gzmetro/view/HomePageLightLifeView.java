/*
 * Builds the block's views in code and exposes the root through getView for a caller to place in
 * the home list. The root is hidden until refresh gets a non-empty list. refresh then discards the
 * old rows and adds one row per bean, in list order: a fixed-size cover loaded with Glide and a
 * title of at most two lines. Tapping a row opens the bean's detail URL. An empty or null list
 * hides the block again.
 */
package com.melrerex.gzmetro.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.model.bean.NewsBean;
import com.melrerex.gzmetro.util.BrowserUtil;

import java.util.List;

/**
 * "轻生活" block under the home news list: a heading and one row (cover and title) per news
 * item. A row opens the item's detail page.
 */
public class HomePageLightLifeView {

    private final Context context;
    private final LinearLayout root;
    private final LinearLayout items;

    public HomePageLightLifeView(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView heading = new TextView(context);
        heading.setText("轻生活");
        heading.setTextColor(Color.parseColor("#333333"));
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = dp(12);
        heading.setPadding(pad, pad, pad, dp(6));
        root.addView(heading);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        root.addView(items);
        // Starts hidden, so nothing shows until refresh has data.
        root.setVisibility(View.GONE);
    }

    private int dp(int value) {
        // Converts dp to pixels by truncation; at density 3, 96 dp gives 288 px.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    public View getView() {
        return root;
    }

    public void refresh(List<NewsBean> beanList) {
        // Rows are removed first, so refreshing with new data replaces the old list.
        items.removeAllViews();
        if (beanList == null || beanList.isEmpty()) {
            root.setVisibility(View.GONE);
            return;
        }
        for (final NewsBean bean : beanList) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(12), dp(6), dp(12), dp(6));
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.setBackgroundColor(Color.parseColor("#EEEEEE"));
            // The cover has a fixed 96 x 64 dp size and crops the image to fill it.
            row.addView(cover, new LinearLayout.LayoutParams(dp(96), dp(64)));
            // Without a cover URL the grey placeholder background remains.
            if (!TextUtils.isEmpty(bean.getCover())) {
                Glide.with(context.getApplicationContext()).load(bean.getCover()).into(cover);
            }
            TextView title = new TextView(context);
            title.setText(bean.getTitle());
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Long titles stop after two lines and end in an ellipsis.
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            // Zero width with weight 1 gives the title all the row width left after the padding,
            // the cover and its 10 dp left margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            params.leftMargin = dp(10);
            row.addView(title, params);
            // The listener is on the whole row, so tapping the cover or the title both open the
            // item.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items without a detail URL ignore taps.
                    if (!TextUtils.isEmpty(bean.getDetailurl())) {
                        BrowserUtil.checkNetAndOpen(context, bean.getDetailurl(), bean.getTitle());
                    }
                }
            });
            items.addView(row);
        }
        root.setVisibility(View.VISIBLE);
    }
}
