/*
 * Base of the banners: a FrameLayout holding a ViewPager whose adapter asks the subclass for the
 * page count and for each page view, and ties each page's click to bannerListener with its index.
 * Auto play is a Runnable on a main-thread Handler that reposts itself every delayTime ms.
 * startPlay begins it. A finger down pauses it, and lifting the finger restarts the full delay.
 * Detaching from the window removes it, and attaching posts it again once started.
 */
package com.melrerex.gzmetro.view.widget.AdBanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrerex.gzmetro.view.widget.AdBanner.listener.OnBannerListener;

/**
 * Shared part of the banners: a ViewPager of pages built by the subclass, a click listener that
 * gets the page index, and auto play that moves to the next page (wrapping to the first) every
 * delayTime ms while the finger is not on it.
 */
abstract class BannerPager extends FrameLayout {

    protected ViewPager viewPager;
    protected AdBannerLoader imageLoader;
    protected OnBannerListener bannerListener;
    private boolean autoPlay = true;
    /**
     * Time in ms between auto-play steps, 3 seconds by default.
     */
    private int delayTime = 3000;
    private boolean started = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int count = getPageCount();
            if (count > 1) {
                // Moves to the next page and wraps around: with 3 pages, page 2 goes to (2 + 1) %
                // 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            // Reposts even with fewer than two pages, so play begins moving once update adds more.
            handler.postDelayed(this, delayTime);
        }
    };

    BannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return getPageCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View page = createPage(position);
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bannerListener != null) {
                            // position is fixed when the page is made; pages are rebuilt on every
                            // data change (see getItemPosition), so the index stays in step with
                            // the data.
                            bannerListener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so
                // refreshPages shows the new data instead of keeping old views.
                return POSITION_NONE;
            }
        });
    }

    abstract int getPageCount();

    abstract View createPage(int position);

    void setDelay(int delayTime) {
        this.delayTime = delayTime;
    }

    void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Redraws the pages after the data changed and shows the first one. */
    void refreshPages() {
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
    }

    void startPlay() {
        started = true;
        refreshPages();
        // Removing first keeps a second start from queuing two tasks and doubling the speed.
        handler.removeCallbacks(playTask);
        if (autoPlay) {
            handler.postDelayed(playTask, delayTime);
        }
    }

    boolean isStarted() {
        return started;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (started && autoPlay) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Paused while the finger is down, so the page doesn't move under a swipe.
                handler.removeCallbacks(playTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Removed before posting, so only one task is queued and the count starts over
                // from the lift.
                handler.removeCallbacks(playTask);
                handler.postDelayed(playTask, delayTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started && autoPlay) {
            handler.removeCallbacks(playTask);
            handler.postDelayed(playTask, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed on detach, so the Handler stops moving a view that is no longer on screen.
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }
}
