// Stand-in for the IM UI kit (TUIKit, as forked by this app): its classes are not served; this one is written from the app's calls.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;

/** The kit's long-press popup list; the app uses it only to convert sizes. */
public class PopupList {
    private final Context mContext;

    public PopupList(Context context) {
        mContext = context;
    }

    public int dp2px(float value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
