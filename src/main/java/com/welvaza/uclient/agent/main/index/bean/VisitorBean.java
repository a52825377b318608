/*
 * Paged response holder: data carries a size string and a list of visitor entries.
 */
package com.welvaza.uclient.agent.main.index.bean;

import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.client.main.me.bean.VisibleBean;

import java.util.List;

public class VisitorBean extends Data {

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

        /**
         * Entries add nothing to VisibleBean's list entry, so they can be passed wherever that
         * type is expected.
         */
        public static class ListBean extends VisibleBean.DataBean.ListBean {
        }
    }
}
