/*
 * VideoView whose measured size is either the width and height given to setMeasure or, while
 * either value is zero or negative, a square as wide as the width the parent offers. setMeasure
 * only stores the pair and does not request a layout, so the new size shows on the next measure
 * pass.
 */
package com.welvaza.uclient.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

    private Context mContext;
    private int width;
    private int height;

    public CustomVideoView(Context context) {
        super(context);
        mContext = context;
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getSize reads the size from the spec whatever its mode; for example, an offered width of
        // 1080 with no stored pair gives a 1080 x 1080 view.
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);

        int finalWidth;
        int finalHeight;
        // use the size set through setMeasure, otherwise a square of the measured width
        if ( width > 0 && height > 0){

            finalWidth = width;
            finalHeight = height;
        }else{

            finalWidth = measuredWidth;
            finalHeight = measuredWidth;
        }
        setMeasuredDimension(finalWidth, finalHeight);
    }

    public void setMeasure(int width, int height){
        this.width = width;
        this.height = height;
    }
}
