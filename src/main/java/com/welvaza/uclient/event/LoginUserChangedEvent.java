/*
 * Immutable holder of one uid string, set once in the constructor.
 */
package com.welvaza.uclient.event;

/**
 * 登陆用户变化了
 */
public class LoginUserChangedEvent {
    private String mUid;

    public LoginUserChangedEvent(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }
}
