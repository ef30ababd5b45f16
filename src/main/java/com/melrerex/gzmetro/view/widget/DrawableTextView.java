/*
 * Text view that takes up to four compound drawables and one shared width and height from custom
 * XML attributes. Every drawable set is given bounds of that same size. The drawables are kept in
 * fields, so they can be hidden with `clearDrawables` and shown again with `setDrawableVisable`.
 * `setDrawableRight` replaces only the right drawable.
 */
package com.melrerex.gzmetro.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrerex.gzmetro.R;

import net.quaviro.secluded.MetroHelp;

public class DrawableTextView extends AppCompatTextView {
	private int drawableWidth;
	private int drawableHeight;

	private Drawable drawableLeft = null;
	private Drawable drawableTop = null;
	private Drawable drawableRight = null;
	private Drawable drawableBottom = null;

	public DrawableTextView(Context context) {
		this(context, null);
	}

	public DrawableTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
		int indexCount = typedArray.getIndexCount();
		// Only attributes present in XML are visited; a missing width or height leaves the field
		// at 0, giving zero-size bounds.
		for (int i = 0; i < indexCount; i++) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
				case R.styleable.DrawableTextView_drawable_bottom:
					drawableBottom = typedArray.getDrawable(attr);
					break;
				case R.styleable.DrawableTextView_drawable_height:
					drawableHeight = typedArray.getDimensionPixelSize(attr, 0);
					break;
				case R.styleable.DrawableTextView_drawable_left:
					drawableLeft = typedArray.getDrawable(attr);
					break;
				case R.styleable.DrawableTextView_drawable_right:
					drawableRight = typedArray.getDrawable(attr);
					break;
				case R.styleable.DrawableTextView_drawable_top:
					drawableTop = typedArray.getDrawable(attr);
					break;
				case R.styleable.DrawableTextView_drawable_width:
					drawableWidth = typedArray.getDimensionPixelSize(attr, 0);
					break;
			}
		}
		typedArray.recycle();

		if (drawableLeft != null) {
			drawableLeft.setBounds(0, 0, drawableWidth, drawableHeight);
		}
		if (drawableRight != null) {
			drawableRight.setBounds(0, 0, drawableWidth, drawableHeight);
		}
		if (drawableTop != null) {
			drawableTop.setBounds(0, 0, drawableWidth, drawableHeight);
		}
		if (drawableBottom != null) {
			drawableBottom.setBounds(0, 0, drawableWidth, drawableHeight);
		}
		// `setCompoundDrawables` uses the bounds set above and does not measure the drawables
		// itself, which is why bounds are set first.
		setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
	}

	/**
	 * Passes `MetroHelp.DEFAULT_VALUE` for all four sides while leaving the stored fields
	 * untouched, so `setDrawableVisable` can restore them.
	 */
	public void clearDrawables() {
		setCompoundDrawables((Drawable) MetroHelp.DEFAULT_VALUE,
				(Drawable) MetroHelp.DEFAULT_VALUE,
				(Drawable) MetroHelp.DEFAULT_VALUE,
				(Drawable) MetroHelp.DEFAULT_VALUE);
	}

	public void setDrawableVisable() {
		// Reapplies the drawables kept from the constructor or the last `setDrawableRight` call.
		setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
	}

	public void setDrawableRight(Drawable drawableRight) {
		this.drawableRight = drawableRight;
		// Uses the size read from XML, so the new right drawable matches the other sides; a null
		// argument removes the right drawable.
		if (drawableRight != null) {
			drawableRight.setBounds(0, 0, drawableWidth, drawableHeight);
		}
		setCompoundDrawables(drawableLeft, drawableTop, this.drawableRight, drawableBottom);
	}

}
