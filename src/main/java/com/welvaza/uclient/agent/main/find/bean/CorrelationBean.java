/*
 * Holds data as a plain list of course items, reusing CouseListBean.DataBean.ListBean.
 */
package com.welvaza.uclient.agent.main.find.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class CorrelationBean extends Data {

    private List<CouseListBean.DataBean.ListBean> data;

    public List<CouseListBean.DataBean.ListBean> getData() {
        return data;
    }
}
