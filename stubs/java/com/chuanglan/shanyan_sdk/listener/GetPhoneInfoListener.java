// Stand-in for the ShanYan one-click login SDK's GetPhoneInfoListener: pre-fetch of the SIM's number (1022 = one-click login available).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
