/*
 * Response model whose data is a plain list of reasons with a text each; MyHouseListActivity sends
 * the chosen text as deleteReason.
 */
package com.welvaza.uclient.client.main.me.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class DeleteReasonBean extends Data {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String text;

        public String getText() {
            return text;
        }
    }
}
