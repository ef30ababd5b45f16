package com.melrerex.gzmetro.view.widget.AdBanner;

import android.content.Context;
import android.util.AttributeSet;

import com.melrerex.gzmetro.util.MetroColorUtil;

/**
 * Notice banner of the ride-code pages, whose title colour is set from the server's colour
 * string (e.g. "#323232").
 */
public class QrcodeNoticeBanner extends NoticeBanner {

    public QrcodeNoticeBanner(Context context) {
        this(context, null);
    }

    public QrcodeNoticeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor(String color) {
        textColor = MetroColorUtil.getColor(color);
    }
}
