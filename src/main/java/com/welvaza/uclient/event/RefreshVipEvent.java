package com.welvaza.uclient.event;

/**
 * 这是更改了会员信息
 */
public class RefreshVipEvent {
}
