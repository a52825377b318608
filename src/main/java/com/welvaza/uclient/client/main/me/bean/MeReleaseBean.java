/*
 * Response model whose data is a list of groups, each a house name and number with an ArrayList of
 * VideoBean list items under it.
 */
package com.welvaza.uclient.client.main.me.bean;

import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.client.main.index.bean.VideoBean;

import java.util.ArrayList;
import java.util.List;

public class MeReleaseBean extends Data {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String houseName;
        private String houseNumber;
        private ArrayList<VideoBean.DataBean.ListBean> videos;

        public String getHouseName() {
            return houseName;
        }

        public String getHouseNumber() {
            return houseNumber;
        }

        /**
         * Declared as ArrayList, so callers get the concrete list type.
         */
        public ArrayList<VideoBean.DataBean.ListBean> getVideos() {
            return videos;
        }
    }
}
