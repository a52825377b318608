package com.welvaza.uclient.event;

/**
 * 这是刷新课程列表
 */
public class RefreshCouseListEvent {
}
