package com.melrerex.gzmetro;

import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test host (robolectric.properties): a WebView at zoom 1.0, as a phone shows a page (Robolectric's
 * reports 0 and never zooms, so the line map's zoom loop in view/LineGraphView would not end).
 */
@Implements(WebView.class)
public class ShadowScaledWebView extends ShadowWebView {
    @Implementation
    protected float getScale() {
        return 1f;
    }
}
