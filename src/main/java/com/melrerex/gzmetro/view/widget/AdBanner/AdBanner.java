/*
 * Shows a list of ads as swipeable picture pages with a row of indicator dots. The base
 * BannerPager owns the ViewPager and auto play, and this class supplies the page count and one
 * ImageView per ad, filled in by the loader. The ads list is the shared state: setData replaces
 * it, and getPageCount, createPage and buildDots all read it. After a data change, update rebuilds
 * the pages and dots together. A page change listener keeps the highlighted dot on the page shown.
 */
package com.melrerex.gzmetro.view.widget.AdBanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.melrerex.gzmetro.model.AdModel;
import com.melrerex.gzmetro.view.widget.AdBanner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad banner: one picture page per AdModel with a row of dots that marks the page shown. Set up
 * once with setData(...).setImageLoader(...).setOnBannerListener(...).isAutoPlay(...).start();
 * after that isOn() is true and new ads go through update().
 */
public class AdBanner extends BannerPager {

    private final List<AdModel> ads = new ArrayList<>();
    private final LinearLayout dotsLayout;
    private int dotNormalRes = 0;
    private int dotSelectedRes = 0;
    private int dotWidth;
    private int dotHeight;

    public AdBanner(Context context) {
        this(context, null);
    }

    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The default dot size is 6dp in pixels, so at density 2.0 each dot is 12 by 12 px.
        dotWidth = (int) (6 * density);
        dotHeight = (int) (6 * density);
        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = (int) (8 * density);
        // The dots are added after the ViewPager in this FrameLayout, so they draw on top of the
        // pictures.
        addView(dotsLayout, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setDotDrawable(int normalRes, int selectedRes) {
        dotNormalRes = normalRes;
        dotSelectedRes = selectedRes;
        // Rebuilding at once applies the new drawables to any dots already shown.
        buildDots();
    }

    public void setDotSize(int width, int height) {
        dotWidth = width;
        dotHeight = height;
        buildDots();
    }

    /** "top" puts the dots at the top edge, anything else at the bottom; margin in pixels. */
    public void setDotGravity(String gravity, int margin) {
        LayoutParams params = (LayoutParams) dotsLayout.getLayoutParams();
        // Both margins are cleared first, so moving the dots from top to bottom doesn't keep the
        // old top margin.
        params.topMargin = 0;
        params.bottomMargin = 0;
        if ("top".equals(gravity)) {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.topMargin = margin;
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = margin;
        }
        dotsLayout.setLayoutParams(params);
    }

    public AdBanner setData(List<AdModel> data) {
        // The ads are copied into this banner's own list, so later changes to the caller's list
        // don't show until setData or update runs again; null leaves the banner empty.
        ads.clear();
        if (data != null) {
            ads.addAll(data);
        }
        return this;
    }

    public AdBanner setImageLoader(AdBannerLoader loader) {
        imageLoader = loader;
        return this;
    }

    public AdBanner setOnBannerListener(OnBannerListener listener) {
        bannerListener = listener;
        return this;
    }

    public AdBanner isAutoPlay(boolean autoPlay) {
        setAutoPlay(autoPlay);
        return this;
    }

    public void start() {
        startPlay();
        // Dots are built after startPlay has reset the pager to page 0, so the first dot starts
        // highlighted.
        buildDots();
    }

    public boolean isOn() {
        return isStarted();
    }

    public void update(List<AdModel> data) {
        setData(data);
        refreshPages();
        buildDots();
    }

    @Override
    int getPageCount() {
        // BannerPager's constructor asks before this field is set
        return ads == null ? 0 : ads.size();
    }

    @Override
    View createPage(int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (imageLoader != null) {
            // Without a loader the page stays an empty ImageView.
            imageLoader.displayImage(getContext(), ads.get(position).getPicturl(), imageView);
        }
        return imageView;
    }

    private void buildDots() {
        dotsLayout.removeAllViews();
        // With zero or one ad no dots are shown, since there is no other page to switch to.
        if (ads.size() < 2) {
            return;
        }
        for (int i = 0; i < ads.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotWidth, dotHeight);
            // Half a dot width on each side leaves a full dot width between neighbours, so 12 px
            // dots sit 12 px apart.
            params.leftMargin = dotWidth / 2;
            params.rightMargin = dotWidth / 2;
            dotsLayout.addView(dot, params);
        }
        selectDot(viewPager.getCurrentItem());
    }

    private void selectDot(int position) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) dotsLayout.getChildAt(i);
            int res = i == position ? dotSelectedRes : dotNormalRes;
            if (res != 0) {
                dot.setImageResource(res);
            } else {
                // With no drawable set (resource 0), the current dot is opaque white and the
                // others are partly transparent white.
                dot.setImageDrawable(new android.graphics.drawable.ColorDrawable(i == position ? 0xFFFFFFFF : 0x88FFFFFF));
            }
        }
    }
}
