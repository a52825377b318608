/*
 * Decodes a GIF into a Movie and drives playback from the clock. Each draw picks the frame for the
 * elapsed time, draws it and asks for the next frame while the view is visible. setMovieResource
 * resets both the movie and the start time, and onMeasure sizes the view from the movie.
 */
package com.welvaza.uclient.chuanglan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF resource (raw or drawable) in a loop, scaled to fit the view and centred.
 */
public class LFGifView extends View {

    private Movie mMovie;
    private long mStart;

    public LFGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie does not draw on a hardware canvas on older systems.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Shows the GIF with this resource id; a resource that is not a GIF leaves the view empty.
     */
    public void setMovieResource(int resId) {
        InputStream in = getResources().openRawResource(resId);
        try {
            mMovie = Movie.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        // Zero marks "not started", so the next draw takes its own time as frame zero.
        mStart = 0;
        // The intrinsic size changes with the movie, so layout is redone as well as drawing.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no movie, the view asks only for its padding.
        int w = mMovie == null ? 0 : mMovie.width();
        int h = mMovie == null ? 0 : mMovie.height();
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero width or height would divide by zero in the scale below.
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStart == 0) {
            mStart = now;
        }
        // A single-frame GIF reports 0, and the 1000 ms fallback keeps the modulo defined. With an
        // 800 ms duration and 2100 ms elapsed, the frame time is 500.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        mMovie.setTime((int) ((now - mStart) % duration));
        float availW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availH = getHeight() - getPaddingTop() - getPaddingBottom();
        // Fits the movie without distortion. A 300x200 area and a 100x100 movie give min(3, 2) =
        // 2, and a left offset of 50 px then centres the 200-wide image.
        float scale = Math.min(availW / mMovie.width(), availH / mMovie.height());
        int save = canvas.save();
        canvas.translate(getPaddingLeft() + (availW - mMovie.width() * scale) / 2,
                getPaddingTop() + (availH - mMovie.height() * scale) / 2);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restoreToCount(save);
        // Frame requests stop while the view is hidden, but mStart is kept, so the next draw
        // continues from the elapsed time.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
