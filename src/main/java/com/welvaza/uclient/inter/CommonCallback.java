/*
 * Generic result callback whose loading-dialog hooks default to no dialog, shown never.
 */
package com.welvaza.uclient.inter;

import android.app.Dialog;

public abstract  class CommonCallback<T> {
    /**
     * 回调的方法
     * @param t
     */
    public abstract void callback(T t);


    public Dialog createLoadingDialog() {
        return null;
    }

    public boolean showLoadingDialog() {
        return false;
    }
}
