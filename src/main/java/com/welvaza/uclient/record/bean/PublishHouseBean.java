/*
 * Response bean for the house-publishing options: data holds a list of cities, each with only a
 * name, and a list of sale tags as plain strings. The fields are exposed only through getters and
 * stay null when unset.
 */
package com.welvaza.uclient.record.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class PublishHouseBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CityListBean> cityList;
        private List<String> saleTags;

        public List<CityListBean> getCityList() {
            return cityList;
        }

        public List<String> getSaleTags() {
            return saleTags;
        }

        public static class CityListBean {

            private String cityName;

            public String getCityName() {
                return cityName;
            }
        }
    }
}
