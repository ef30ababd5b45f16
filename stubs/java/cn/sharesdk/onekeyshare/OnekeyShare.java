/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk, not served): no share platform is available
 * here, so the share sheet lists only the custom entries the caller adds (each runs its own click
 * listener) and a cancel button.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

    private final List<Bitmap> mLogos = new ArrayList<>();
    private final List<String> mLabels = new ArrayList<>();
    private final List<View.OnClickListener> mListeners = new ArrayList<>();
    private String mTitle;
    private String mTitleUrl;
    private String mText;
    private String mUrl;
    private ShareContentCustomizeCallback mCallback;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        mCallback = callback;
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        mLogos.add(logo);
        mLabels.add(label);
        mListeners.add(listener);
    }

    /**
     * Ignored here, as no platform is listed; ShareSDK hides the named platform from its grid.
     */
    public void addHiddenPlatform(String platform) {
    }

    /**
     * ShareSDK's sheet lists platforms and shares the set content; here only the custom entries
     * show, and the text, URLs and customize callback go unused.
     */
    public void show(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(mTitle).setView(row)
                .setNegativeButton(android.R.string.cancel, null).create();
        for (int i = 0; i < mLabels.size(); i++) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(pad / 2, 0, pad / 2, 0);
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(mLogos.get(i));
            item.addView(icon, new LinearLayout.LayoutParams(pad * 3, pad * 3));
            TextView label = new TextView(context);
            label.setText(mLabels.get(i));
            item.addView(label);
            final View.OnClickListener listener = mListeners.get(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            row.addView(item);
        }
        dialog.show();
    }
}
