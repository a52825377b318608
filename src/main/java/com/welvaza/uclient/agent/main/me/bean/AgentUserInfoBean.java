/*
 * Response holder whose data extends AgentInfoBean's record with aid, city id and name,
 * coordinates and a WeChat account, all strings.
 */
package com.welvaza.uclient.agent.main.me.bean;

import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.client.main.index.bean.AgentInfoBean;

public class AgentUserInfoBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends AgentInfoBean.DataBean {

        private String aid;
        private String cityId;
        private String cityName;
        /**
         * lat and lng are strings, so building a map position from them needs Double.parseDouble,
         * which throws on empty or non-numeric text.
         */
        private String lat;
        private String lng;
        private String wechatAccount;

        public String getAid() {
            return aid;
        }

        public String getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getWechatAccount() {
            return wechatAccount;
        }
    }
}
