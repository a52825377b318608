/*
 * Response holder whose data is a single VideoBean list-entry record, not a list.
 */
package com.welvaza.uclient.agent.main.index.bean;

import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.client.main.index.bean.VideoBean;

public class AgentHouseDetailBean extends Data {

    private VideoBean.DataBean.ListBean data;

    public VideoBean.DataBean.ListBean getData() {
        return data;
    }
}
