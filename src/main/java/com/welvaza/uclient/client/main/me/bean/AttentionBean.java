/*
 * Response model whose data holds a list of items and a size string; each item has the fields of a
 * LocalAreaBean list item plus lease, sale and total count strings.
 */
package com.welvaza.uclient.client.main.me.bean;

import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.record.bean.LocalAreaBean;

import java.util.List;

public class AttentionBean extends Data {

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
         * Counts are held as strings, so any arithmetic on them needs parsing first.
         */
        public static class ListBean extends LocalAreaBean.DataBean.ListBean {

            private String leaseCount;
            private String saleCount;
            private String totalCount;

            public String getLeaseCount() {
                return leaseCount;
            }

            public String getSaleCount() {
                return saleCount;
            }

            public String getTotalCount() {
                return totalCount;
            }
        }
    }
}
