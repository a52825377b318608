/*
 * Clips the layout's own drawing and its children to a rounded path. The path is rebuilt whenever
 * the size, radius or mode changes. updatePath rounds the top corners, the bottom corners, both or
 * neither, and draw() applies the path as a clip around the super draw.
 */
package com.welvaza.uclient.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that clips itself and its children to a rounded rectangle.
 */
public class RoundRectLayout extends RelativeLayout {

    public static final int MODE_NONE = 0;
    public static final int MODE_ALL = 1;
    public static final int MODE_TOP = 2;
    public static final int MODE_BOTTOM = 3;

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private int mRoundMode = MODE_ALL;
    private float mRadius = DpUtil.dp2px(5);

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // draw() is skipped for a ViewGroup without a background unless this is false.
        setWillNotDraw(false);
    }

    //半径，单位 dp
    public void setCornerRadius(int radiusDp) {
        // Rebuilds the path at once from the current size; before layout the width and height are
        // still 0.
        mRadius = DpUtil.dp2px(radiusDp);
        updatePath();
    }

    //MODE_ALL 四个角，MODE_TOP 上边两个角，MODE_BOTTOM 下边两个角，MODE_NONE 不裁剪
    public void setRoundMode(int roundMode) {
        mRoundMode = roundMode;
        updatePath();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath();
    }

    private void updatePath() {
        float r = mRadius;
        // MODE_ALL rounds both edges, MODE_TOP only the top, MODE_BOTTOM only the bottom; any
        // other value, MODE_NONE included, gives square corners.
        float top = mRoundMode == MODE_ALL || mRoundMode == MODE_TOP ? r : 0;
        float bottom = mRoundMode == MODE_ALL || mRoundMode == MODE_BOTTOM ? r : 0;
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        // The radii array holds x,y pairs clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left.
        mPath.addRoundRect(mRect, new float[]{top, top, top, top, bottom, bottom, bottom, bottom}, Path.Direction.CW);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping is skipped with MODE_NONE, and before layout, when the path has no size and
        // clipping to it would hide everything.
        if (mRoundMode == MODE_NONE || getWidth() == 0) {
            super.draw(canvas);
            return;
        }
        // The saved count is restored afterwards so the clip does not carry over to later drawing
        // on this canvas.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
