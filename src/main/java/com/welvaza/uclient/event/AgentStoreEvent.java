package com.welvaza.uclient.event;

/**
 * 经纪人注册了门店
 */
public class AgentStoreEvent {
}
