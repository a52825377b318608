/*
 * Callback that receives the video list entry to switch to.
 */
package com.welvaza.uclient.inter;

import com.welvaza.uclient.client.main.index.bean.VideoBean;

public interface VideoChangeListener {
    void changeVideo(VideoBean.DataBean.ListBean listBean);
}
