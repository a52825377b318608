/*
 * A reply listing text and value pairs that reuse IndexConfigBean's ClientsBean shape.
 */
package com.welvaza.uclient.client.main.index.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class ReportBean extends Data {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends IndexConfigBean.DataBean.ClientsBean {
    }
}
