package com.welvaza.uclient.event;

/**
 * 客户通知出售出租
 */
public class ClientToSaleOrLeaseHouseEvent {
}
