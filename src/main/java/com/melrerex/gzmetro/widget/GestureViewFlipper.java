/*
 * Shows a fade-animated image carousel. It keeps its own logical image position apart from the
 * child view positions. setGestureViewFlipperCallback builds one or two reusable ImageView
 * children. Each step forward or back, from a horizontal fling or a timer tick, wraps the logical
 * index, loads that image into the child about to appear, flips, and reports the index through
 * changeView. setAnimType starts a Timer whose ticks reach animHandle on the handler's thread, and
 * dealloc stops the timer and empties the children.
 */
package com.melrerex.gzmetro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.util.ImageLoaderUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.math.RandomUtils;

public class GestureViewFlipper extends ViewFlipper {

	public interface GestureViewFlipperCallback {
		public int countOfImage();

		public String getPictureUrl(int index);
		public Bitmap getView(int index);

		public void changeView(int index);

		public void onSingleTapUp();
	}

	/**
	 * Logical image position in 0..countOfImage()-1. It wraps in both directions and is separate
	 * from which child is showing.
	 */
	private int index = 0;
	private GestureViewFlipperCallback listener;
	// 左右方向切换
	private final int FLING_MIN_DISTANCE = 100;
	private final int FLING_MIN_VELOCITY = 100;
	/**
	 * Every image child gets this id. findViewById called on the child itself then returns that
	 * child.
	 */
	private final int IMAGE_VIEW_ID = 100;
	private GestureDetector gestureDetector;
	private TimerTask task;
	private Timer timer;
	/**
	 * Built on the constructing thread, so ticks sent from the Timer's background thread run
	 * animHandle on that thread's looper.
	 */
	private Handler handler = new AnimHandler(this);

	// 自动切换动画部分
	private boolean animEnable;
	private Animation inAnim;
	private Animation outAnim;
	private int animDuration = 1000;
	private int animInterval = 5000;
	private boolean randomEnable;
	private boolean flipEnable;

