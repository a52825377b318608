/*
 * Response model whose data holds a list of date choices, a list of houses, a mobile string and a
 * list of time ranges. The fields have no initializers and no getter substitutes a default, so an
 * unset value reads as null.
 */
package com.welvaza.uclient.client.main.index.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class YykfBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<DateListBean> dateList;
        private List<HouseListBean> houseList;
        private String mobile;
        private List<TimeRangeList> timeRangeList;

        public List<DateListBean> getDateList() {
            return dateList;
        }

        public List<HouseListBean> getHouseList() {
            return houseList;
        }

        public String getMobile() {
            return mobile;
        }

        public List<TimeRangeList> getTimeRangeList() {
            return timeRangeList;
        }

        public static class DateListBean {

            private String key;
            private String text;
            private String value;

            public String getKey() {
                return key;
            }

            public String getText() {
                return text;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * Adds nothing, so a house row is a VideoBean.DataBean.ListBean and can be passed wherever
         * one is accepted.
         */
        public static class HouseListBean extends VideoBean.DataBean.ListBean {
        }

        /**
         * A time range has the key, text and value of a date entry plus the int available.
         */
        public static class TimeRangeList extends DateListBean {

            private int available;

            public int getAvailable() {
                return available;
            }
        }
    }
}
