/*
 * Wraps a paged payload in data: a list of items that reuse WddtBean.DataBean.ListBean unchanged,
 * plus an int size.
 */
package com.welvaza.uclient.agent.main.find.bean;

import com.welvaza.uclient.agent.main.me.bean.WddtBean;
import com.welvaza.uclient.bean.Data;

import java.util.List;

public class AgentCommunityNewBean extends Data {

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
         * Declares no members, so each item has exactly the fields of its WddtBean parent.
         */
        public static class ListBean extends WddtBean.DataBean.ListBean {
        }
    }
}
