/*
 * Caps the height a ListView may take: the constructor reads a maximum height from its styled
 * attributes into mMaxHeight, and onMeasure turns that cap into an AT_MOST height spec before the
 * normal ListView measuring runs.
 */
package com.melrerex.gzmetro.module.StationInfo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.Display;

public class ConstraintHeightListView extends ListView {

    /**
     * Stays 100 unless the attribute at index 0 of the styleable is present, in which case it
     * holds that dimension in pixels, or -1 if the value cannot be read as a dimension.
     */
    private float mMaxHeight = 100;//至多需要多高


    public ConstraintHeightListView(Context context) {
        this(context, null);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConstraintHeightListView,
                defStyleAttr, 0);
        int n = a.getIndexCount();

        for(int i=0;i<n;i++){
            int attr = a.getIndex(i);
            switch (attr)
            {
                case 0: //最高高度，高于此则强制设定高度为此值
                    mMaxHeight = a.getDimension(attr,-1);
                    break;
            }

        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureSpec = MeasureSpec.getSize(heightMeasureSpec);
        // Exactly -8 caps at 80% of Display.HEIGHT_PX, e.g. 2000 px gives AT_MOST 1600, and the
        // cap applies only when the parent offers at least that much.
        if (mMaxHeight == -8){
            if (Display.HEIGHT_PX * 8/10 <= measureSpec){
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Display.HEIGHT_PX*8/10, MeasureSpec.AT_MOST);
            }
        }else if (mMaxHeight <= measureSpec && mMaxHeight > -1) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Float.valueOf(mMaxHeight).intValue(), MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
