/*
 * Callback contract for list-item actions: acting on or deleting a DataBean, committing a phone,
 * name and city code, refreshing data, or an item click by id and type.
 */
package com.welvaza.uclient.client.main.me.inter;

import com.welvaza.uclient.client.main.me.bean.MeReleaseBean;

public interface MeReleaseClickInter {

    void Tj(MeReleaseBean.DataBean position);

    void commit(String callPhone,String name,String cityCode);
    /**
     * 删除选择的position
     * @param position
     * */
    void deletePosition(MeReleaseBean.DataBean position);
    /**
     * 刷新数据
     * */
    void freshData();

    void itemClick(String itemId, String typeId);
}
