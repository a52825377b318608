/*
 * Paged response holder: data carries a list of VideoBean list entries, a size string, an int
 * totalPage and an extm block that wraps refresh details. All refresh detail values are strings.
 */
package com.welvaza.uclient.agent.main.index.bean;

import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.client.main.index.bean.VideoBean;

import java.util.List;

public class AgentStoresBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ExtmBean extm;
        private List<VideoBean.DataBean.ListBean> list;
        /**
         * size is text while totalPage is an int, so comparing the two needs a parse first.
         */
        private String size;
        /**
         * totalPage has no initializer, so it reads as 0 when nothing sets it.
         */
        private int totalPage;

        public ExtmBean getExtm() {
            return extm;
        }

        public List<VideoBean.DataBean.ListBean> getList() {
            return list;
        }

        public String getSize() {
            return size;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public static class ExtmBean {

            private RefreshDetailBean refreshDetail;

            public RefreshDetailBean getRefreshDetail() {
                return refreshDetail;
            }
        }

        /**
         * HouseFlashBean reuses this record as its whole data payload, so a change here also
         * changes that response.
         */
        public static class RefreshDetailBean {

            private String availableTimes;
            private String refreshTime;
            private String totalSize;

            public String getAvailableTimes() {
                return availableTimes;
            }

            public String getRefreshTime() {
                return refreshTime;
            }

            public String getTotalSize() {
                return totalSize;
            }
        }
    }
}
