package com.welvaza.uclient.event;

/**
 * 经纪人个人中心的删除视频的监听
 */
public class AgentHouseVideoDeleteEvent {
}
