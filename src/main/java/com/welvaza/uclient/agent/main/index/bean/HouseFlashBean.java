/*
 * Response whose data reuses AgentStoresBean's refresh detail record of available times, refresh
 * time and total size, all strings.
 */
package com.welvaza.uclient.agent.main.index.bean;

import com.welvaza.uclient.bean.Data;

public class HouseFlashBean extends Data {

    private AgentStoresBean.DataBean.RefreshDetailBean data;

    public AgentStoresBean.DataBean.RefreshDetailBean getData() {
        return data;
    }
}
