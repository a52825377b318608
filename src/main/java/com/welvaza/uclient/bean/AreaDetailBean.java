/*
 * Response holder for an area's detail: build time, developer, images, parking space, property
 * company, property fee and property years, all kept as strings.
 */
package com.welvaza.uclient.bean;

public class AreaDetailBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String buildTime;
        private String developer;
        /**
         * images is one string, not a list; this class does not define how several images would be
         * split out of it.
         */
        private String images;
        private String parkingSpace;
        private String propertyCompany;
        private String propertyFee;
        private String propertyYears;

        public String getBuildTime() {
            return buildTime;
        }

        public String getDeveloper() {
            return developer;
        }

        public String getImages() {
            return images;
        }

        public String getParkingSpace() {
            return parkingSpace;
        }

        public String getPropertyCompany() {
            return propertyCompany;
        }

        public String getPropertyFee() {
            return propertyFee;
        }

        public String getPropertyYears() {
            return propertyYears;
        }
    }
}
