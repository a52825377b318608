package com.welvaza.uclient.record.activity.addword;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Makes subtitle views sized to fill the TCLayerViewGroup they are added to.
 */
public class TCWordBubbleViewFactory {

    public static TCWordBubbleView newOperationView(Context context) {
        TCWordBubbleView view = new TCWordBubbleView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
