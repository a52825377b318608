/*
 * Response holder for a list feed: data carries an extm block of banners and a hotAreas string, a
 * size string, and a list of entries. Each entry pairs a type string with a data record. That
 * record extends the VideoBean list entry with time, id, area, price and position fields, all
 * text. The outer payload type is DataBeanX, which keeps it apart from the nested
 * ListBean.DataBean.
 */
package com.welvaza.uclient.agent.main.index.bean;

import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.client.main.me.bean.MarketBean;

import java.util.List;

public class GrapSheetBean extends Data {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        private ExtmBean extm;
        private List<ListBean> list;
        private String size;

        public ExtmBean getExtm() {
            return extm;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getSize() {
            return size;
        }

        public static class ExtmBean {

            private List<BannersBean> banners;
            private String hotAreas;

            public List<BannersBean> getBanners() {
                return banners;
            }

            public String getHotAreas() {
                return hotAreas;
            }

            /**
             * Adds nothing to MarketBean's banner type and gives those same fields a local name.
             */
            public static class BannersBean extends MarketBean.DataBean.BannersBean {
            }
        }

        public static class ListBean {

            /**
             * The type string sits on the entry beside data, not inside the data record.
             */
            private DataBean data;
            private String type;

            public DataBean getData() {
                return data;
            }

            public String getType() {
                return type;
            }

            public static class DataBean extends VideoBean.DataBean.ListBean {

                private String addTimeString;
                private String infoId;
                /**
                 * Area and price bounds are strings, so ordering min against max needs a numeric
                 * parse: compared as text, "100" sorts before "20".
                 */
                private String maxArea;
                private String maxPrice;
                private String minArea;
                private String minPrice;
                private String positionName;
                private String requirementId;

                public String getAddTimeString() {
                    return addTimeString;
                }

                public String getInfoId() {
                    return infoId;
                }

                public String getMaxArea() {
                    return maxArea;
                }

                public String getMaxPrice() {
                    return maxPrice;
                }

                public String getMinArea() {
                    return minArea;
                }

                public String getMinPrice() {
                    return minPrice;
                }

                public String getPositionName() {
                    return positionName;
                }

                public String getRequirementId() {
                    return requirementId;
                }
            }
        }
    }
}
