/*
 * Carries a certification status and a vip value, both strings, inside data, on top of Data's own
 * fields.
 */
package com.welvaza.uclient.agent.main.find.bean;

import com.welvaza.uclient.bean.Data;

public class AgentStatuBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String certifyStatus;
        private String vip;

        public String getCertifyStatus() {
            return certifyStatus;
        }

        public String getVip() {
            return vip;
        }
    }
}
