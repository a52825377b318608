/*
 * Builds its whole layout in code: a white vertical panel with the message on top and a full-width
 * button below. mTvMsg is the only view kept, so setMsg can change the text after construction.
 */
package com.welvaza.uclient.chuanglan.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.chuanglan.listener.OcrAlertDialogListener;
import com.welvaza.uclient.util.DpUtil;

/**
 * Message with one confirm button; it cannot be cancelled, so the flow goes on only through the
 * button, which dismisses the dialog and tells the listener.
 */
public class OcrAlertDialog extends Dialog {

    private final TextView mTvMsg;

    public OcrAlertDialog(Context context, String msg, OcrAlertDialogListener listener) {
        super(context, R.style.MyDialog);
        setCancelable(false);
        // One 20 dp value serves as both the panel padding and the gap above the button.
        int pad = DpUtil.dp2px(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        // Keeps a short message from producing a narrow dialog.
        root.setMinimumWidth(DpUtil.dp2px(260));

        mTvMsg = new TextView(context);
        mTvMsg.setGravity(Gravity.CENTER);
        mTvMsg.setTextColor(Color.parseColor("#333333"));
        mTvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTvMsg.setText(msg);
        // Full width with centred gravity keeps every line of a long message centred in the panel.
        root.addView(mTvMsg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button confirm = new Button(context);
        confirm.setText("确定");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        root.addView(confirm, lp);
        // The dialog is already dismissed when the listener runs; with a null listener, the button
        // just closes it.
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        setContentView(root);
    }

    public void setMsg(String msg) {
        mTvMsg.setText(msg);
    }
}
