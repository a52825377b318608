/*
 * Paged response holder: data carries a hasMore flag and a list of VideoBean list entries, each
 * extended with an addTimeString. It has no size field, unlike the similar list responses in this
 * package.
 */
package com.welvaza.uclient.agent.main.me.bean;

import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.client.main.index.bean.VideoBean;

import java.util.List;

public class SheetHouseBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean hasMore;
        private List<ListBean> list;

        public boolean isHasMore() {
            return hasMore;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean extends VideoBean.DataBean.ListBean {

            private String addTimeString;

            public String getAddTimeString() {
                return addTimeString;
            }
        }
    }
}
