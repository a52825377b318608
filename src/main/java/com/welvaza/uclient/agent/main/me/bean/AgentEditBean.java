/*
 * Adds nothing to Data, so only Data's own fields are read from this response.
 */
package com.welvaza.uclient.agent.main.me.bean;

import com.welvaza.uclient.bean.Data;

public class AgentEditBean extends Data {
}
