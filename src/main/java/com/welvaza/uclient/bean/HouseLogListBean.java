/*
 * A reply carrying a list of log entries.
 */
package com.welvaza.uclient.bean;

import java.util.List;

public class HouseLogListBean extends Data {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Each entry is an add time, an events icon and a remark, all kept as strings.
     */
    public static class DataBean {

        private String addTime;
        private String eventsIcon;
        private String remark;

        public String getAddTime() {
            return addTime;
        }

        public String getEventsIcon() {
            return eventsIcon;
        }

        public String getRemark() {
            return remark;
        }
    }
}
