package com.welvaza.uclient.chuanglan.listener;

import android.view.View;

/**
 * Told when the confirm button of OcrAlertDialog is pressed.
 */
public interface OcrAlertDialogListener {
    void onClick(View view);
}
