/*
 * Shows a rotating picture carousel by refilling a few ImageView children as a logical index
 * moves. setGestureViewFlipperCallback adds one child, or two when there is more than one image,
 * so any number of images cycles through those views. The callback supplies the image count and,
 * for each index, a Bitmap or, failing that, a URL for Universal Image Loader; it must be set
 * first because most methods read it. Auto-play uses a Timer whose task posts to AnimHandler, so
 * animHandle runs on the handler's thread. Horizontal flings step the index forward or back, and
 * dealloc stops the timer and clears the children.
 */
package com.melrerex.gzmetro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ViewFlipper;

import com.melrerex.gzmetro.MetroApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.math.RandomUtils;

public class GestureViewFlipper extends ViewFlipper{
    private GestureDetector gestureDetector;							
    /**
     * Both this travel in pixels and the fling speed below must be exceeded for a fling to change
     * the picture.
     */
    private final int FLING_MIN_DISTANCE = 100;						
    private final int FLING_MIN_VELOCITY = 100;						
    /**
     * Every image child gets this id. Lookups call findViewById on a child, which returns the
     * child itself when its id matches.
     */
    private final int IMAGE_VIEW_ID = 100;									
    /**
     * Logical position of the shown image, from 0 to countOfImage()-1. It is kept apart from the
     * child position inside the flipper.
     */
    private int index = 0;												

    private boolean flipEnable;										
    private boolean randomEnable;										
    private boolean animEnable;										
    private GestureViewFlipperCallback listener;					
    private TimerTask task;											
    private Timer timer;												
    /**
     * Timer ticks arrive on a background thread. This handler, bound to the Looper of the thread
     * that built the flipper, moves them back to that thread.
     */
    private Handler handler = new AnimHandler(this);

    /**
     * Fade length and auto-play period, in milliseconds. The constructor applies animDuration to
     * both animations, and setAnimTime changes both values.
     */
    private int animDuration = 1000;									
    private int animInterval = 5000;									
    private Animation inAnim;											
    private Animation outAnim;											

    /**
     * 委托，数据源
     */
    public interface GestureViewFlipperCallback {

	public int countOfImage();												// 图像的数量

	public Bitmap getView(int index);									// 获取指定索引的图像视图

	public void changeView(int index);									// 通知界面层，切换了图像

	public void onSingleTapUp();

	public String getPictureUrl(int index);
    }

    /**
     * 构造方法
     */
    public GestureViewFlipper(final Context context, AttributeSet attr){
	super(context, attr);
	inAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
	outAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
	inAnim.setDuration(animDuration);		// 播放时间
	outAnim.setDuration(animDuration);		// 播放时间
	inAnim.setInterpolator(new AccelerateInterpolator());
	outAnim.setInterpolator(new AccelerateInterpolator());
	// onTouchEvent hands every event to this detector. GestureListener returns true from onDown so
	// that the later fling and tap events of the same gesture are delivered.
	gestureDetector = new GestureDetector(new GestureListener());
    }

    /**
     * 设置是否允许切换到动画状态
     */
    public void setAnimEnable(boolean enable){   animEnable = enable;   }

    /**
     * 设置是否允许手势切换图像
     */
    public void setFlipEnable(boolean enable){  flipEnable = enable;    }

    /**
     * 设置是否允许随机化索引
     */
    public void setRandomEnable(boolean enable) {   randomEnable = enable; }

    /**
     * 动画时间
     */
    public void setAnimTime(int interval, int duration){
	animInterval = interval;
	animDuration = duration;

	inAnim.setDuration(animDuration);		// 播放时间
	outAnim.setDuration(animDuration);		// 播放时间
    }

