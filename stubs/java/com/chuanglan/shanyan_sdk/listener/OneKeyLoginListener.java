// Stand-in for the ShanYan one-click login SDK's OneKeyLoginListener: the user's action on the auth page (1000 = login, result {"token":...}).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
