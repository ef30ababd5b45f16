/*
 * Positions an ARPopView from the heading angle it receives as a RotateChangedListener. draw()
 * starts a background thread that recomputes the card's rectangle under rectLock about every 5 ms.
 * It reports the screen edge the card lies beyond through ArrowDirectionChangeListener, then posts
 * to DrawHandler, whose invalidate leads to draw(Canvas) painting the card at that rectangle.
 * setLocation posts to DistanceHandler, so the distance label changes on the handler's thread.
 * stopDraw ends the loop.
 */
package com.melrerex.gzmetro.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.view.listener.ArrowDirectionChangeListener;
import com.melrerex.gzmetro.view.listener.RotateChangedListener;

import java.lang.ref.WeakReference;

public class PopViewContainer extends FrameLayout implements RotateChangedListener {

    /**
     * Fixed at construction from the screen width in Define.
     */
    private final int centerX = Define.widthPx / 2;

    private Rect rect;

    private ARPopView popView;
    /**
     * These fields are volatile because the UI thread writes them and the loop thread reads them.
     */
    private volatile boolean drawing;
    private volatile Thread thread;
    private final Object rectLock = new Object();

    private Handler handler;
    private Handler distanceHandler;

    private ArrowDirectionChangeListener directionListener;
    /**
     * Last reported edge: 1 top (in view), 2 left, 3 right, 4 bottom. The listener fires only when
     * this changes.
     */
    private int direction;

    private volatile float rotate;

    private double latitude, longitude;

    private boolean hide;

    public PopViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        handler = new DrawHandler(this);
        distanceHandler = new DistanceHandler(this);
    }

    private void drawHandle() {
        if (popView != null) {
            invalidate();
        }
    }

    private void distanceHandle() {
        if (popView != null) {
            popView.calculate(latitude, longitude);
        }
    }

    public void draw() {

        // A call while a thread runs does nothing. After stopDraw clears thread, the next call
        // starts a fresh one. The old loop also exits because thread no longer equals itself.
        if (thread == null) {
            drawing = true;
            thread = new Thread() {
                public void run() {
                    while (drawing && PopViewContainer.this.thread == this) {
                        if (popView != null) {
                            drawPopView(popView);

                            // The bottom test comes first, so a card behind the user reports 4
                            // even when it is also off to a side.
                            if (directionListener != null && rect != null) {
                                //判断方向
                                if (rect.top > Define.heightPx) {
                                    //底部
                                    if (direction != 4) {
                                        direction = 4;
                                        directionListener.directionChange(4);
                                    }

                                } else if (rect.left >= Define.widthPx) {
                                    //右边
                                    if (direction != 3) {
                                        direction = 3;
                                        directionListener.directionChange(3);
                                    }

                                } else if (rect.right < 0) {
                                    //左边
                                    if (direction != 2) {
                                        direction = 2;
                                        directionListener.directionChange(2);
                                    }
                                } else {
                                    //顶部
                                    if (direction != 1) {
                                        direction = 1;
                                        directionListener.directionChange(1);
                                    }

                                }
                            }
                        }
                        try {
                            // An interruption is ignored; only drawing or a replaced thread ends
                            // the loop.
                            sleep(5);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            };
            thread.start();
        }

    }

    public void stopDraw() {
        drawing = false;
        thread = null;
    }

    private void drawPopView(ARPopView popView) {
        LayoutParams params = (LayoutParams) popView.getLayoutParams();
        if (params == null) {
            return;
        }
        // The angle is read once, so the whole calculation uses one value even if rotateChanged
        // writes meanwhile.
        float rotate = this.rotate;
        synchronized (rectLock) {
            if (rect == null) {
                rect = new Rect();
            }

            // Horizontal offset is half the screen height times tan(rotate), taken from the centre
            // and then moved left by half the card width. At rotate 0 the card is centred. With a
            // 1920 px height and rotate 30, the shift is about 960 × 0.577 ≈ 554 px to the left.
            rect.left = (int) (centerX - (Define.heightPx / 2) * Math.tan(Math.toRadians(rotate)))
                    - popView.getWidth() / 2;
            rect.right = rect.left + params.width;
            // Angles in front place the card's bottom at a quarter of the screen height. Any other
            // angle sets top just past the screen height, so the loop reports edge 4.
            if ((rotate > -90 && rotate < 90) || (rotate >= 270 && rotate < 360)) {
                rect.top = Define.heightPx / 4 - popView.getHeight();

            } else {
                rect.top = Define.heightPx + 1;
            }
        }

        //请求 重绘
        handler.sendEmptyMessage(0);
    }

    public void setPopView(ARPopView popView) {
        // A null view or the current one is ignored; otherwise the old view is replaced.
        if (popView != null && this.popView != popView) {

            removeView(this.popView);

            this.popView = popView;
            // The card is 162 by 72 dp, converted to pixels with Define.DENSITY.
            LayoutParams params = new LayoutParams((int) (162 * Define.DENSITY),
                    (int) (72 * Define.DENSITY));

            this.popView.setLayoutParams(params);

            params.gravity = Gravity.LEFT;
            // A negative left margin equal to the width puts the child's normal layout position
            // fully left of the container. The visible card is the copy painted at rect by
            // draw(Canvas).
            params.leftMargin = -params.width;
            addView(popView, params);

        }
    }

    public ARPopView getPopView() {
        return popView;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        distanceHandler.sendEmptyMessage(0);
    }

    public void setDirectionListener(ArrowDirectionChangeListener directionListener) {
        this.directionListener = directionListener;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // hide only suppresses painting; the thread keeps moving the rect and reporting edges.
        if (popView != null && !hide) {
            synchronized (rectLock) {
                popView.draw(canvas, rect);
            }
        }
    }

    @Override
    public void rotateChanged(float rotate) {
        this.rotate = rotate;
    }

    /**
     * Holds the container through a WeakReference so queued messages do not keep it reachable.
     */
    static class DrawHandler extends Handler {

        private WeakReference<PopViewContainer> view;

        public DrawHandler(PopViewContainer view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {

            PopViewContainer popViewContainer = view.get();
            popViewContainer.drawHandle();
        }
    }

    static class DistanceHandler extends Handler {

        private WeakReference<PopViewContainer> view;

        public DistanceHandler(PopViewContainer view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {

            PopViewContainer popViewContainer = view.get();
            popViewContainer.distanceHandle();
        }
    }

    /**
     * Toggles only the painting in draw(Canvas); rectangle updates and direction reports carry on.
     */
    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
