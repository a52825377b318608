/*
 * Names the same response shape as ClientHouseDetailBean and adds no fields.
 */
package com.welvaza.uclient.agent.main.index.bean;

import com.welvaza.uclient.bean.ClientHouseDetailBean;

public class AgentHouseAndAreaDetailBean extends ClientHouseDetailBean {
}