    /**
     * 设置动画为自动播放状态
     */
    public void setAnimType() {
	// Auto-play needs a callback, at least two images and animEnable. Otherwise any timer already
	// running is left as it is.
	if (listener == null || listener.countOfImage() <=1 || !animEnable) return;

	// The old task and timer are cancelled first, so repeated calls never leave two timers driving
	// the flipper.
	if(task != null){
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

	// The first tick comes after one interval and then repeats every interval. With the default
	// 5000 ms, the picture changes every five seconds.
	timer.schedule(task, animInterval, animInterval);
    }
    /**
     * 自动播放时切换到下一张图像
     */
    private void animHandle() {
	if (!animEnable || listener == null || listener.countOfImage() <= 0) return;

	// Advances the logical index with wraparound, so with 3 images index 2 becomes 0.
	index++;
	if (index >= listener.countOfImage()) {
	    index = 0;
	}


	setInAnimation(inAnim);
	setOutAnimation(outAnim);
	// Picks the child after the current one, wrapping to 0; with two children this alternates 0,
	// 1, 0. That child is filled before showNext, so the view that fades in already holds the new
	// picture.
	int childIndex = indexOfChild(getCurrentView()) + 1;
	if (childIndex >= getChildCount()) {
	    childIndex = 0;
	}
	setPicture(childIndex);
	showNext();
	listener.changeView(index);
    }

    /**
     * 触摸事件交给手势检测器处理
     */
    public boolean onTouchEvent(MotionEvent event) {
	Log.d("touch", "GestureViewFlipper " + event.getAction());
	// The result is true at least for the down event, because onDown returns true, which keeps
	// this view receiving the rest of the gesture.
	return gestureDetector.onTouchEvent(event);
    }

    /**
     * 手势的委托接口
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

	public boolean onDown(MotionEvent event) {
	    return true;
	}

	public boolean onSingleTapUp(MotionEvent event) {
	    if (listener == null || listener.countOfImage() < 1) return false;

	    if (listener != null) {
		listener.onSingleTapUp();
	    }
	    return super.onSingleTapUp(event);
	}

	public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {

	    Log.d("touch", "GestureViewFlipper onFling");

	    if (listener == null || listener.countOfImage() < 1) return false;
	    if (!flipEnable) return false;
	    if (start == null || end == null) return false;

	    // Only mostly horizontal gestures count. A drag of 150 px left and 40 px down qualifies,
	    // while 80 px left and 120 px down is ignored.
	    if (Math.abs(start.getX() - end.getX()) > Math.abs(start.getY() - end.getY()) ) {

		// A positive start-minus-end X over 100 means the finger moved left, which shows the next
		// image.
		if (start.getX() - end.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {

		    // Fling left
		    index++;
		    if (index >= listener.countOfImage()) {
			index = 0;
		    }
		    setInAnimation(inAnim);
		    setOutAnimation(outAnim);

		    int childIndex = indexOfChild(getCurrentView()) + 1;
		    if (childIndex >= getChildCount()) {
			childIndex = 0;
		    }
		    setPicture(childIndex);
		    showNext();
		    if (listener != null) {
			listener.changeView(index);
		    }

		} else if (end.getX() - start.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {

		    // Fling right
		    index--;
		    // Stepping back from 0 wraps to the last image.
		    if (index < 0) {
			index = listener.countOfImage() - 1;
		    }
		    setInAnimation(inAnim);
		    setOutAnimation(outAnim);

		    // Mirrors the forward case: the previous child, wrapping to the last one, is filled
		    // before showPrevious reveals it.
		    int childIndex = indexOfChild(getCurrentView()) - 1;
		    if (childIndex < 0) {
			childIndex = getChildCount() - 1;
		    }
		    setPicture(childIndex);
		    showPrevious();
		    if (listener != null) {
			listener.changeView(index);
		    }
		}
	    }
	    // Returns false even after switching, so the fling is not reported as consumed.
	    return false;
	}

    }

    /**
     * 添加一组图像到容器控件内
     */
    public void addImageChilds(int index) {
	// Ignores indexes past the last image. Each call appends one full-size, transparent ImageView
	// filled through setPicture.
	if (listener == null || listener.countOfImage() - 1 < index) return;

	FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
		FrameLayout.LayoutParams.FILL_PARENT,
		FrameLayout.LayoutParams.FILL_PARENT);
	ImageView imageView = new ImageView(MetroApp.getInstance());

	imageView.setBackgroundColor(Color.TRANSPARENT);
	imageView.setScaleType(ScaleType.FIT_XY);
	imageView.setLayoutParams(fParams);
	setPicture(imageView, index);
	addView(imageView);
	imageView.setId(IMAGE_VIEW_ID);
    }

