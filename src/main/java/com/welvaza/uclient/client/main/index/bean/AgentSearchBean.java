/*
 * A reply with a page of agents and a size. Its entry type is the base that AgentInfoBean.DataBean
 * and NearAgentBean's entries extend, so a field added here appears in all three.
 */
package com.welvaza.uclient.client.main.index.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class AgentSearchBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * size is read as sent; nothing here ties it to the length of the list.
         */
        private int size;

        public List<ListBean> getList() {
            return list;
        }

        public int getSize() {
            return size;
        }

        /**
         * One agent's identity, company, contact and rating data.
         */
        public static class ListBean {

            private String agentId;
            private String certifyStatus;
            private String companyName;
            private String distance;
            private String experience;
            private String gender;
            private String headerImg;
            private String imAgentId;
            private String mobile;
            private String name;
            /**
             * The only numeric field of the entry; every other value, including distance and
             * experience, is kept as a string.
             */
            private float stars;
            private String vip;

            public String getAgentId() {
                return agentId;
            }

            public String getCertifyStatus() {
                return certifyStatus;
            }

            public String getCompanyName() {
                return companyName;
            }

            public String getDistance() {
                return distance;
            }

            public String getExperience() {
                return experience;
            }

            public String getGender() {
                return gender;
            }

            public String getHeaderImg() {
                return headerImg;
            }

            public String getImAgentId() {
                return imAgentId;
            }

            public String getMobile() {
                return mobile;
            }

            public String getName() {
                return name;
            }

            public float getStars() {
                return stars;
            }

            public String getVip() {
                return vip;
            }
        }
    }
}