	public GestureViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The same fade pair serves swipes in both directions and auto play.
		inAnim = AnimationUtils.loadAnimation(context,
				android.R.anim.fade_in);
		outAnim = AnimationUtils.loadAnimation(context,
				android.R.anim.fade_out);
		inAnim.setDuration(animDuration);
		outAnim.setDuration(animDuration);
		inAnim.setInterpolator(new AccelerateInterpolator());
		outAnim.setInterpolator(new AccelerateInterpolator());
		gestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						boolean result;
						// A tap is reported only when a listener with at least one image is set;
						// otherwise the tap is declined.
						if (listener == null
								|| listener.countOfImage() < 1) {
							result = false;
						} else {
							if (listener != null) {
								listener.onSingleTapUp();
							}
							result = super.onSingleTapUp(e);
						}
						return result;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						LoggerFactory.getTraceLogger().debug("touch", "GestureViewFlipper onFling");
						if ((listener != null)
								&& (listener.countOfImage() >= 1)
								&& (flipEnable)
								&& ((e1 != null) && (e2 != null))) {
							// A fling that travels no further sideways than vertically is ignored.
							if (Math.abs(e1.getX() - e2.getX()) <= Math
									.abs(e1.getY() - e2.getY()))
								return false;

							// A leftward move of more than 100 px at more than 100 px/s steps
							// forward. For example, with 3 images and index 2, index wraps to 0;
							// with two children and child 1 showing, next wraps to child 0, which
							// is loaded with image 0 before showNext.
							if ((e1.getX() - e2.getX() > FLING_MIN_DISTANCE)
									&& (Math.abs(velocityX) > FLING_MIN_VELOCITY)) {
								index++;
								if (index >= listener.countOfImage()) {
									index = 0;
								}
								setInAnimation(inAnim);
								setOutAnimation(outAnim);
								int next = indexOfChild(getCurrentView()) + 1;
								if (next >= getChildCount()) {
									next = 0;
								}
								// Loads the new index into the hidden child before the flip, so
								// the two children take turns.
								setPicture(next);
								showNext();
								if (listener != null) {
									listener.changeView(index);
								}
							} else if ((e2.getX() - e1.getX() > FLING_MIN_DISTANCE)
									&& (Math.abs(velocityX) > FLING_MIN_VELOCITY)) {
								// A rightward fling steps back: with 3 images, index 0 becomes 2.
								index--;
								if (index < 0) {
									index = listener.countOfImage() - 1;
								}
								setInAnimation(inAnim);
								setOutAnimation(outAnim);
								int next = indexOfChild(getCurrentView()) - 1;
								if (next < 0) {
									next = getChildCount() - 1;
								}
								setPicture(next);
								showPrevious();
								if (listener != null) {
									listener.changeView(index);
								}
							}
						}
						// Returns false whether or not a flip happened.
						return false;
					}

					@Override
					public boolean onDown(MotionEvent e) {
						// Claiming the down event lets the detector receive the rest of the
						// gesture, so onFling and onSingleTapUp can fire.
						return true;
					}
				});

	}

	public void setAnimEnable(boolean enable) {
		animEnable = enable;
	}

	public void setFlipEnable(boolean enable) {
		flipEnable = enable;
	}

	public void setRandomEnable(boolean enable) {
		randomEnable = enable;
	}

	/**
	 * The new interval takes effect only when setAnimType next schedules the timer. The duration
	 * applies to the next animation at once.
	 */
	public void setAnimTime(int interval, int duration) {
		animInterval = interval;
		animDuration = duration;
		inAnim.setDuration(animDuration);
		outAnim.setDuration(animDuration);
	}

	/**
	 * Starts auto play only with a listener, more than one image and animEnable set. It cancels
	 * any earlier timer first, so at most one runs. The first tick comes after animInterval ms and
	 * then every animInterval ms, 5000 by default.
	 */
	public void setAnimType() {
		if ((listener != null)
				&& (listener.countOfImage() <= 1)) {
			return;
		} else if (!animEnable) {
			return;
		} else if (listener == null) {
			return;
		} else {
			if (task != null) {
				task.cancel();
				task = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			task = new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(0);
				}
			};
			timer.schedule(task, animInterval, animInterval);
		}
	}

	/**
	 * Checks animEnable again, so turning it off stops flipping even while the timer still ticks.
	 * The step matches a forward fling.
	 */
	private void animHandle() {
		if ((animEnable) && (listener != null)
				&& (listener.countOfImage() > 0)) {
			index++;
			if (index >= listener.countOfImage()) {
				index = 0;
			}
			setInAnimation(inAnim);
			setOutAnimation(outAnim);
			int next = indexOfChild(getCurrentView()) + 1;
			if (next >= getChildCount()) {
				next = 0;
			}
			setPicture(next);
			showNext();
			listener.changeView(index);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LoggerFactory.getTraceLogger().debug("touch", "GestureViewFlipper " + event.getAction());
		// All touches go to the detector; its true result on the down event claims the gesture.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Adds a full-size FIT_XY child only when index is below the image count.
	 */
	public void addImageChilds(int index) {
		if ((listener != null)
				&& (listener.countOfImage() - 1 >= index)) {
			FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ImageView imageView = new ImageView(MetroApp.getAppInstance());
			imageView.setBackgroundColor(Color.TRANSPARENT);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(fParams);

			setPicture(imageView, index);

			this.addView(imageView);
			imageView.setId(IMAGE_VIEW_ID);
		}
	}

	/**
	 * Jumps to an image without animation by reloading the showing child; values at or above the
	 * count become 0. The timer is stopped and, with animEnable, restarted, so the next auto flip
	 * waits a full interval.
	 */
	public void setCurrentIndex(int index) {
		if (index >= listener.countOfImage()) {
			index = 0;
		}
		this.index = index;
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		int current = indexOfChild(getCurrentView());
		if (current >= getChildCount()) {
			current = 0;
		}
		ImageView imageView = (ImageView) getChildAt(current).findViewById(
				IMAGE_VIEW_ID);
		BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView
				.getDrawable();
		// Cleared first so the old image does not stay visible while a URL image loads.
		imageView.setImageDrawable(null);
		setPicture(imageView, index);
		if (bitmapDrawable != null) {
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
			}
		}
		if (listener != null) {
			listener.changeView(index);
		}
		if (animEnable) {
			setAnimType();
		}
	}

	public int getCurrentIndex() {
		return index;
	}

	/**
	 * Rebuilds the children for the new callback. With randomEnable and more than one image the
	 * start is random; the second child holds the following image. For example, with 4 images and
	 * start 3, the second child shows (3+1)%4 = 0.
	 */
	public void setGestureViewFlipperCallback(
			GestureViewFlipperCallback listener) {
		this.listener = listener;
		this.removeAllViews();
		if ((this.listener != null)
				&& (this.listener.countOfImage() >= 1)) {
			index = 0;
			if (randomEnable && listener.countOfImage() > 1) {
				index = RandomUtils.nextInt() % listener.countOfImage();
			}
			addImageChilds(index);
			if (listener != null) {
				listener.changeView(index);
			}
			if (listener.countOfImage() > 1) {
				int second = (index + 1) % listener.countOfImage();
				addImageChilds(second);
			}
		}
	}

	/**
	 * Stops the timer, detaches the children's bitmaps and removes every child. Images show again
	 * only after setGestureViewFlipperCallback.
	 */
	public void dealloc() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if ((listener != null)
				&& (listener.countOfImage() > 0)) {
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				if (view != null) {
					ImageView imageView = (ImageView) view
							.findViewById(IMAGE_VIEW_ID);
					BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView
							.getDrawable();
					if (bitmapDrawable != null) {
						Bitmap bitmap = bitmapDrawable.getBitmap();
						if (bitmap != null && !bitmap.isRecycled()) {
							imageView.setImageDrawable(null);
						}
					}
				}
			}
		}
		removeAllViews();
	}

	/**
	 * Loads the image for the field index into the child at position current. A missing child ends
	 * in a caught, printed exception.
	 */
	private void setPicture(int current) {
		try {
			ImageView imageView = (ImageView) getChildAt(current)
					.findViewById(IMAGE_VIEW_ID);
			setPicture(imageView, index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A bitmap from getView is used directly; otherwise the URL for that index is handed to
	 * ImageLoaderUtils. Exceptions are printed and swallowed.
	 */
	private void setPicture(final ImageView imageView, int index) {
		if (imageView == null) {
			return;
		}
		try {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
			Bitmap bitmap = listener.getView(index);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				ImageLoaderUtils.getInstance(MetroApp.getAppInstance()).displayImage(
						listener.getPictureUrl(index), imageView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the flipper weakly, so queued tick messages do not keep it reachable.
	 */
	static class AnimHandler extends Handler {
		private WeakReference<GestureViewFlipper> view;

		public AnimHandler(GestureViewFlipper fragment) {
			view = new WeakReference<GestureViewFlipper>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			view.get().animHandle();
		}
	}

}
