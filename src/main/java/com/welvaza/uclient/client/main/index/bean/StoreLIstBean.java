/*
 * A reply with a page of stores and a hasMore flag. Each store carries its address, area names,
 * default image, service data, experience and position.
 */
package com.welvaza.uclient.client.main.index.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class StoreLIstBean extends Data {

    private DataBeanA data;

    public DataBeanA getData() {
        return data;
    }

    public static class DataBeanA {

        /**
         * Whether another page can be requested after this one.
         */
        private boolean hasMore;
        private List<ListBean> list;

        public boolean isHasMore() {
            return hasMore;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String address;
            private String blockName;
            private String defaultImage;
            /**
             * Experience comes both as a float and as a preformatted string; they are separate
             * fields, and nothing here keeps them in step.
             */
            private float experience;
            private String experienceFormat;
            /**
             * Coordinates are doubles here, unlike the string lat and lng of invites and metro
             * stations, so they need no parsing.
             */
            private double lat;
            private double lng;
            private String regionName;
            private String serviceItems;
            private String servicePeoples;
            /**
             * The shop id is a string like the other ids in these beans.
             */
            private String shopId;
            private String shopName;

            public String getAddress() {
                return address;
            }

            public String getBlockName() {
                return blockName;
            }

            public String getDefaultImage() {
                return defaultImage;
            }

            public float getExperience() {
                return experience;
            }

            public String getExperienceFormat() {
                return experienceFormat;
            }

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }

            public String getRegionName() {
                return regionName;
            }

            public String getServiceItems() {
                return serviceItems;
            }

            public String getServicePeoples() {
                return servicePeoples;
            }

            public String getShopId() {
                return shopId;
            }

            public String getShopName() {
                return shopName;
            }
        }
    }
}
