/*
 * Response holder: data carries a size string and a list of VideoBean list entries, each extended
 * with an appointed date string and a time range string.
 */
package com.welvaza.uclient.agent.main.me.bean;

import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.client.main.index.bean.VideoBean;

import java.util.List;

public class WdyyBean extends Data {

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

        public static class ListBean extends VideoBean.DataBean.ListBean {

            private String appointedDateString;
            /**
             * timeRange is one string; this class does not split it into a start and an end.
             */
            private String timeRange;

            public String getAppointedDateString() {
                return appointedDateString;
            }

            public String getTimeRange() {
                return timeRange;
            }
        }
    }
}
