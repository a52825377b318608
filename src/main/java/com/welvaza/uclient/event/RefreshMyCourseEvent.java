package com.welvaza.uclient.event;

/**
 * 刷新我的课程
 */
public class RefreshMyCourseEvent {
}
