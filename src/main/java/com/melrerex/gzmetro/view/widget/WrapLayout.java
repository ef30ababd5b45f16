/*
 * onMeasure and onLayout walk the visible children with the same rule: a child starts a new row
 * when it would cross the right padding edge, except that a row's first child is always placed,
 * even if it is too wide. hSpace and vSpace start at 6dp; setImageData replaces both with its
 * margin, and that value stays for later setData calls. Both fill methods remove all existing
 * children first.
 */
package com.melrerex.gzmetro.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Lays its children out left to right and starts a new row when the next one does not fit.
 * setData fills it with text chips, setImageData with square icons loaded from urls.
 */
public class WrapLayout extends ViewGroup {

    /**
     * Gaps in pixels, between neighbouring children (hSpace) and between rows (vSpace).
     */
    private int hSpace;
    private int vSpace;

    public WrapLayout(Context context) {
        this(context, null);
    }

    public WrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        hSpace = (int) (6 * density);
        vSpace = (int) (6 * density);
    }

    /**
     * One chip per text, textSize in sp, background and text colour as resource ids.
     */
    public void setData(String[] texts, Context context, int textSize, int backgroundRes, int textColorRes) {
        removeAllViews();
        if (texts == null) {
            return;
        }
        // Chip padding is 8dp at the sides and 3dp at the top and bottom.
        int padH = (int) (8 * context.getResources().getDisplayMetrics().density);
        int padV = (int) (3 * context.getResources().getDisplayMetrics().density);
        for (String text : texts) {
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(padH, padV, padH, padV);
            // A value of 0 keeps the default background; the same rule applies to the text colour
            // below.
            if (backgroundRes != 0) {
                tv.setBackgroundResource(backgroundRes);
            }
            if (textColorRes != 0) {
                tv.setTextColor(context.getResources().getColor(textColorRes));
            }
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * One size x size icon per url; defaultIconIds (same order, 0 for none) are shown while
     * loading and when the url fails. margin is the gap between icons in pixels.
     */
    public void setImageData(String[] urls, Context context, int size, int backgroundRes, int margin,
                             List<Integer> defaultIconIds) {
        removeAllViews();
        if (urls == null) {
            return;
        }
        // This value stays after setImageData returns, so a later setData uses the image margin
        // rather than 6dp.
        hSpace = margin;
        vSpace = margin;
        for (int i = 0; i < urls.length; i++) {
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (backgroundRes != 0) {
                iv.setBackgroundResource(backgroundRes);
            }
            RequestOptions options = new RequestOptions();
            // Uses a placeholder only when the list has a non-zero id at this index; a shorter or
            // null list leaves the remaining icons without one.
            if (defaultIconIds != null && i < defaultIconIds.size() && defaultIconIds.get(i) != 0) {
                options = options.placeholder(defaultIconIds.get(i)).error(defaultIconIds.get(i));
            }
            // Each icon gets fixed size x size params; FIT_CENTER keeps the image's aspect ratio
            // inside that square.
            addView(iv, new LayoutParams(size, size));
            Glide.with(context).load(urls[i]).apply(options).into(iv);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an unspecified width nothing wraps: all children go on one row, and the width
        // becomes that row's length.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The x > 0 test keeps a child that is too wide on its own row instead of leaving an
            // empty row before it. With maxWidth 100, hSpace 6 and children 60 and 50 wide, the
            // second needs 66+50=116 > 100 and wraps.
            if (!unbounded && x > 0 && x + cw > maxWidth) {
                // Closing a row adds its tallest child plus the gap between rows.
                height += rowHeight + vSpace;
                x = 0;
                rowHeight = 0;
            }
            x += cw + hSpace;
            // Row length without the gap that follows the last child.
            widest = Math.max(widest, x - hSpace);
            rowHeight = Math.max(rowHeight, ch);
        }
        // The last row is added without a following gap.
        height += rowHeight;
        // A bounded spec reports its full size, not the widest row.
        int width = unbounded ? widest : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(resolveSize(width + (unbounded ? getPaddingLeft() + getPaddingRight() : 0), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in this view's own coordinates; it matches maxWidth from onMeasure when the
        // layout gets the width it measured.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Same wrap rule as onMeasure, but x counts from the left padding instead of from 0.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + vSpace;
                rowHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + hSpace;
            rowHeight = Math.max(rowHeight, ch);
        }
    }
}
