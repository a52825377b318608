/*
 * The bar registers itself as its own SeekBar listener and forwards each progress change to at
 * most one OnSeekChangeListener. The constructor enlarges the top padding by the text height, so
 * onDraw has a free band where it paints the current value.
 */
package com.welvaza.uclient.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;

import com.welvaza.uclient.R;

/**
 * SeekBar (0..max, 100 by default) that writes its value above the thumb and reports every
 * change, by the user or by setProgress, with itself as the view.
 */
public class TextSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnSeekChangeListener {
        void onProgressChanged(View seekBar, int progress);
    }

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextHeight;
    private OnSeekChangeListener mListener;

    public TextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.yellow));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // This is the full text height, from ascent (negative) to descent: an ascent of -11.1 and
        // a descent of 2.9 give 14, and the top padding then grows by ceil(14) = 14 px.
        mTextHeight = fm.descent - fm.ascent;
        // Room above the track for the value.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) Math.ceil(mTextHeight), getPaddingRight(), getPaddingBottom());
        // A later call to setOnSeekBarChangeListener on this bar would replace this registration
        // and stop the reports to mListener.
        super.setOnSeekBarChangeListener(this);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x;
        if (getThumb() != null) {
            Rect bounds = getThumb().getBounds();
            // The thumb bounds are relative to the start of the track, so adding the left padding
            // and subtracting the thumb offset puts the thumb centre in view coordinates.
            x = getPaddingLeft() - getThumbOffset() + bounds.centerX();
        } else {
            int track = getWidth() - getPaddingLeft() - getPaddingRight();
            // Without a thumb, x is the progress share of the track: a width of 300 with 10 px
            // padding on each side and progress 50 of 100 gives 10 + 280 * 0.5 = 150. A max of 0
            // keeps x at the left padding.
            x = getPaddingLeft() + (getMax() > 0 ? track * getProgress() / (float) getMax() : 0);
        }
        // The baseline sits one descent above the enlarged top padding, so the text ends just
        // above the track area.
        canvas.drawText(String.valueOf(getProgress()), x, getPaddingTop() - mTextPaint.getFontMetrics().descent, mTextPaint);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mListener != null) {
            mListener.onProgressChanged(this, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
