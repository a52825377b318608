package com.welvaza.uclient.event;

/**
 * 刷新我喜欢的视频
 */
public class NeedRefreshLikeEvent {

}
