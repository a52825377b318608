/*
 * Response bean for a list of local areas: data holds a list with one entry per area, carrying its
 * address, ids, area and region names and its coordinates, all as strings. Nothing in these
 * classes sets the fields, and they are read only through getters, so any field the response lacks
 * stays null.
 */
package com.welvaza.uclient.record.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class LocalAreaBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String address;
            private String aid;
            private String areaName;
            /**
             * Latitude and longitude are kept as strings, so they can be null or not numeric and
             * must be parsed before use as numbers.
             */
            private String lat;
            private String lng;
            private String regionId;
            private String regionName;

            public String getAddress() {
                return address;
            }

            public String getAid() {
                return aid;
            }

            public String getAreaName() {
                return areaName;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }

            public String getRegionId() {
                return regionId;
            }

            public String getRegionName() {
                return regionName;
            }
        }
    }
}
