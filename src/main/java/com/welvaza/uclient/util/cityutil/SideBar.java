/*
 * The height between the paddings is split into equal cells, one for each entry of LETTERS. onDraw
 * paints each letter centred in its cell, and onTouchEvent maps the finger's y position to a cell
 * index. mChoose holds the cell under the finger and drives both the highlight colour and the
 * decision to report a new letter.
 */
package com.welvaza.uclient.util.cityutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welvaza.uclient.R;

/**
 * Column of letters A..Z and #. Touching or sliding over it reports the letter under the finger
 * and shows it in the TextView given by setTextView until the finger is lifted.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSelectedColor;
    /**
     * -1 means no letter is highlighted. The lift resets mChoose to -1, so the next touch reports
     * its letter again even if it is the same one.
     */
    private int mChoose = -1;
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener mListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectedColor = ContextCompat.getColor(context, R.color.yellow);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? mSelectedColor : Color.parseColor("#666666"));
            float cy = getPaddingTop() + cell * i + cell / 2;
            // Subtracting the mean of ascent and descent moves the baseline so that the middle of
            // the glyph lands on the cell centre cy.
            canvas.drawText(LETTERS[i], x, cy - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        // The cell index comes from the finger's y: with no padding and a height of 540, cells are
        // 20 px, so y = 95 gives index 4, the letter E. A view with no height gives -1.
        int index = cell > 0 ? (int) ((event.getY() - getPaddingTop()) / cell) : -1;
        // Clamping keeps a finger above or below the column, or any negative index, on A or #, so
        // LETTERS is never read out of range.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.GONE);
                }
                invalidate();
                break;
            default:
                // Only a move into a different cell notifies the listener, so sliding within one
                // letter reports it once.
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // The view claims every event, so after the down it keeps receiving the moves and the
        // lift.
        return true;
    }
}
