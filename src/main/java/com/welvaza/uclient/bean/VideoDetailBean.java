/*
 * Has exactly the shape of AgentInfoBean; only the type name differs.
 */
package com.welvaza.uclient.bean;

import com.welvaza.uclient.client.main.index.bean.AgentInfoBean;

public class VideoDetailBean extends AgentInfoBean {
}
