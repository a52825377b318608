/*
 * A frame layout that draws thumbnails in equal slots, hosts the range sliders as children, and
 * draws a cursor line above everything. Drawing and seeking read the scale and time from the
 * controller attached through setController. Without a controller, touches are refused, no cursor
 * is drawn and the slot count defaults to ten. setThumbnailData clears the strip, and thumbnails
 * are then appended one by one.
 */
package com.welvaza.uclient.record.activity.videotimeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.welvaza.uclient.util.DpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The clip's time line: its thumbnails side by side with a cursor at the current time. Touching or
 * dragging on it seeks; the range sliders of the subtitles lie on top of it as children.
 */
public class VideoProgressView extends FrameLayout {
    private final List<Bitmap> mThumbnails = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mCursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VideoProgressController mController;
    private int mViewWidth;

    public VideoProgressView(Context context) {
        this(context, null);
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; this turns it on so the thumbnails get drawn.
        setWillNotDraw(false);
        mCursorPaint.setColor(Color.WHITE);
        mCursorPaint.setStrokeWidth(DpUtil.dp2px(2));
    }

    void setController(VideoProgressController controller) {
        mController = controller;
        invalidate();
    }

    public void setViewWidth(int width) {
        mViewWidth = width;
        // The new fixed width takes effect in onMeasure after the relayout.
        requestLayout();
    }

    /**
     * Starts a new thumbnail strip.
     */
    public void setThumbnailData() {
        mThumbnails.clear();
        invalidate();
    }

    public void addThumbnail(Bitmap bitmap) {
        // Null bitmaps are dropped, so the slot indexes stay contiguous.
        if (bitmap != null) {
            mThumbnails.add(bitmap);
            invalidate();
        }
    }

    public void addAllThumbnail(List<Bitmap> bitmaps) {
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                addThumbnail(bitmap);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mViewWidth > 0) {
            // A positive width set here overrides whatever the parent offers; 0 or less keeps the
            // parent's spec.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mViewWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The slot count never drops below the number of thumbnails, so extra thumbnails narrow
        // the slots instead of spilling off. For example, width 600, count 10 and 12 bitmaps give
        // 12 slots of 50px, while 4 bitmaps give 60px slots with the rest left empty.
        int slots = Math.max(mThumbnails.size(), mController == null ? 10 : mController.getThumbnailCount());
        float slotWidth = (float) getWidth() / slots;
        for (int i = 0; i < mThumbnails.size(); i++) {
            canvas.drawBitmap(mThumbnails.get(i), null, new RectF(i * slotWidth, 0, (i + 1) * slotWidth, getHeight()), mPaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The cursor is drawn after the children so it lies above the sliders.
        super.dispatchDraw(canvas);
        if (mController != null) {
            float x = mController.timeToPx(mController.getCurrentTimeMs());
            canvas.drawLine(x, 0, x, getHeight(), mCursorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mController == null) {
            return false;
        }
        // The time is computed for every event, including ones the switch ignores.
        long time = mController.pxToTime(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the touch point is the first seek
            case MotionEvent.ACTION_MOVE:
                mController.seek(time, false);
                return true;
            case MotionEvent.ACTION_UP:
                mController.seek(time, true);
                return true;
        }
        // Other actions, such as cancel, are consumed without a seek.
        return true;
    }
}
