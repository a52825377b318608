/*
 * Carries no data; only an empty public constructor is declared.
 */
package com.welvaza.uclient.event;

/**
 * 刷新我的收藏
 */
public class NeedRefreshCollection {

    public NeedRefreshCollection() {

    }
}
