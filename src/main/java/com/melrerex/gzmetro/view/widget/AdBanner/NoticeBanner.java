/*
 * Rotating notice strip built on BannerPager. Titles and cover urls are kept in two parallel
 * lists, and index i of each belongs to page i. The page count is the longer list's size, so a
 * page without a title shows empty text and a page without a url shows no picture. In createPage,
 * bannerStyle picks the layout: a title taking the free width with a 48dp cover beside it, or the
 * cover alone filling the page. The setters return this for chaining, and update replaces both
 * lists and rebuilds the pages.
 */
package com.melrerex.gzmetro.view.widget.AdBanner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.view.widget.AdBanner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Notice banner: each page shows one news title (up to setBannerTitleLine lines) and, when the
 * item has a cover url, the cover as a small picture beside it. Styles 3 and up show the titles;
 * lower styles show the covers only.
 */
public class NoticeBanner extends BannerPager {

    private final List<String> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private int titleLines = 1;
    /**
     * The default of 5 is at least 3, so titles show unless a lower style is set.
     */
    private int bannerStyle = 5;
    /**
     * Read only when a page is built, so a changed colour reaches pages created afterwards, such
     * as after update.
     */
    protected int textColor = Color.parseColor("#323232");

    public NoticeBanner(Context context) {
        this(context, null);
    }

    public NoticeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoticeBanner setImages(List<String> images) {
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
        return this;
    }

    public NoticeBanner setBannerTitles(List<String> titles) {
        this.titles.clear();
        if (titles != null) {
            this.titles.addAll(titles);
        }
        return this;
    }

    public NoticeBanner setDelayTime(int delayTime) {
        setDelay(delayTime);
        return this;
    }

    public NoticeBanner setBannerStyle(int style) {
        bannerStyle = style;
        return this;
    }

    public NoticeBanner setImageLoader(AdBannerLoader loader) {
        imageLoader = loader;
        return this;
    }

    public NoticeBanner setOnBannerListener(OnBannerListener listener) {
        bannerListener = listener;
        return this;
    }

    public NoticeBanner isAutoPlay(boolean autoPlay) {
        setAutoPlay(autoPlay);
        return this;
    }

    public void setBannerTitleLine(int lines) {
        titleLines = lines;
    }

    public void start() {
        startPlay();
    }

    public void update(List<String> images, List<String> titles) {
        setImages(images);
        setBannerTitles(titles);
        refreshPages();
    }

    /**
     * The longer list sets the count: 3 titles and 2 urls give 3 pages, and the third has no
     * cover.
     */
    @Override
    int getPageCount() {
        // BannerPager's constructor asks before these fields are set
        return images == null ? 0 : Math.max(images.size(), titles.size());
    }

    @Override
    View createPage(int position) {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.HORIZONTAL);
        page.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (10 * density);
        page.setPadding(pad, 0, pad, 0);
        if (bannerStyle >= 3) {
            TextView title = new TextView(context);
            // A page past the end of titles gets empty text.
            title.setText(position < titles.size() ? titles.get(position) : "");
            title.setTextColor(textColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setMaxLines(titleLines);
            title.setEllipsize(TextUtils.TruncateAt.END);
            // Zero width with weight 1 lets the title take all the width the cover leaves, cut
            // with an ellipsis after titleLines lines.
            page.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        String url = position < images.size() ? images.get(position) : null;
        // A missing or empty url, or no loader, adds no cover; below style 3 such a page stays
        // blank.
        if (!TextUtils.isEmpty(url) && imageLoader != null) {
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cover is 48dp square, so at density 3.0 it is 144 px.
            int size = (int) (48 * density);
            LinearLayout.LayoutParams params = bannerStyle >= 3
                    ? new LinearLayout.LayoutParams(size, size)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The margin separates the cover from the title, and it also applies when the cover
            // fills the page.
            params.leftMargin = pad;
            page.addView(cover, params);
            imageLoader.displayImage(context, url, cover);
        }
        return page;
    }
}
