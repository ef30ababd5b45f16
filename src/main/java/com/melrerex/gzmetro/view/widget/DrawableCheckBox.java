/*
 * Checkbox whose button drawable and its size come from custom XML attributes. The one- and
 * two-argument constructors delegate to the three-argument one, which reads the drawable, width
 * and height. A width or height that is missing stays 0. The drawable is installed with those
 * bounds only when one was given.
 */
package com.melrerex.gzmetro.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.melrerex.gzmetro.R;

public class DrawableCheckBox extends AppCompatCheckBox {
	private int drawableWidth;
	private int drawableHeight;

	public DrawableCheckBox(Context context) {
		this(context, null);
	}

	public DrawableCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawableCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Only attributes present in XML are returned by `getIndex`, so the loop visits just those
		// and the switch ignores others.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableCheckBox);
		int indexCount = typedArray.getIndexCount();
		Drawable drawableLeft = null;

		for (int i = 0; i < indexCount; i++) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
				case R.styleable.DrawableCheckBox_drawable_checked:
					drawableLeft = typedArray.getDrawable(attr);
					break;
				case R.styleable.DrawableCheckBox_drawable_checked_height:
					drawableHeight = typedArray.getDimensionPixelSize(attr, 0);
					break;
				case R.styleable.DrawableCheckBox_drawable_checked_width:
					drawableWidth = typedArray.getDimensionPixelSize(attr, 0);
					break;
			}

		}

		// Recycled after the loop, because the TypedArray must not be read once released.
		typedArray.recycle();

		if (drawableLeft != null) {
			drawableLeft.setBounds(0, 0, drawableWidth, drawableHeight);
			this.setButtonDrawable(drawableLeft);
		}
	}
}
