/*
 * A reply holding a list of house videos.
 */
package com.welvaza.uclient.client.main.index.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class RecommendBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Entries use VideoBean's list item type, so they carry the same fields as the video
         * pages.
         */
        private List<VideoBean.DataBean.ListBean> houseVideoList;

        public List<VideoBean.DataBean.ListBean> getHouseVideoList() {
            return houseVideoList;
        }
    }
}
