/*
 * Reports single taps on a LinearLayout to an optional callback through a GestureDetector, while
 * LinearLayout still handles touches normally. Both constructors build the same detector, which
 * calls the callback and marks the tap handled when one is set.
 */
package com.melrerex.gzmetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout{
    GestureDetector gestureDetector;
    LinearLayoutCallback listener;

    static public interface LinearLayoutCallback {
	public void   onSingleTapUp();
    }

    public MyLinearLayout(Context context, AttributeSet attrs){
	super(context,attrs);
	gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
	    @Override
	    public boolean onSingleTapUp(MotionEvent e) {
		boolean dealed = false;
		if (listener != null) {
		    listener.onSingleTapUp();
		    dealed = true;
		} else {
		    // Without a callback, the default listener result, false, is returned.
		    dealed = super.onSingleTapUp(e);
		}

		return dealed;
	    }
	});
    }
    public MyLinearLayout(Context context){
	super(context);
	gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
	    @Override
	    public boolean onSingleTapUp(MotionEvent e) {
		boolean dealed = false;
		if (listener != null) {
		    listener.onSingleTapUp();
		    dealed = true;
		} else {
		    dealed = super.onSingleTapUp(e);
		}

		return dealed;
	    }
	});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	Log.d("touch", "GestureLinearLayout " + event.getAction());
	boolean handled = gestureDetector.onTouchEvent(event);
	// The detector runs before super, so it sees each event. Once a callback is set, every touch
	// event is claimed, which keeps the layout receiving the gesture up to the tap.
	return super.onTouchEvent(event) || handled || listener != null;
    }

    public void setLinearLayoutCallback(LinearLayoutCallback listener) {
	this.listener = listener;
    }
}
