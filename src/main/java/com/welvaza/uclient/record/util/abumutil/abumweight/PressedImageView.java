/*
 * An image view that shrinks while pressed: every pressed-state change sets both X and Y scale, to
 * scaleSize when pressed and back to 1.0 when released.
 */
package com.welvaza.uclient.record.util.abumutil.abumweight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class PressedImageView extends AppCompatImageView{

    /**
     * Scale used while pressed; 0.97 shrinks the view by 3 percent in each direction.
     */
    private float scaleSize = 0.97F;


    public PressedImageView(Context context) {
        super(context);
    }

    public PressedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        if (isPressed()) {
            setScaleX(scaleSize);
            setScaleY(scaleSize);
        } else {
            setScaleX(1.0F);
            setScaleY(1.0F);
        }
    }

    /**
     * Takes effect on the next pressed-state change, so a view that is already pressed keeps its
     * old scale until then.
     */
    public void setScaleSize(float scale){
        scaleSize = scale;
    }
}
