/*
 * A reply with eight option lists. Five of them share ClientsBean's text and value pair through
 * empty subclasses, so a change to ClientsBean changes all five, and ReportBean's entries too.
 * Metro lines nest stations and regions nest blocks, which gives two-level lists. There are no
 * setters; values are read only through the getters.
 */
package com.welvaza.uclient.client.main.index.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class IndexConfigBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Any list that is never filled stays null, so callers check for null before iterating.
         */
        private List<ClientsBean> clients;
        private List<DistancesBean> distances;
        private List<LeasePriceRangeBean> leasePriceRange;
        private List<MetroLinesBean> metroLines;
        private List<RegionsBean> regions;
        private List<RoomRangeBean> roomRange;
        private List<SalePriceRangeBean> salePriceRange;
        private List<SortOrderBean> sortOrders;

        public List<ClientsBean> getClients() {
            return clients;
        }

        public List<DistancesBean> getDistances() {
            return distances;
        }

        public List<LeasePriceRangeBean> getLeasePriceRange() {
            return leasePriceRange;
        }

        public List<MetroLinesBean> getMetroLines() {
            return metroLines;
        }

        public List<RegionsBean> getRegions() {
            return regions;
        }

        public List<RoomRangeBean> getRoomRange() {
            return roomRange;
        }

        public List<SalePriceRangeBean> getSalePriceRange() {
            return salePriceRange;
        }

        public List<SortOrderBean> getSortOrders() {
            return sortOrders;
        }

        /**
         * Display text paired with a value, both strings; this is the base of the five flat option
         * types here.
         */
        public static class ClientsBean {

            private String text;
            private String value;

            public String getText() {
                return text;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * Adds no fields; the separate type only tells which list an entry belongs to.
         */
        public static class DistancesBean extends ClientsBean {
        }

        public static class LeasePriceRangeBean extends ClientsBean {
        }

        public static class RoomRangeBean extends ClientsBean {
        }

        public static class SalePriceRangeBean extends ClientsBean {
        }

        public static class SortOrderBean extends ClientsBean {
        }

        /**
         * A line carries its id, its name and the list of its stations.
         */
        public static class MetroLinesBean {

            private String lineId;
            private String lineName;
            private List<StationsBean> stations;

            public String getLineId() {
                return lineId;
            }

            public String getLineName() {
                return lineName;
            }

            public List<StationsBean> getStations() {
                return stations;
            }

            /**
             * A station's coordinates and distance are strings, so any numeric use needs parsing
             * first.
             */
            public static class StationsBean {

                private String distance;
                private String lat;
                private String lng;
                private String stationId;
                private String stationName;

                public String getDistance() {
                    return distance;
                }

                public String getLat() {
                    return lat;
                }

                public String getLng() {
                    return lng;
                }

                public String getStationId() {
                    return stationId;
                }

                public String getStationName() {
                    return stationName;
                }
            }
        }

        /**
         * A region holds its id, its name and the blocks under it.
         */
        public static class RegionsBean {

            private List<BlockBean> blocks;
            private String regionId;
            private String regionName;

            public List<BlockBean> getBlocks() {
                return blocks;
            }

            public String getRegionId() {
                return regionId;
            }

            public String getRegionName() {
                return regionName;
            }

            /**
             * The innermost level: a block id and a block name.
             */
            public static class BlockBean {

                private String blockId;
                private String blockName;

                public String getBlockId() {
                    return blockId;
                }

                public String getBlockName() {
                    return blockName;
                }
            }
        }
    }
}
