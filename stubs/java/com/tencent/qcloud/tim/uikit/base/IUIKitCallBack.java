// Stand-in for the IM UI kit (TUIKit, as forked by this app): its classes are not served; this one is written from the app's calls.
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
