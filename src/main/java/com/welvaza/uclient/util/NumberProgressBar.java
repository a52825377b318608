/*
 * Draws a thin horizontal bar split into a filled part, the percentage text, then the unfilled
 * part. The width left after the text and two gaps is the bar space, which the progress divides
 * between the two segments. onMeasure asks for the height of the text or the bar, whichever is
 * taller. onDraw places the three pieces left to right, centred vertically.
 */
package com.welvaza.uclient.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.welvaza.uclient.R;

/**
 * Horizontal progress bar (0..100) with the percentage written where the filled part ends.
 */
public class NumberProgressBar extends View {

    private static final int MAX = 100;

    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarHeight;
    private final float mGap;
    private int mProgress;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int accent = ContextCompat.getColor(context, R.color.yellow);
        // Fixed pixel sizes from DpUtil: the bar is 2 dp thick, with a 4 dp gap on each side of
        // the text.
        mBarHeight = DpUtil.dp2px(2);
        mGap = DpUtil.dp2px(4);
        mReachedPaint.setColor(accent);
        mReachedPaint.setStrokeWidth(mBarHeight);
        mUnreachedPaint.setColor(Color.parseColor("#E2E2E2"));
        mUnreachedPaint.setStrokeWidth(mBarHeight);
        mTextPaint.setColor(accent);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The content height is the taller of text line height and bar thickness, rounded up; the
        // width falls back to the suggested minimum unless the parent fixes it.
        int content = (int) Math.ceil(Math.max(fm.descent - fm.ascent, mBarHeight));
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(content + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The bar space excludes the text and both gaps so all pieces fit: 300 px wide with 30 px
        // text and 8 px gaps leaves 254 px.
        float barSpace = right - left - textWidth - 2 * mGap;
        if (barSpace <= 0) {
            return;
        }
        // With 254 px of bar space at 40%, the filled part ends 101.6 px past left.
        float reachedEnd = left + barSpace * mProgress / MAX;
        // At 0 the filled line is skipped and the text starts at left, with no leading gap.
        if (mProgress > 0) {
            canvas.drawLine(left, cy, reachedEnd, cy, mReachedPaint);
        }
        float textStart = mProgress > 0 ? reachedEnd + mGap : left;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.drawText(text, textStart, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
        // The unfilled line starts one gap after the text; at 100 this equals right exactly (left
        // + barSpace + 2 gaps + text width), so no unfilled line is drawn.
        float unreachedStart = textStart + textWidth + mGap;
        if (unreachedStart < right) {
            canvas.drawLine(unreachedStart, cy, right, cy, mUnreachedPaint);
        }
    }
}
