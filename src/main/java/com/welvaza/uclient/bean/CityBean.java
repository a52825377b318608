/*
 * Response holder whose data is a list of city records, each holding a city id and a city name.
 */
package com.welvaza.uclient.bean;

import java.io.Serializable;
import java.util.List;

public class CityBean extends Data {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * DataBean is Serializable, so a single city can be put into an Intent or Bundle extra.
     */
    public static class DataBean implements Serializable {

        private String cityId;
        private String cityName;

        public String getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
