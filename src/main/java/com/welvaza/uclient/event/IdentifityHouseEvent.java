package com.welvaza.uclient.event;

/**
 * 取消创建时已中介的身份创建身份认证房屋
 */
public class IdentifityHouseEvent {
}
