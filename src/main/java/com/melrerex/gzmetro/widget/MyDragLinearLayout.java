package com.melrerex.gzmetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 
 * MyDragLinearLayout
 * @category 继承LinearLayout的一个重写布局，用于和DragLayout的交互
 *
 */

public class MyDragLinearLayout extends LinearLayout {

	private DragLayout draglayout;
	
	/**
	 * Instantiates a new my drag linear layout.
	 *
	 * @param context the context
	 */
	public MyDragLinearLayout(Context context) {
		super(context);
	}
	
	public MyDragLinearLayout(Context context,AttributeSet attrs){
		super(context,attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the drag layout is not closed, every touch is taken here so children never get it.
		return draglayout!=null && draglayout.getStatus()!=DragLayout.Status.Close? true :super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While open, all events are consumed and the finger lifting closes it. With no DragLayout
		// this behaves as a plain LinearLayout.
		if(draglayout != null && draglayout.getStatus() != DragLayout.Status.Close){
			if(event.getAction() == MotionEvent.ACTION_UP){
				draglayout.close();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Sets the drag layout.
	 *
	 * @param draglayout the new drag layout
	 */
	public void setDragLayout(DragLayout draglayout){
		this.draglayout = draglayout;
	}

}
