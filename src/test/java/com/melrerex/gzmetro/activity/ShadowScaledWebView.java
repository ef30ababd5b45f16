package com.melrerex.gzmetro.activity;

import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Test shadow: a WebView at zoom 1.0 (Robolectric's reports 0 and never zooms, so the line map's zoom loop would not end). */
@Implements(WebView.class)
public class ShadowScaledWebView extends ShadowWebView {
    @Implementation
    protected float getScale() {
        return 1f;
    }
}
