/*
 * Response model whose data is a list of VideoBean list items with a size string; the items use
 * that type itself, not a subclass.
 */
package com.welvaza.uclient.client.main.me.bean;

import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.client.main.index.bean.VideoBean;

import java.util.List;

public class MeCollectionBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<VideoBean.DataBean.ListBean> list;
        private String size;

        public List<VideoBean.DataBean.ListBean> getList() {
            return list;
        }

        public String getSize() {
            return size;
        }
    }
}
