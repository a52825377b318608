/*
 * Response model for a market screen's data: banners and navigation entries, a city market price
 * pair, and counts reused from GpPeopleCountBean. Each part is a separate nested type, and the
 * data getters return the parsed objects unchanged with no defaults.
 */
package com.welvaza.uclient.client.main.me.bean;

import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.client.main.index.bean.GpPeopleCountBean;

import java.util.List;

public class MarketBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<BannersBean> banners;
        private CityMarketBean cityMarket;
        private List<NavsBean> navs;
        private PubCountAndNewUsersBean pubCountAndNewUsers;

        public List<BannersBean> getBanners() {
            return banners;
        }

        public CityMarketBean getCityMarket() {
            return cityMarket;
        }

        public List<NavsBean> getNavs() {
            return navs;
        }

        public PubCountAndNewUsersBean getPubCountAndNewUsers() {
            return pubCountAndNewUsers;
        }

        /**
         * A banner has an image path plus key, page and type strings; page and type are text, so
         * any choice made on them compares strings.
         */
        public static class BannersBean {

            private String imagePath;
            private String key;
            private String page;
            private String type;

            public String getImagePath() {
                return imagePath;
            }

            public String getKey() {
                return key;
            }

            public String getPage() {
                return page;
            }

            public String getType() {
                return type;
            }
        }

        /**
         * Prices are held as strings while the two compare values are ints, so only the compare
         * values can be tested numerically without parsing.
         */
        public static class CityMarketBean {

            private int newCompare;
            private String newPrice;
            private int oldCompare;
            private String oldPrice;

            public int getNewCompare() {
                return newCompare;
            }

            public String getNewPrice() {
                return newPrice;
            }

            public int getOldCompare() {
                return oldCompare;
            }

            public String getOldPrice() {
                return oldPrice;
            }
        }

        /**
         * A navigation entry has the same page and type strings as a banner, with an icon path and
         * text in place of the image path and key.
         */
        public static class NavsBean {

            private String iconPath;
            private String page;
            private String text;
            private String type;

            public String getIconPath() {
                return iconPath;
            }

            public String getPage() {
                return page;
            }

            public String getText() {
                return text;
            }

            public String getType() {
                return type;
            }
        }

        /**
         * Adds nothing to GpPeopleCountBean.DataBean, so its fields are exactly those.
         */
        public static class PubCountAndNewUsersBean extends GpPeopleCountBean.DataBean {
        }
    }
}
