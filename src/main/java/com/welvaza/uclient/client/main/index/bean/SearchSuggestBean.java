/*
 * A reply listing suggestions with LocalAreaBean.DataBean.ListBean's fields and nothing more.
 */
package com.welvaza.uclient.client.main.index.bean;

import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.record.bean.LocalAreaBean;

import java.util.List;

public class SearchSuggestBean extends Data {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends LocalAreaBean.DataBean.ListBean {
    }
}
