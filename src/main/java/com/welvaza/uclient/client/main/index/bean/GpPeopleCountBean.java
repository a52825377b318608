/*
 * A reply with a list of entries plus a total.
 */
package com.welvaza.uclient.client.main.index.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class GpPeopleCountBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * total is a string sent alongside the list and is not computed from it, so it can differ
         * from the list's size.
         */
        private String total;

        public List<ListBean> getList() {
            return list;
        }

        public String getTotal() {
            return total;
        }

        /**
         * Each entry holds a house name and an add time, both strings.
         */
        public static class ListBean {

            private String addTime;
            private String houseName;

            public String getAddTime() {
                return addTime;
            }

            public String getHouseName() {
                return houseName;
            }
        }
    }
}
