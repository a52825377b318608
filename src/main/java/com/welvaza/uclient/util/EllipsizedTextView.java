/*
 * Shortens text that would exceed a multi-line maxLines with an end ellipsis while keeping its
 * final character visible. setText lays out all but the last character at the current width. If
 * that needs more than mMaxLines lines, the text is ellipsized to the summed width of those lines
 * minus 100 pixels, and the kept character is appended. Because the width is zero before layout,
 * onSizeChanged runs setText again once a real width arrives.
 */
package com.welvaza.uclient.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class EllipsizedTextView extends AppCompatTextView {
    /** 文本显示的最大行数 */
    private int mMaxLines;

    public EllipsizedTextView(Context context) {
        this(context,null);
    }

    public EllipsizedTextView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public EllipsizedTextView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        // Reads android:maxLines from XML; when absent it defaults to 1, which leaves the custom
        // shortening off.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines},defStyleAttr,0);
        mMaxLines = ta.getInteger(0, 1);
        ta.recycle();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Skipped for null or empty text, a limit of one line or unlimited, and before the view
        // has a width.
        if (text != null && text.length() > 0 && mMaxLines != Integer.MAX_VALUE && mMaxLines > 1 && getWidth() != 0) {
            CharSequence last = text.subSequence(text.length() - 1, text.length());
            CharSequence body = text.subSequence(0, text.length() - 1);
            int availWidth = getWidth();
            StaticLayout staticLayout = new StaticLayout(
                    body,
                    getPaint(),//paint,包含文本字体信息等
                    availWidth,//StaticLayout的宽度
                    Layout.Alignment.ALIGN_NORMAL,//文本的排列
                    1.0f,//行间距倍数
                    0.0f,//行间距额外增加的高度
                    false //是否包括行距的底部
            );
            float linesWidth = 0;
            for(int i=0; i<mMaxLines; ++i) {
                linesWidth += staticLayout.getLineWidth(i);
            }
            if (staticLayout.getLineCount() > mMaxLines){
                if (staticLayout.getLineWidth(0) > 2){
                    //自带一行省略点。
                    float maxLineWidth = linesWidth - 100;
                    text = TextUtils.concat(TextUtils.ellipsize(text, getPaint(), maxLineWidth, TextUtils.TruncateAt.END), last);
                }
            }
        }
        super.setText(text, type);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && oldw != w) {
            setText(getText());
        }
    }

    @Override
    public int getMaxLines() {
        return mMaxLines;
    }

    @Override
    public void setMaxLines(int maxlines) {
        // Keeps mMaxLines in step with the base limit so later setText calls use it; current text
        // is not reshaped until the next setText or width change.
        super.setMaxLines(maxlines);
        mMaxLines = maxlines;
    }

}
