/*
 * Response holder for one store's detail: data carries a list of agents, a single images string
 * and a shop record. Both nested record types only extend list-entry types from the client index
 * package, so most of their fields come from those classes.
 */
package com.welvaza.uclient.agent.main.find.bean;

import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.client.main.index.bean.AgentSearchBean;
import com.welvaza.uclient.client.main.index.bean.StoreLIstBean;

import java.util.List;

public class StoreDetailBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<AgentListBean> agentList;
        private String images;
        private ShopBean shop;

        public List<AgentListBean> getAgentList() {
            return agentList;
        }

        public String getImages() {
            return images;
        }

        public ShopBean getShop() {
            return shop;
        }

        public static class AgentListBean extends AgentSearchBean.DataBean.ListBean {
        }

        /**
         * ShopBean adds only workTime to the fields it inherits from the store list entry.
         */
        public static class ShopBean extends StoreLIstBean.DataBeanA.ListBean {

            private String workTime;

            public String getWorkTime() {
                return workTime;
            }
        }
    }
}
