/*
 * Response holder with two string settings in data, houseConnected and inviteUserBonus; any
 * numeric use of either needs a parse first.
 */
package com.welvaza.uclient.agent.main.index.bean;

import com.welvaza.uclient.bean.Data;

public class InviteConfigBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String houseConnected;
        private String inviteUserBonus;

        public String getHouseConnected() {
            return houseConnected;
        }

        public String getInviteUserBonus() {
            return inviteUserBonus;
        }
    }
}
