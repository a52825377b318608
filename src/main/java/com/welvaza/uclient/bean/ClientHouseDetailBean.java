/*
 * Holds the parsed reply of a house-detail request. The outer class is an envelope of code,
 * message and sub-code strings around one nested data object. That data object reuses element
 * types from other beans for the area, the main house, its log entries and the recommended houses.
 * Neither class has logic: setters store values and getters return them exactly as stored.
 */
package com.welvaza.uclient.bean;

import com.welvaza.uclient.client.main.index.bean.VideoBean;

import java.util.List;

/**
 * Envelope fields are plain strings, so any status check compares text values, not numbers.
 */
public class ClientHouseDetailBean {

    private String code;
    private DataBean data;
    private String mesg;
    private String subCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMesg() {
        return mesg;
    }

    public void setMesg(String mesg) {
        this.mesg = mesg;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    /**
     * Payload of the reply; each part may be null when it was never set.
     */
    public static class DataBean {

        private AreaDetailBean.DataBean area;
        private String contributionStatus;
        private VideoBean.DataBean.ListBean house;
        /**
         * The getter returns this list itself, not a copy, so changes made through it affect this
         * bean.
         */
        private List<HouseLogListBean.DataBean> logs;
        /**
         * Same element type as the main house, so one house item type serves both the detail and
         * the recommendation list.
         */
        private List<VideoBean.DataBean.ListBean> recommendHouses;

        public AreaDetailBean.DataBean getArea() {
            return area;
        }

        public void setArea(AreaDetailBean.DataBean area) {
            this.area = area;
        }

        public String getContributionStatus() {
            return contributionStatus;
        }

        public void setContributionStatus(String contributionStatus) {
            this.contributionStatus = contributionStatus;
        }

        public VideoBean.DataBean.ListBean getHouse() {
            return house;
        }

        public void setHouse(VideoBean.DataBean.ListBean house) {
            this.house = house;
        }

        public List<HouseLogListBean.DataBean> getLogs() {
            return logs;
        }

        public void setLogs(List<HouseLogListBean.DataBean> logs) {
            this.logs = logs;
        }

        public List<VideoBean.DataBean.ListBean> getRecommendHouses() {
            return recommendHouses;
        }

        public void setRecommendHouses(List<VideoBean.DataBean.ListBean> recommendHouses) {
            this.recommendHouses = recommendHouses;
        }
    }
}
