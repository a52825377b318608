/*
 * Response bean for a finished video upload: data carries the city, house and video ids as
 * strings, readable only through getters.
 */
package com.welvaza.uclient.record.bean;

import com.welvaza.uclient.bean.Data;

public class VideoUploadSuccessBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String cityId;
        private String houseId;
        private String videoId;

        public String getCityId() {
            return cityId;
        }

        public String getHouseId() {
            return houseId;
        }

        public String getVideoId() {
            return videoId;
        }
    }
}
