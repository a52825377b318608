package com.welvaza.uclient.record.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Bar of a recording made of parts: the recorded time out of the maximum is filled, a thin gap
 * marks the end of each finished part.
 */
public class RecordProgressView extends View {
    private final Paint mBgPaint = new Paint();
    private final Paint mProgressPaint = new Paint();
    private final Paint mGapPaint = new Paint();
    /**
     * End time (ms) of each finished part.
     */
    private final ArrayList<Integer> mParts = new ArrayList<>();
    private int mMaxDuration = 1;
    private int mProgress;

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setColor(Color.parseColor("#66000000"));
        mProgressPaint.setColor(Color.parseColor("#FECB3A"));
        mGapPaint.setColor(Color.WHITE);
    }

    public void setMaxDuration(int maxDuration) {
        mMaxDuration = Math.max(1, maxDuration);
        invalidate();
    }

    /**
     * @param progress recorded time in ms, previous parts included
     */
    public void setProgress(int progress) {
        mProgress = Math.min(Math.max(0, progress), mMaxDuration);
        invalidate();
    }

    /**
     * Closes the current part at the present progress.
     */
    public void clipComplete() {
        int last = mParts.isEmpty() ? 0 : mParts.get(mParts.size() - 1);
        if (mProgress > last) {
            mParts.add(mProgress);
            invalidate();
        }
    }

    public void deleteLast() {
        if (!mParts.isEmpty()) {
            mParts.remove(mParts.size() - 1);
        }
        mProgress = mParts.isEmpty() ? 0 : mParts.get(mParts.size() - 1);
        invalidate();
    }

    public void deleteAll() {
        mParts.clear();
        mProgress = 0;
        invalidate();
    }

    public void release() {
        deleteAll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, mBgPaint);
        canvas.drawRect(0, 0, (float) w * mProgress / mMaxDuration, h, mProgressPaint);
        float gap = Math.max(2, h / 3f);
        for (int end : mParts) {
            float x = (float) w * end / mMaxDuration;
            canvas.drawRect(x - gap, 0, x, h, mGapPaint);
        }
    }
}
