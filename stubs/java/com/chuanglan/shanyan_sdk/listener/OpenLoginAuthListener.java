// Stand-in for the ShanYan one-click login SDK's OpenLoginAuthListener: opening of the auth page (1000 = shown).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
