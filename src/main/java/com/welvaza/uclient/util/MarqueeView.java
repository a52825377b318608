/*
 * Builds one single-line TextView per string inside a ViewFlipper and lets the flipper cycle
 * through them. Each flip slides the new line up from below while the old line slides out above,
 * over 500 ms, every 3 seconds. setTextArray replaces all content and starts flipping only for
 * more than one line.
 */
package com.welvaza.uclient.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * Shows one line of text at a time; with several lines they scroll up in turn every 3 seconds.
 */
public class MarqueeView extends ViewFlipper {

    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    public void setTextArray(String[] texts) {
        // Stopping and clearing first keeps a previous set's flip timer from running over the new
        // children.
        stopFlipping();
        removeAllViews();
        // Null leaves the view empty; an empty array does the same, since the loop adds nothing.
        if (texts == null) {
            return;
        }
        for (String text : texts) {
            TextView tv = new TextView(getContext());
            tv.setText(text);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // With one line there is nothing to flip to, so it stays still.
        if (texts.length > 1) {
            startFlipping();
        }
    }

    private static Animation slide(float fromY, float toY) {
        // Y values are fractions of the view's own height: the in animation goes from 1 (one
        // height below) to 0, the out animation from 0 to -1 (one height above), and X stays put.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(ANIM_DURATION);
        return anim;
    }
}
