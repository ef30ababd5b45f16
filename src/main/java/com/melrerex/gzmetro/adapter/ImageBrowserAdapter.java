/*
 * Pager adapter that shows one zoomable PhotoView page per image URL, loading each picture with
 * Glide. A long press on a page hands that page's URL to an optional listener. Pages are created
 * on demand in instantiateItem and removed in destroyItem. The inflated view itself serves as the
 * key that isViewFromObject matches.
 */
package com.melrerex.gzmetro.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImageBrowserAdapter extends PagerAdapter {

    private Activity context;
    private List<String> picUrls;
    private LongTouchListener longTouchListener;

    public ImageBrowserAdapter(Activity context, ArrayList<String> picUrls) {
        this.context = context;
        this.picUrls = picUrls;
    }

    @Override
    public int getCount() {
        // One page per URL, in list order.
        return picUrls.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {

        View view = View.inflate(context, R.layout.item_image_browser, null);
        final PhotoView pvShowImage = (PhotoView) view.findViewById(R.id.pv_show_image);
        final String picUrl = picUrls.get(position);
        Glide.with(MetroApp.getAppInstance()).load(picUrl).into(pvShowImage);

        // This second request delivers the loaded Drawable to a callback target, which sets it on
        // the same PhotoView by hand.
        Glide.with(MetroApp.getAppInstance()).load(picUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                pvShowImage.setImageDrawable(resource);
            }
        });
        pvShowImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The listener is read when the press happens, not when the page is built, so
                // setting it after pages exist still takes effect.
                if(longTouchListener != null)
                    longTouchListener.onLongTouch(picUrl);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        // The view is both added to the pager and returned as the page key; destroyItem and
        // isViewFromObject rely on that same object.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setLongTouchListener(LongTouchListener longTouchListener){
        this.longTouchListener = longTouchListener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity match, since instantiateItem returns the page view itself as its key.
        return view == object;
    }

    /**
     * Callback receiving the URL of the long-pressed image.
     */
    public interface LongTouchListener{
        public void onLongTouch(String url);
    }
}
