/*
 * Turns TCBubbleViewParams into a single bitmap, text drawn over the optionally stretched bubble
 * image, and passes it to the base view as its image. Moving, rotating, scaling, hit testing and
 * handles then all work on that bitmap. Each setBubbleParams call with non-null params builds a
 * new bitmap.
 */
package com.welvaza.uclient.record.activity.addword;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.welvaza.uclient.util.DpUtil;

/**
 * A subtitle: the params' text in the chosen colour, drawn over the bubble image when the style
 * has one.
 */
public class TCWordBubbleView extends TCLayerOperationView {
    private TCBubbleViewParams mParams;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TCWordBubbleView(Context context) {
        this(context, null);
    }

    public TCWordBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text is 18dp with a black shadow of radius 3 offset by 1 px right and down.
        mTextPaint.setTextSize(DpUtil.dp2px(18));
        mTextPaint.setShadowLayer(3, 1, 1, Color.BLACK);
    }

    /**
     * Redraws the subtitle from the params; null only detaches them and keeps the picture.
     */
    public void setBubbleParams(TCBubbleViewParams params) {
        mParams = params;
        if (params != null) {
            setImageBitmap(drawBubble(params));
        }
    }

    public TCBubbleViewParams getBubbleParams() {
        return mParams;
    }

    private Bitmap drawBubble(TCBubbleViewParams params) {
        // Null text is drawn as empty, giving a bitmap of padding only.
        String text = params.text == null ? "" : params.text;
        // Without a word style the text is white.
        mTextPaint.setColor(params.wordParamsInfo != null ? params.wordParamsInfo.getTextColor() : Color.WHITE);
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), bounds);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // 16dp padding keeps text inside the bubble image; bare text gets 4dp.
        int pad = DpUtil.dp2px(params.bubbleBitmap != null ? 16 : 4);
        // Width comes from the text's advance and height from ascent to descent, so the height
        // depends on the font rather than on the glyphs. For example, text 100 px wide with 4dp
        // padding at 2 px per dp gives 116 px.
        int width = (int) Math.ceil(mTextPaint.measureText(text)) + 2 * pad;
        int height = (int) Math.ceil(fm.descent - fm.ascent) + 2 * pad;
        // createBitmap refuses a zero size, so each side is at least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (params.bubbleBitmap != null) {
            // A null source rect stretches the whole bubble image over the full bitmap.
            canvas.drawBitmap(params.bubbleBitmap, null, new Rect(0, 0, width, height), null);
        }
        // The baseline sits at pad minus the negative ascent, so the tallest glyphs start pad
        // pixels from the top.
        canvas.drawText(text, pad, pad - fm.ascent, mTextPaint);
        return bitmap;
    }
}
