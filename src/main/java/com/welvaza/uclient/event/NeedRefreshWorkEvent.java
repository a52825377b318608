/*
 * Carries no data; only an empty public constructor is declared.
 */
package com.welvaza.uclient.event;

/**
 * 刷新我的作品
 */
public class NeedRefreshWorkEvent {

    public NeedRefreshWorkEvent() {

    }
}
