/*
 * Makes an EditText that draws its own content as boxes. It caps input at mLength characters,
 * hides the cursor, turns off long-press and clears the background. onDraw lays out mLength square
 * rounded boxes with one character centred in each. The box at the current text length (the next
 * one to fill) gets the accent colour while focused. onTextChanged redraws on every edit and calls
 * the listener whenever the text reaches full length.
 */
package com.welvaza.uclient.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.welvaza.uclient.R;

/**
 * Code input drawn as one box per character (android:maxLength boxes, 6 if not set). The box to
 * be filled next is highlighted; the listener hears the text each time every box is filled.
 */
public class PasswordInputView extends AppCompatEditText {

    public interface InputListener {
        void onInputComplete(String text);
    }

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final int mLength;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBox = new RectF();
    private final int mNormalColor = Color.parseColor("#E2E2E2");
    private final int mFocusColor;
    private final float mGap;
    private InputListener mListener;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // maxLength is read raw from the android namespace of the XML attributes; a missing, zero
        // or negative value falls back to 6.
        int length = attrs == null ? 6 : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 6);
        mLength = length > 0 ? length : 6;
        // Replaces any filters from XML with only this length cap, so the text can never exceed
        // the box count.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLength)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
        mFocusColor = ContextCompat.getColor(context, R.color.yellow);
        mGap = DpUtil.dp2px(8);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(DpUtil.dp2px(1));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setInputListener(InputListener listener) {
        mListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // mLength is still 0 while the super constructor sets the initial text.
        if (mListener != null && mLength > 0 && text.length() == mLength) {
            // Fires again whenever the text drops below full and is refilled, e.g. deleting and
            // retyping the last character.
            mListener.onInputComplete(text.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each box's side is an equal share of the width left after the gaps, capped by the height
        // so boxes stay square: width 300, 6 boxes and 10 px gaps give (300 - 50) / 6 ≈ 41.7,
        // which a height of 60 does not cap.
        float box = Math.min((width - mGap * (mLength - 1)) / mLength, height);
        if (box <= 0) {
            return;
        }
        // The row of boxes is centred in the view.
        float startX = left + (width - box * mLength - mGap * (mLength - 1)) / 2;
        // The row is centred vertically as well, with any extra height split above and below.
        float startY = top + (height - box) / 2;
        CharSequence text = getText() == null ? "" : getText();
        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.setTextSize(getTextSize());
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Each box is inset by half the stroke so its outline lies fully inside the square.
        float half = mBoxPaint.getStrokeWidth() / 2;
        for (int i = 0; i < mLength; i++) {
            float x = startX + i * (box + mGap);
            mBox.set(x + half, startY + half, x + box - half, startY + box - half);
            // Only the box whose index equals the text length is highlighted; once every box is
            // full, no index matches and none is highlighted.
            mBoxPaint.setColor(i == text.length() && isFocused() ? mFocusColor : mNormalColor);
            canvas.drawRoundRect(mBox, DpUtil.dp2px(4), DpUtil.dp2px(4), mBoxPaint);
            if (i < text.length()) {
                // Characters are drawn as typed, each centred in its box with the baseline shifted
                // by half of ascent plus descent.
                canvas.drawText(String.valueOf(text.charAt(i)), mBox.centerX(),
                        mBox.centerY() - (fm.ascent + fm.descent) / 2, mTextPaint);
            }
        }
    }
}
