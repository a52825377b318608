/*
 * Carries no data; only an empty public constructor is declared.
 */
package com.welvaza.uclient.event;

/**
 * 切换了登陆身份
 */
public class NeedGoToUserEvent {

    public NeedGoToUserEvent() {

    }
}
