package com.melrerex.gzmetro.view.widget.AdBanner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads one banner picture (a url string) into its ImageView.
 */
public class AdBannerLoader {

    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context.getApplicationContext()).load(path).into(imageView);
    }
}
