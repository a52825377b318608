package com.welvaza.uclient.util;

import android.content.Context;
import android.view.View;

/**
 * 实名认证等确认弹窗. It is a BecomeAgentDialog without tips text: 80% of the screen wide, and a
 * click on any listened id dismisses it, then reaches the listener.
 */
public class SMRZDialog extends BecomeAgentDialog {

    public SMRZDialog(Context context, int layoutResID, int[] listenedItems) {
        super(context, layoutResID, listenedItems);
    }

    /**
     * Listener typed with this dialog; it is a BecomeAgentDialog listener, so
     * setOnCenterItemClickListener takes it as well as a two-argument lambda.
     */
    public interface OnCenterItemClickListener extends BecomeAgentDialog.OnCenterItemClickListener {
        void OnCenterItemClick(SMRZDialog dialog, View view);

        @Override
        default void OnCenterItemClick(BecomeAgentDialog dialog, View view) {
            OnCenterItemClick((SMRZDialog) dialog, view);
        }
    }
}
