/*
 * Draws one bitmap through a matrix that scales it, rotates it and then moves its middle to
 * (centerX, centerY), and uses that same matrix to place the frame and handles, to test touches
 * and to report bounds. ACTION_DOWN picks a mode by hit order (delete handle, rotate handle, image
 * body) and records a baseline. ACTION_MOVE then shifts the centre or recomputes rotation and
 * scale from that baseline. ACTION_UP reports delete and edit taps, or any rotate drag, to the
 * listener. Handles show only once the parent TCLayerViewGroup has marked this view selected.
 */
package com.welvaza.uclient.record.activity.addword;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.welvaza.uclient.util.DpUtil;

/**
 * An image laid over the video that the user moves with a finger, rotates and scales with the
 * bottom-right handle and deletes with the top-left handle. It fills its TCLayerViewGroup and
 * draws the image around (centerX, centerY); the handles show while it is selected and editable.
 * It also carries the time span (ms) in which it shows in the video.
 */
public class TCLayerOperationView extends View {
    /**
     * A mode is set on ACTION_DOWN and reset to MODE_NONE on ACTION_UP or ACTION_CANCEL.
     */
    private static final int MODE_NONE = 0, MODE_MOVE = 1, MODE_ROTATE = 2, MODE_DELETE = 3;

    private Bitmap mBitmap;
    private float mCenterX, mCenterY;
    private float mRotate;
    /**
     * Only a rotate-handle drag keeps this within 0.3..5; setImageScale stores any value.
     */
    private float mScale = 1f;
    /**
     * Stored as given; nothing checks that start comes before end.
     */
    private long mStartTime, mEndTime;
    private boolean mEditable = true;
    private IOperationViewClickListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mHandleRadius = DpUtil.dp2px(10);
    /**
     * Finger travel up to this distance between down and up still counts as a tap.
     */
    private final int mTouchSlop;

    private int mMode = MODE_NONE;
    private float mDownX, mDownY, mLastX, mLastY;
    /**
     * Captured on ACTION_DOWN, so a rotate drag sets rotation and scale from the gesture's start
     * rather than adding up small steps.
     */
    private float mStartRotate, mStartScale, mStartAngle, mStartDistance;

    public interface IOperationViewClickListener {
        void onDeleteClick();

        void onEditClick();

        void onRotateClick();
    }

    public TCLayerOperationView(Context context) {
        this(context, null);
    }

