package com.welvaza.uclient.util;

import android.content.Context;
import android.view.View;

/**
 * 发布成功弹窗: a BecomeAgentDialog whose listener also gets the index of the clicked id in
 * listenedItems. A click dismisses it first.
 */
public class PublishSuccessDialog extends BecomeAgentDialog {

    private final int[] mListenedItems;

    public PublishSuccessDialog(Context context, int layoutResID, int[] listenedItems) {
        super(context, layoutResID, listenedItems);
        mListenedItems = listenedItems;
    }

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(PublishSuccessDialog dialog, View view, int position);
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        super.setOnCenterItemClickListener((dialog, view) -> listener.OnCenterItemClick(this, view, positionOf(view.getId())));
    }

    private int positionOf(int id) {
        for (int i = 0; i < mListenedItems.length; i++) {
            if (mListenedItems[i] == id) {
                return i;
            }
        }
        return -1;
    }
}
