/*
 * Wraps a list of items plus an int size inside data; each item is a VideoBean.DataBean.ListBean
 * with nothing added.
 */
package com.welvaza.uclient.agent.main.find.bean;

import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.client.main.index.bean.VideoBean;

import java.util.List;

public class AgentTopBean extends Data {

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

        /**
         * Empty subclass, so each item carries only what its VideoBean parent declares.
         */
        public static class ListBean extends VideoBean.DataBean.ListBean {
        }
    }
}
