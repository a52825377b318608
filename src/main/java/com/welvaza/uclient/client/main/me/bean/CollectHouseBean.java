/*
 * Response model for a list of items shaped like VisibleBean entries, with an int size where
 * VisibleBean has a String size.
 */
package com.welvaza.uclient.client.main.me.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class CollectHouseBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        private int size;

        public List<ListBean> getList() {
            return list;
        }

        public int getSize() {
            return size;
        }

        public static class ListBean extends VisibleBean.DataBean.ListBean {
        }
    }
}
