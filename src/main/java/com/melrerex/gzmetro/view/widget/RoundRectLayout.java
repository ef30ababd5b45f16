/*
 * Clips everything the layout draws, its background and its children alike, to a rounded-rect
 * path. The path is rebuilt on every size change, and draw applies it around the whole super.draw
 * call.
 */
package com.melrerex.gzmetro.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose content is clipped to a rectangle with round corners (4dp), e.g. the
 * coloured line-number badges.
 */
public class RoundRectLayout extends RelativeLayout {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundRectLayout(Context context) {
        this(context, null);
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 4dp to pixels using the screen density; at density 3 this is 12px.
        radius = 4 * context.getResources().getDisplayMetrics().density;
        // Clears the will-not-draw flag so the framework calls draw, where the clip is set,
        // instead of drawing only the children.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        // Restores the canvas to its saved state, removing the clip so that views drawn later are
        // not clipped.
        canvas.restoreToCount(save);
    }
}
