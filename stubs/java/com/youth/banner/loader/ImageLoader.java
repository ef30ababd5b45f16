/*
 * Stand-in for banner 1.x ImageLoader (com.youth.banner 1.x, not served): pages are ImageViews;
 * subclasses load the image (e.g. with Glide) in displayImage.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