    public TCLayerOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(DpUtil.dp2px(1));
        mFramePaint.setColor(Color.WHITE);
        mHandlePaint.setStrokeWidth(DpUtil.dp2px(2));
    }

    protected void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void setIOperationViewClickListener(IOperationViewClickListener listener) {
        mListener = listener;
    }

    public void setStartTime(long startTime, long endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        invalidate();
    }

    public void setCenterX(float x) {
        mCenterX = x;
        invalidate();
    }

    public void setCenterY(float y) {
        mCenterY = y;
        invalidate();
    }

    public float getCenterX() {
        return mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public void setImageRotate(float degrees) {
        mRotate = degrees;
        invalidate();
    }

    public float getImageRotate() {
        return mRotate;
    }

    public void setImageScale(float scale) {
        mScale = scale;
        invalidate();
    }

    public float getImageScale() {
        return mScale;
    }

    /**
     * The image as it shows: scaled and rotated.
     */
    public Bitmap getRotateBitmap() {
        if (mBitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Same scale and rotation as imageMatrix() but without the move; createBitmap sizes the
        // result to the transformed box, so a 100x50 image at scale 2 turned 90° comes out about
        // 100x200, a new bitmap on each call.
        matrix.postScale(mScale, mScale);
        matrix.postRotate(mRotate);
        return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
    }

    /**
     * Left edge of getRotateBitmap() in this view.
     */
    public int getImageX() {
        // imageBounds() is the axis-aligned box around the turned image, so it matches the left
        // edge of getRotateBitmap(); the cast truncates toward zero.
        return (int) imageBounds().left;
    }

    public int getImageY() {
        return (int) imageBounds().top;
    }

    public int getImageWidth() {
        return (int) imageBounds().width();
    }

    private Matrix imageMatrix() {
        Matrix matrix = new Matrix();
        // Scale and rotate about the image's own middle first, then translate; moving first would
        // make the rotation swing around the view's origin.
        matrix.postScale(mScale, mScale);
        matrix.postRotate(mRotate);
        matrix.postTranslate(mCenterX, mCenterY);
        return matrix;
    }

    private RectF imageBounds() {
        RectF rect = new RectF();
        // With no bitmap the rect stays empty and maps to the single point (centerX, centerY), so
        // width is 0.
        if (mBitmap != null) {
            rect.set(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f, mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
        }
        // Example: a 100x50 image, scale 1, 90°, centre (200,300) gives (-25,-50,25,50) after
        // turning and (175,250,225,350) after the move, so getImageX() is 175 and getImageWidth()
        // is 50.
        imageMatrix().mapRect(rect);
        return rect;
    }

    /**
     * Corners of the image in this view: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        // Needs a bitmap; onDraw and onTouchEvent return early when it is null.
        float hw = mBitmap.getWidth() / 2f, hh = mBitmap.getHeight() / 2f;
        // Points 0-1 (top-left) carry the delete handle and points 4-5 (bottom-right) the rotate
        // handle.
        float[] pts = {-hw, -hh, hw, -hh, hw, hh, -hw, hh};
        imageMatrix().mapPoints(pts);
        return pts;
    }

    private boolean showHandles() {
        return mEditable && isSelected();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        // Only the bitmap is drawn under the matrix; the frame and handles use the already mapped
        // corners, so the discs stay round and the same size at any scale or angle.
        canvas.save();
        canvas.concat(imageMatrix());
        canvas.drawBitmap(mBitmap, -mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f, mPaint);
        canvas.restore();
        if (!showHandles()) {
            return;
        }
        float[] c = corners();
        for (int i = 0; i < 4; i++) {
            // j wraps from 3 back to 0 to close the frame.
            int j = (i + 1) % 4;
            canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], mFramePaint);
        }
        float r = mHandleRadius;
        // Delete handle: red disc with a cross.
        mHandlePaint.setStyle(Paint.Style.FILL);
        mHandlePaint.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], r, mHandlePaint);
        mHandlePaint.setColor(Color.WHITE);
        float d = r / 2;
        canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, mHandlePaint);
        canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, mHandlePaint);
        // Rotate handle: blue disc with a ring.
        mHandlePaint.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], r, mHandlePaint);
        // The paint is left in STROKE style; the next draw sets FILL again before the delete disc.
        mHandlePaint.setStyle(Paint.Style.STROKE);
        mHandlePaint.setColor(Color.WHITE);
        canvas.drawCircle(c[4], c[5], d, mHandlePaint);
    }

    private boolean inImage(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back into the image's own centred space turns the hit test into a
        // plain rectangle check at any angle or scale.
        imageMatrix().invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return Math.abs(p[0]) <= mBitmap.getWidth() / 2f && Math.abs(p[1]) <= mBitmap.getHeight() / 2f;
    }

    private boolean near(float x, float y, float px, float py) {
        // Handles take touches within 1.5 times their drawn radius.
        return Math.hypot(x - px, y - py) <= mHandleRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEditable || mBitmap == null) {
            // Refusing ACTION_DOWN lets the parent offer the touch to the views beneath.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Handles are checked before the body, so where a handle overlaps the image the
                // handle wins.
                if (showHandles() && near(x, y, c[0], c[1])) {
                    mMode = MODE_DELETE;
                } else if (showHandles() && near(x, y, c[4], c[5])) {
                    mMode = MODE_ROTATE;
                } else if (inImage(x, y)) {
                    mMode = MODE_MOVE;
                } else {
                    // A touch outside the image goes to the next view in the parent.
                    return false;
                }
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mStartRotate = mRotate;
                mStartScale = mScale;
                mStartAngle = (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
                // At least 1 px, so the later scale division never divides by zero.
                mStartDistance = (float) Math.max(1, Math.hypot(x - mCenterX, y - mCenterY));
                // The parent selects this view and clears the others, so a first tap on an
                // unselected image is a move or edit and its handles appear afterwards.
                if (getParent() instanceof TCLayerViewGroup) {
                    ((TCLayerViewGroup) getParent()).selectOperationView(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_MOVE) {
                    // Shifts by the step since the last event, so the image follows the finger.
                    mCenterX += x - mLastX;
                    mCenterY += y - mLastY;
                } else if (mMode == MODE_ROTATE) {
                    float angle = (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
                    // Example: baseline 0°, finger pressed at 45° from the centre and now at 90°
                    // gives a rotation of 45°.
                    mRotate = mStartRotate + angle - mStartAngle;
                    // Example: scale 1 with the finger pressed 100 px from the centre, now 150 px
                    // away, gives 1.5; at 600 px it would be 6 and is held to 5.
                    float scale = mStartScale * (float) Math.hypot(x - mCenterX, y - mCenterY) / mStartDistance;
                    mScale = Math.max(0.3f, Math.min(5f, scale));
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Only the distance from down to up counts, so a drag that returns near its start
                // is still a tap.
                boolean moved = Math.hypot(x - mDownX, y - mDownY) > mTouchSlop;
                int mode = mMode;
                mMode = MODE_NONE;
                if (mListener != null) {
                    // Delete and edit fire only for taps, while rotate fires after any
                    // rotate-handle gesture.
                    if (mode == MODE_DELETE && !moved) {
                        mListener.onDeleteClick();
                    } else if (mode == MODE_ROTATE) {
                        mListener.onRotateClick();
                    } else if (mode == MODE_MOVE && !moved) {
                        mListener.onEditClick();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the mode without telling the listener.
                mMode = MODE_NONE;
                return true;
        }
        return true;
    }
}
