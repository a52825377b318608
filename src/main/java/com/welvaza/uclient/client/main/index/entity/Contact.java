/*
 * Pairs a CityBean.DataBean with an int type in a Serializable holder; the constructor sets both
 * values and the getters only read them.
 */
package com.welvaza.uclient.client.main.index.entity;

import com.welvaza.uclient.bean.CityBean;

import java.io.Serializable;

public class Contact  implements Serializable {

    private CityBean.DataBean mDataBean;
    private int mType;

    public CityBean.DataBean getmDataBean() {
        return mDataBean;
    }

    public Contact(CityBean.DataBean mDataBean, int mType) {
        this.mDataBean = mDataBean;
        this.mType = mType;
    }

    public int getmType() {
        return mType;
    }
}
