/*
 * Response holder for the agent's own page: data carries authority config entries, an agent detail
 * record, a rushTickets string, a service IM user id and a views percentage. The config entries
 * and the detail record each extend a shared client type and add one field.
 */
package com.welvaza.uclient.agent.main.me.bean;

import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.client.main.index.bean.AgentInfoBean;
import com.welvaza.uclient.client.main.me.bean.MarketBean;

import java.util.List;

public class AgentMeBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<AuthorityConfigsBean> authorityConfigs;
        private DetailBean detail;
        private String rushTickets;
        private String serviceImUserId;
        private ViewsPercentageBean viewsPercentage;

        public List<AuthorityConfigsBean> getAuthorityConfigs() {
            return authorityConfigs;
        }

        public DetailBean getDetail() {
            return detail;
        }

        public String getRushTickets() {
            return rushTickets;
        }

        public String getServiceImUserId() {
            return serviceImUserId;
        }

        public ViewsPercentageBean getViewsPercentage() {
            return viewsPercentage;
        }

        public static class AuthorityConfigsBean extends MarketBean.DataBean.NavsBean {

            /**
             * disable is an int with no initializer, so an entry that never sets it reads as 0.
             */
            private int disable;

            public int getDisable() {
                return disable;
            }
        }

        public static class DetailBean extends AgentInfoBean.DataBean {

            private String expireDate;

            public String getExpireDate() {
                return expireDate;
            }
        }

        /**
         * percentage is text here, while AgentViewBean keeps its percentage as an int, so the two
         * cannot be compared without a parse.
         */
        public static class ViewsPercentageBean {

            private String percentage;

            public String getPercentage() {
                return percentage;
            }
        }
    }
}
