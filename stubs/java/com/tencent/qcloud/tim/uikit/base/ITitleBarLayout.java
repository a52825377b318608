// Stand-in for the IM UI kit (TUIKit, as forked by this app): its classes are not served; this one is written from the app's calls.
package com.tencent.qcloud.tim.uikit.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A title bar with a left part (back and a title), a middle title and a right part (a title and an icon). */
public interface ITitleBarLayout {
    void setOnLeftClickListener(View.OnClickListener listener);

    void setOnRightClickListener(View.OnClickListener listener);

    void setTitle(String title, POSITION position);

    LinearLayout getRightGroup();

    ImageView getRightIcon();

    TextView getLeftTitle();

    enum POSITION {
        LEFT,
        MIDDLE,
        RIGHT
    }
}
