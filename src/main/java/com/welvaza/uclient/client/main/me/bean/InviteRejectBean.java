/*
 * Reply carrying no data of its own beyond Data's members.
 */
package com.welvaza.uclient.client.main.me.bean;

import com.welvaza.uclient.bean.Data;

public class InviteRejectBean extends Data {
}
