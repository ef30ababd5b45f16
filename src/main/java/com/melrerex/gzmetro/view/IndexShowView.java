/*
 * Draws a row of page dots for a swipeable screen: onMeasure sizes the view from the dot count,
 * and onDraw centres the dots, painting the one at curIndex white and the rest gray.
 */
package com.melrerex.gzmetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.melrerex.gzmetro.define.Define;

/**
 * 滑动时导航图标
 */
public class IndexShowView extends View {
	
	private final float radius = 5;
	private int width;
	private int height;
	private Paint paint;
	private int count;
	private int curIndex;
	
	public IndexShowView(Context context, int count) {
		super(context);
		this.count = count;
		curIndex = 0;
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width grows by 25 units per dot and height is a fixed 45 units, both scaled by
        // Define.DENSITY; the dots themselves are spaced in unscaled pixels by onDraw.
        width =  (int) (count*25* Define.DENSITY);
        height = (int) (45*Define.DENSITY);
        setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Dots sit radius*radius = 25 px apart, centred on width/2: count 4 gives offsets -37.5,
		// -12.5, 12.5 and 37.5, while count 3 gives -25, 0 and 25.
		for (int i = 1; i <= count; i++) {
			float x;
			if (count%2 == 0) {
				float value = ((i - count/2 > 0 ? 
						(Math.abs(i - count/2) - 1) : 
							Math.abs(i - count/2)) * radius + radius / 2) * radius * (i > count/2 ? 1 : -1);
				x = width/2 + value;
			} else {
				float value = ((Math.abs(i - count/2 - 1)) * radius) * radius * (i > (count/2 + 1) ? 1 : -1);
				x = width/2 + value;
			}
			if(i - 1 == this.curIndex) {
				paint.setColor(Color.WHITE);
			}else {
				paint.setColor(Color.GRAY);
			}
			canvas.drawCircle(x, height/2, radius, paint);
		}
	}
	
	/**
	 * 设置当前滑动的Index
	 * 
	 * @param index
	 */
	public void setCurIndex(int index) {
		// Only stores the zero-based index; onDraw compares it with i - 1 on its next draw pass.
		this.curIndex = index;
	}

}
