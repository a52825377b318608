/*
 * Response holder carrying one int percentage, which reads as 0 when nothing sets it because the
 * field has no initializer.
 */
package com.welvaza.uclient.agent.main.index.bean;

import com.welvaza.uclient.bean.Data;

public class AgentViewBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int percentage;

        public int getPercentage() {
            return percentage;
        }
    }
}
