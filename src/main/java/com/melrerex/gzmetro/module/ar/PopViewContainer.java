/*
 * Places an ARPopView label according to the arrow's rotation and reports which screen edge the
 * target lies beyond. rotateChanged stores each rotation. The loop started by draw() turns the
 * latest value into a Rect every few milliseconds and posts to a Handler, whose invalidate makes
 * draw(Canvas) paint the label there. setLocation routes distance updates through a second
 * Handler. stopDraw ends the loop and lets draw() start a new one.
 */
package com.melrerex.gzmetro.module.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.melrerex.gzmetro.define.Display;
import com.melrerex.gzmetro.view.listener.ArrowDirectionChangeListener;
import com.melrerex.gzmetro.view.listener.RotateChangedListener;

import java.lang.ref.WeakReference;

public class PopViewContainer extends FrameLayout implements RotateChangedListener {

    private ARPopView popView;

    private volatile Rect rect;

    private volatile boolean drawing;

    private volatile Thread thread;

    private volatile float rotate;

    private boolean hide;

    private final int centerX = Display.WIDTH_PX / 2;

    /**
     * 箭头方向
     */
    private int direction;

    private ArrowDirectionChangeListener directionListener;

    private double latitude, longitude;

    public PopViewContainer(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Built with no explicit Looper, so both deliver on the thread that creates the container;
     * each holds the container only weakly.
     */
    private Handler handler = new DrawHandler(this);

    private Handler distanceHandler = new DistanceHandler(this);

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
        if (thread != null) {
            return;
        }
        drawing = true;
        thread = new Thread() {
            @Override
            public void run() {
                // The identity check ends an old loop even if draw() starts a new thread after
                // stopDraw before the old one sees drawing turn false.
                while (drawing && PopViewContainer.this.thread == this) {
                    if (popView != null) {

                        drawPopView(popView);

                        // 1：上，2：左，3：右，4：下
                        if (directionListener != null && rect != null) {
                            // Edges are tested bottom, right, left, so a label below the screen
                            // reports 4 even when also off to a side; directionChange runs on this
                            // loop thread, only when the code changes.
                            if (rect.top > Display.HEIGHT_PX) {
                                if (direction != 4) {
                                    direction = 4;
                                    directionListener.directionChange(4);
                                }
                            } else if (rect.left >= Display.WIDTH_PX) {
                                if (direction != 3) {
                                    direction = 3;
                                    directionListener.directionChange(3);
                                }
                            } else if (rect.right < 0) {
                                if (direction != 2) {
                                    direction = 2;
                                    directionListener.directionChange(2);
                                }
                            } else {
                                if (direction != 1) {
                                    direction = 1;
                                    directionListener.directionChange(1);
                                }
                            }
                        }
                    }
                    try {
                        sleep(5);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        thread.start();
    }

    public void stopDraw() {
        drawing = false;
        thread = null;
    }

    /**
     * Runs on the loop thread. It fills a new rect and publishes it whole, and leaves redrawing
     * to the handler.
     */
    private void drawPopView(ARPopView popView) {
        LayoutParams params = (LayoutParams) popView.getLayoutParams();
        if (params == null) {
            return;
        }
        Rect rect = new Rect();
        float rotate = this.rotate;

        // The label's centre moves off the screen centre by half the screen height times
        // tan(rotate); on a 1080×1920 screen, rotate 30 shifts it about 960 × 0.577 ≈ 554 px left,
        // and -30 the same distance right.
        rect.left = (int) (centerX - Display.HEIGHT_PX / 2 * Math.tan(Math.toRadians(rotate))) - popView.getWidth() / 2;
        rect.right = rect.left + params.width;
        // Rotations in (-90, 90) or [270, 360) put the label's bottom a quarter of the screen
        // height from the top; other values move it just below the screen, reported as direction
        // 4.
        if (rotate > -90 && rotate < 90 || rotate >= 270 && rotate < 360) {
            rect.top = Display.HEIGHT_PX / 4 - popView.getHeight();
        } else {
            rect.top = Display.HEIGHT_PX + 1;
        }
        this.rect = rect;

        handler.sendEmptyMessage(0);
    }

    public void setPopView(ARPopView popView) {
        if (popView == null) {
            return;
        }
        if (this.popView != popView) {
            removeView(this.popView);
            this.popView = popView;
            // The label is sized 162 × 72 scaled by density and given a negative left margin equal
            // to its width, so normal layout places it just off the left edge and only
            // draw(Canvas) shows it.
            LayoutParams params = new LayoutParams((int) (162 * Display.DENSITY), (int) (72 * Display.DENSITY));
            this.popView.setLayoutParams(params);
            params.gravity = Gravity.LEFT;
            params.leftMargin = -params.width;
            addView(popView, params);
        }
    }

    public ARPopView getPopView() {
        return this.popView;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (popView != null && !this.hide) {
            // Painted after the children so the label sits on top; ARPopView paints nothing until
            // the loop has produced a rect.
            popView.draw(canvas, rect);
        }
    }

    @Override
    public void rotateChanged(float rotate) {
        this.rotate = rotate;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        // calculate then runs on the handler's thread with the coordinates stored above.
        distanceHandler.sendEmptyMessage(0);
    }

    public void setDirectionListener(ArrowDirectionChangeListener directionListener) {
        this.directionListener = directionListener;
    }

    static class DrawHandler extends Handler {
        private WeakReference<PopViewContainer> view;

        public DrawHandler(PopViewContainer view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            view.get().drawHandle();
        }
    }

    static class DistanceHandler extends Handler {
        private WeakReference<PopViewContainer> view;

        public DistanceHandler(PopViewContainer view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            view.get().distanceHandle();
        }
    }
}
