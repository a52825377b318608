/*
 * A reply with a list and a size.
 */
package com.welvaza.uclient.client.main.find.bean;

import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.client.main.index.bean.VideoBean;

import java.util.List;

public class FindListBean extends Data {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        private List<ListBean> list;
        private int size;

        public List<ListBean> getList() {
            return list;
        }

        public int getSize() {
            return size;
        }

        /**
         * Each entry pairs a type string with a video entry.
         */
        public static class ListBean {

            /**
             * Uses the same item type as VideoBean's list, so code that reads video entries works
             * on both.
             */
            private VideoBean.DataBean.ListBean data;
            private String type;

            public VideoBean.DataBean.ListBean getData() {
                return data;
            }

            public String getType() {
                return type;
            }
        }
    }
}
