/*
 * Immutable holder of one VideoBean list item; HouseDetailShareFragment posts it with the item
 * whose deletion the server confirmed.
 */
package com.welvaza.uclient.event;

import com.welvaza.uclient.client.main.index.bean.VideoBean;

/**
 * 删除视频的监听
 */
public class VideoDeleteEvent {

    private VideoBean.DataBean.ListBean listBean;

    public VideoDeleteEvent(VideoBean.DataBean.ListBean listBean) {
        this.listBean = listBean;
    }

    public VideoBean.DataBean.ListBean getListBean() {
        return listBean;
    }
}
