/*
 * A reply with a page of agents; hasMore tells whether another page exists.
 */
package com.welvaza.uclient.client.main.index.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class NearAgentBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean hasMore;
        private List<ListBean> list;

        public boolean isHasMore() {
            return hasMore;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Each entry has exactly AgentSearchBean's agent fields.
         */
        public static class ListBean extends AgentSearchBean.DataBean.ListBean {
        }
    }
}
