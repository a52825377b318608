package com.welvaza.uclient.record.activity.addword;

import android.graphics.Bitmap;

import com.welvaza.uclient.record.activity.popwin.TCWordParamsInfo;

/**
 * What a TCWordBubbleView shows: its text, the word style and the bubble image of that style.
 */
public class TCBubbleViewParams {
    public String text;
    public Bitmap bubbleBitmap;
    public TCWordParamsInfo wordParamsInfo;

    public static TCBubbleViewParams createDefaultParams(String text) {
        TCBubbleViewParams params = new TCBubbleViewParams();
        params.text = text;
        params.wordParamsInfo = TCWordParamsInfo.createDefault();
        return params;
    }
}
