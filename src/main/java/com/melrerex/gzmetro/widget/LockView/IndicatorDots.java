/*
 * Builds a centred row of equal round dots, one per PIN position, and recolours them as the count
 * of entered digits changes; PinLockView drives it through initDots and updateDot. In type 0
 * unfilled dots stay as outlined rings; in any other type they are removed from the layout.
 */
package com.melrerex.gzmetro.widget.LockView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of dots showing how many PIN digits were entered. Type 0 shows one dot per digit of the
 * PIN length, filled as digits come in; any other type shows only the entered digits.
 */
public class IndicatorDots extends LinearLayout {

    private int indicatorType = 0;
    private int pinLength = 4;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        initDots(pinLength);
    }

    public void setIndicatorType(int type) {
        indicatorType = type;
        initDots(pinLength);
    }

    void initDots(int length) {
        pinLength = length;
        removeAllViews();
        // Dot size is 14 dp in pixels and each side margin is half of that: at density 2 this
        // gives 28 px dots spaced 28 px apart.
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < length; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
        // A rebuild always starts with no digits filled.
        updateDot(0);
    }

    void updateDot(int filled) {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            // Each call gives every dot a new drawable: filled dots are solid, and the rest get a
            // 2 px ring or become GONE, depending on the type.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            if (i < filled) {
                shape.setColor(Color.parseColor("#333333"));
                dot.setVisibility(VISIBLE);
            } else {
                shape.setColor(Color.TRANSPARENT);
                shape.setStroke(2, Color.parseColor("#333333"));
                dot.setVisibility(indicatorType == 0 ? VISIBLE : GONE);
            }
            dot.setBackground(shape);
        }
    }
}
