/*
 * Makes a LinearLayout report single taps to a callback through a GestureDetector. Both
 * constructors build the same detector, and onTouchEvent feeds it every event.
 */
package com.melrerex.gzmetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class MyLinearLayout extends LinearLayout {

	public interface LinearLayoutCallback {
		public void onSingleTapUp();
	}
	
	GestureDetector gestureDetector;
	LinearLayoutCallback listener;
	
	public MyLinearLayout(Context context) {
		super(context);
		gestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						boolean result;
						if (listener != null) {
							listener.onSingleTapUp();
							result = true;
						} else {
							result = super.onSingleTapUp(e);
						}
						return result;
					}
				});
	}
	
	public MyLinearLayout(Context context,AttributeSet attrs){
		super(context,attrs);
		gestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						boolean result;
						if (listener != null) {
							listener.onSingleTapUp();
							result = true;
						} else {
							result = super.onSingleTapUp(e);
						}
						return result;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Logs the raw action code, then passes the event to the gesture detector and to LinearLayout.
		// With a listener set the gesture is claimed so that the rest of it arrives here.
		LoggerFactory.getTraceLogger().debug("touch", "GestureLinearLayout " + event.getAction());
		boolean handled = gestureDetector.onTouchEvent(event);
		// super.onTouchEvent is evaluated first, so LinearLayout's own click handling runs on
		// every event.
		boolean result = super.onTouchEvent(event) || handled || listener != null;
		return result;
	}

	/**
	 * Null or a new callback may be set at any time; null makes taps fall back to the default.
	 */
	public void setLinearLayoutCallback(LinearLayoutCallback listener) {
		this.listener = listener;
	}
	
}