    /**
     * 设置当前指定索引，动画播放的开始时间由此索引开始计算
     */
    public void setCurrentIndex(int index) {

	// Needs the callback set first, since countOfImage is called with no null check. An index past
	// the end wraps to 0.
	if (index >= listener.countOfImage()) {
	    index = 0;
	}
	this.index = index;

	// Stops auto-play so the interval restarts from this index. setAnimType at the end schedules a
	// fresh timer when animEnable is set.
	if (task != null) {
	    task.cancel();
	    task = null;
	}

	if (timer != null) {
	    timer.cancel();
	    timer = null;
	}

	int childIndex = indexOfChild(getCurrentView());
	if (childIndex >= getChildCount()) {
	    childIndex = 0;
	}

	// Reloads the currently showing child in place, with no animation, so it displays the
	// requested image.
	ImageView imageView = (ImageView)getChildAt(childIndex).findViewById(IMAGE_VIEW_ID);
	BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();

	imageView.setImageDrawable(null);
	setPicture(imageView, index);

	if (drawable != null) {
	    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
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
     * 委托，数据源
     */
    public void setGestureViewFlipperCallback(GestureViewFlipperCallback listener) {
	this.listener = listener;

	// 清除所有元素
	removeAllViews();

	if (listener == null || listener.countOfImage() < 1) {
	    return;
	}

	// Starts at image 0 unless randomEnable picks the start. For example, a random 17 with 5
	// images gives index 2.
	index = 0;

	// 索引随机
	if (randomEnable && listener.countOfImage() > 1) {
	    index = RandomUtils.nextInt() % listener.countOfImage();
	}

	// Child 0 gets the shown image, and with more than one image child 1 is preloaded with the
	// next one. With 3 images starting at index 2, the children hold images 2 and 0.
	addImageChilds(index);			// 显示当前图像
	if (null != listener) {
	    listener.changeView(index);
	}

	// 动画图像
	if (listener.countOfImage() > 1) {
	    addImageChilds((index + 1) % listener.countOfImage());
	}
    }

    /**
     * 释放内存
     */
    public void dealloc() {
	// The timer is stopped before teardown so it posts no further ticks.
	if (task != null) {
	    task.cancel();
	    task = null;
	}

	if (timer != null) {
	    timer.cancel();
	    timer = null;
	}

	if (listener != null && listener.countOfImage() > 0) {

	    // Clears each child's drawable before the children are removed; the bitmaps are detached,
	    // not recycled.
	    for (int i = 0; i < getChildCount(); i++) {
		View view = getChildAt(i);
		if(view != null){
		    ImageView imageView = (ImageView) view.findViewById(IMAGE_VIEW_ID);
		    BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
		    if (drawable != null) {
			Bitmap bitmap = drawable.getBitmap();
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
     * 加载图片
     */
    private void setPicture(int childIndex) {

	// Fills the child at childIndex with the image at the current logical index. A missing child
	// or other failure is logged and ignored.
	try {
	    ImageView imageView = (ImageView) getChildAt(childIndex).findViewById(IMAGE_VIEW_ID);
	    setPicture(imageView, index);
	}
	catch(Exception e) {
	    e.printStackTrace();
	}

    }

    /**
     *	加载图片
     */
    private void setPicture(ImageView imageView, int index) {
	if (imageView != null) {
	    try {
		BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();

		// A ready Bitmap from the callback wins. Only when it is null does the URL go to Universal
		// Image Loader, which loads into the view asynchronously.
		Bitmap bitmap = listener.getView(index);
		if (bitmap != null) {
		    imageView.setImageBitmap(bitmap);
		}
		else {
		    ImageLoader.getInstance().displayImage(listener.getPictureUrl(index), imageView);
		}
	    }
	    catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * 定时切换图像的消息处理
     */
    static class AnimHandler extends Handler {

	/**
	 * Held weakly so a pending message does not keep a discarded flipper alive.
	 */
	private WeakReference<GestureViewFlipper> view;

	public AnimHandler(GestureViewFlipper view) {
	    this.view = new WeakReference<GestureViewFlipper>(view);
	}

	public void handleMessage(Message msg) {
	    view.get().animHandle();
	}
    }
}
