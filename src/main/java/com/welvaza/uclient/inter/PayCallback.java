/*
 * Payment result callback with separate success and failure calls.
 */
package com.welvaza.uclient.inter;

public interface PayCallback {
    void onSuccess();//成功

    void onFailuer();//失败
}
