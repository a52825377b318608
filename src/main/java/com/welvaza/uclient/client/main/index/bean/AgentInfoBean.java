/*
 * A reply with one agent: every field of an agent-search entry plus a shop name, a rank experience
 * and an area professor text.
 */
package com.welvaza.uclient.client.main.index.bean;

import com.welvaza.uclient.bean.Data;

public class AgentInfoBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Because of this inheritance, VideoDetailBean and this type share every agent field.
     */
    public static class DataBean extends AgentSearchBean.DataBean.ListBean {

        private String areaProfessorText;
        private String rankExperience;
        private String shopName;

        public String getAreaProfessorText() {
            return areaProfessorText;
        }

        public String getRankExperience() {
            return rankExperience;
        }

        public String getShopName() {
            return shopName;
        }
    }
}
