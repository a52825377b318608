/*
 * Response holder: data carries a size string and a list of VideoBean list entries, each extended
 * with time, area, price, channel and duration strings.
 */
package com.welvaza.uclient.agent.main.me.bean;

import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.client.main.index.bean.VideoBean;

import java.util.List;

public class WdfkBean extends Data {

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

            private String addtimeString;
            /**
             * Area and price each come as a plain string and an extm string, and this class does
             * not join them.
             */
            private String areaExtmString;
            private String areaString;
            private String channel;
            /**
             * duration is text, so any arithmetic on it needs a parse, and this class fixes no
             * unit for it.
             */
            private String duration;
            private String priceExtmString;
            private String priceString;

            public String getAddtimeString() {
                return addtimeString;
            }

            public String getAreaExtmString() {
                return areaExtmString;
            }

            public String getAreaString() {
                return areaString;
            }

            public String getChannel() {
                return channel;
            }

            public String getDuration() {
                return duration;
            }

            public String getPriceExtmString() {
                return priceExtmString;
            }

            public String getPriceString() {
                return priceString;
            }
        }
    }
}
