/*
 * Response holder: data carries a size string and a list of records with time, cate, type, price
 * range, position, IM user id, mobile, nickname and header image. Unlike the sibling lists, these
 * records do not extend the VideoBean entry, so the ten fields declared here are all each record
 * has.
 */
package com.welvaza.uclient.agent.main.me.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class WdqkBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        private String size;

        public List<ListBean> getList() {
            return list;
        }

        public String getSize() {
            return size;
        }

        public static class ListBean {

            private String addTimeString;
            private String cate;
            private String imUserId;
            /**
             * minPrice and maxPrice are strings, so checking that min does not exceed max needs
             * numeric parsing: compared as text, "900" sorts after "1000".
             */
            private String maxPrice;
            private String minPrice;
            private String mobile;
            private String nickname;
            private String positionName;
            private String type;
            private String userHeaderImg;

            public String getAddTimeString() {
                return addTimeString;
            }

            public String getCate() {
                return cate;
            }

            public String getImUserId() {
                return imUserId;
            }

            public String getMaxPrice() {
                return maxPrice;
            }

            public String getMinPrice() {
                return minPrice;
            }

            public String getMobile() {
                return mobile;
            }

            public String getNickname() {
                return nickname;
            }

            public String getPositionName() {
                return positionName;
            }

            public String getType() {
                return type;
            }

            public String getUserHeaderImg() {
                return userHeaderImg;
            }
        }
    }
}
