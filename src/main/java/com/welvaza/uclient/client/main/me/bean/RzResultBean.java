/*
 * Response model whose data holds two status strings, agentStatus and certifyStatus; both are
 * text, so a check compares strings.
 */
package com.welvaza.uclient.client.main.me.bean;

import com.welvaza.uclient.bean.Data;

public class RzResultBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String agentStatus;
        private String certifyStatus;

        public String getAgentStatus() {
            return agentStatus;
        }

        public String getCertifyStatus() {
            return certifyStatus;
        }
    }
}
