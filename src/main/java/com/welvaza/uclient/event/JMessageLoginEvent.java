/*
 * Immutable holder of a single login flag, fixed at construction and read through isLogin.
 */
package com.welvaza.uclient.event;

/**
 * 极光登录的事件
 */
public class JMessageLoginEvent {

    private boolean mLogin;

    public JMessageLoginEvent(boolean login) {
        mLogin = login;
    }

    public boolean isLogin() {
        return mLogin;
    }
}
