package com.welvaza.uclient.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A loading dialog (DialogUitl's dialog_loading) that closes itself after TIMEOUT_MS if no reply
 * dismisses it first.
 */
public class LoadingDialogUtils {

    private static final long TIMEOUT_MS = 15000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeout = this::dismissLoadProgress;
    private Dialog mDialog;

    public LoadingDialogUtils(Context context) {
        mContext = context;
    }

    public void showLoadProgress(String msg) {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        dismissLoadProgress();
        mDialog = DialogUitl.loadingDialog(mContext, msg);
        mDialog.show();
        mHandler.postDelayed(mTimeout, TIMEOUT_MS);
    }

    public void dismissLoadProgress() {
        mHandler.removeCallbacks(mTimeout);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * Drops the pending timeout and the dialog, for a page going away.
     */
    public void removeRunable() {
        dismissLoadProgress();
    }
}
