/*
 * Draws one time span over the time line and lets the user drag either end of it. Start and
 * duration are kept in milliseconds, and all pixel positions come from the controller's timeToPx
 * and pxToTime. Nothing is drawn and no touch is taken until init supplies a controller. The down
 * event picks a handle; each later move or up event clamps that end, redraws, and passes the
 * handle's time to the controller's seek, with the up event marked as finished.
 */
package com.welvaza.uclient.record.activity.videotimeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welvaza.uclient.util.DpUtil;

/**
 * The time span of one subtitle on the time line, with a handle at each end. Dragging a handle
 * moves that end (within 0 and the maximum duration, keeping a minimum length) and seeks the
 * preview to it through the controller. The span is highlighted while it is being edited.
 */
public class RangeSliderViewContainer extends View {
    /**
     * Shortest span a drag may leave, in milliseconds.
     */
    private static final long MIN_DURATION_MS = 500;
    private static final int DRAG_NONE = 0, DRAG_LEFT = 1, DRAG_RIGHT = 2;

    private VideoProgressController mController;
    private long mStartTimeMs;
    private long mDurationMs;
    private long mMaxDurationMs;
    /**
     * Selects the yellow fill instead of the dim white one. It is true from creation until
     * setEditComplete, and true again once a handle is grabbed.
     */
    private boolean mEditing = true;
    private int mDrag = DRAG_NONE;
    private final Paint mRangePaint = new Paint();
    private final Paint mHandlePaint = new Paint();
    /**
     * Width of each drawn handle. A touch counts as hitting a handle within 1.5 times this
     * distance of either end.
     */
    private final float mHandleWidth = DpUtil.dp2px(8);

    public RangeSliderViewContainer(Context context) {
        this(context, null);
    }

    public RangeSliderViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandlePaint.setColor(Color.parseColor("#FECB3A"));
    }

    public void init(VideoProgressController controller, long startTimeMs, long durationMs, long maxDurationMs) {
        mController = controller;
        mMaxDurationMs = maxDurationMs;
        mStartTimeMs = Math.max(0, startTimeMs);
        // Clamps the duration so the span ends no later than maxDurationMs. For example, start
        // 8000, duration 5000 and max 10000 give 2000, and a start beyond max gives 0.
        mDurationMs = Math.max(0, Math.min(durationMs, maxDurationMs - mStartTimeMs));
        invalidate();
    }

    /**
     * Ends the editing of this span; it stays draggable and lights up again when dragged.
     */
    public void setEditComplete() {
        mEditing = false;
        invalidate();
    }

    private float leftX() {
        return mController.timeToPx(mStartTimeMs);
    }

    private float rightX() {
        return mController.timeToPx(mStartTimeMs + mDurationMs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mController == null) {
            return;
        }
        float l = leftX(), r = rightX(), h = getHeight();
        // The fill colour is chosen at each draw, so a change to mEditing shows on the next
        // invalidate.
        mRangePaint.setColor(mEditing ? Color.parseColor("#88FECB3A") : Color.parseColor("#55FFFFFF"));
        canvas.drawRect(l, 0, r, h, mRangePaint);
        canvas.drawRect(l, 0, l + mHandleWidth, h, mHandlePaint);
        canvas.drawRect(r - mHandleWidth, 0, r, h, mHandlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mController == null) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float l = leftX(), r = rightX();
                // The right handle is taken only when the touch is also on the right half of the
                // span, so it wins only there when the hit zones overlap. For example, with handle
                // 8px (zone 12px), l=100 and r=110, x=104 is within both zones but left of the 105
                // midpoint, so the left handle is taken.
                if (Math.abs(x - r) <= mHandleWidth * 1.5f && x >= (l + r) / 2) {
                    mDrag = DRAG_RIGHT;
                } else if (Math.abs(x - l) <= mHandleWidth * 1.5f) {
                    mDrag = DRAG_LEFT;
                } else {
                    // Touches away from both handles are refused, so the time line underneath
                    // receives them.
                    return false;
                }
                mEditing = true;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                long end = mStartTimeMs + mDurationMs;
                long time = mController.pxToTime(x);
                long handleTime;
                if (mDrag == DRAG_LEFT) {
                    // Keeps the new start at or above 0 and at least MIN_DURATION_MS before the
                    // fixed end. For example, end 3000 with the finger at 2800 gives start 2500
                    // and duration 500.
                    long start = Math.max(0, Math.min(time, end - MIN_DURATION_MS));
                    mDurationMs = end - start;
                    mStartTimeMs = start;
                    handleTime = start;
                } else if (mDrag == DRAG_RIGHT) {
                    // Keeps the end at least MIN_DURATION_MS after the start and no later than
                    // mMaxDurationMs.
                    end = Math.min(mMaxDurationMs, Math.max(time, mStartTimeMs + MIN_DURATION_MS));
                    mDurationMs = end - mStartTimeMs;
                    handleTime = end;
                } else {
                    // A move or up event with no handle grabbed is refused.
                    return false;
                }
                invalidate();
                boolean finished = event.getActionMasked() == MotionEvent.ACTION_UP;
                if (finished) {
                    // Reset before the seek so the next gesture starts with no handle selected.
                    mDrag = DRAG_NONE;
                }
                mController.seek(handleTime, finished);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the handle without seeking, and the span keeps its last dragged
                // values.
                mDrag = DRAG_NONE;
                return true;
        }
        return true;
    }
}
