/*
 * Models a paged house list: an outer wrapper carries code, mesg, subCode and a DataBean, which
 * holds paging figures and a list of ListBean entries. The outer class and DataBean have getters
 * only, so no method here writes their fields. ListBean is what MyIdentifityListAdapter consumes
 * row by row, turning its room, area, type and price strings into display text. ListBean is also
 * Serializable and can be built from just an id, price and type, after which setPrice can change
 * the price.
 */
package com.welvaza.uclient.client.main.me.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Paged list of the user's houses. Fields that were never set keep Java defaults: null, 0 or
 * false.
 */
public class MyHouseListBean {

    private String code;
    private DataBean data;
    private String mesg;
    private String subCode;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMesg() {
        return mesg;
    }

    public String getSubCode() {
        return subCode;
    }

    public static class DataBean {

        /**
         * Typed as Object, so its contents have no fixed shape here and callers must check the
         * runtime type before casting.
         */
        private Object extm;
        /**
         * hasMore is a separate flag from total and totalPage. Nothing here derives one from the
         * others, so they can disagree.
         */
        private boolean hasMore;
        private int size;
        private int total;
        private int totalPage;
        /**
         * Can be null rather than an empty list, so iterate only after a null check.
         */
        private List<ListBean> list;

        public Object getExtm() {
            return extm;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        public int getSize() {
            return size;
        }

        public int getTotal() {
            return total;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Serializable lets a single entry be written with Java serialization. As a static nested
         * class it serializes without its enclosing DataBean or MyHouseListBean, neither of which
         * implements Serializable.
         */
        public static class ListBean implements Serializable {

            private String addTime;
            private String address;
            private String agentHeaderImg;
            private String agentId;
            private String agentMobile;
            private String agentName;
            private String aid;
            /**
             * area, room, roomHalls and roomBath are Strings that MyIdentifityListAdapter
             * concatenates as they are, with no number formatting, so "3.0" would appear exactly
             * as stored.
             */
            private String area;
            private String areaAttentionStatus;
            /**
             * Consulted by the adapter only when cate equals "part"; otherwise its value has no
             * effect on the row.
             */
            private String bedroom;
            private String blockName;
            private String cate;
            private String cityId;
            private String client;
            private String connectDays;
            private String connectTime;
            private String content;
            private String coverUrl;
            private String disable;
            /**
             * favorited, favorites and ownerId are ints while houseId, userId and agentId are
             * Strings, so these three read 0 when unset instead of null.
             */
            private int favorited;
            private int favorites;
            private String floor;
            private String formImage;
            private String gifUrl;
            private String height;
            private String hot;
            private String houseId;
            private String houseName;
            /**
             * The adapter treats null and empty the same here: both yield blank number text.
             */
            private String houseNumber;
            private String imAgentId;
            private String imUserId;
            private String images;
            private String lat;
            private String lng;
            private String location;
            private String mediaType;
            private String mobile;
            private String nickname;
            private int ownerId;
            /**
             * Kept as a String and shown verbatim. Its unit comes from type, so "150" is shown
             * next to 万 for a sale entry and next to 元/月 otherwise.
             */
            private String price;
            private String regionId;
            private String regionName;
            private String rejectReason;
            private String role;
            private String room;
            private String roomBath;
            private String roomHalls;
            private String tags;
            private String thumbImage;
            /**
             * "sale" is the only value given special handling by the adapter: it selects 万 and
             * shows the unit price. Every other value is treated alike.
             */
            private String type;
            /**
             * Displayed only for sale entries, with 元/平 appended.
             */
            private String unitPrice;
            private String updateTime;
            private String userHeaderImg;
            private String userId;
            private String videoId;
            private String videoTranscodeUrl;
            private String videoType;
            private String videoUrl;
            private String width;


            /**
             * The only constructor, so every ListBean created in code starts with just houseId,
             * price and type set. The other fields stay null or 0, and no no-argument constructor
             * is declared.
             */
            public ListBean(String houseId, String price, String type) {
                this.houseId = houseId;
                this.price = price;
                this.type = type;
            }

            public String getAddTime() {
                return addTime;
            }

            public String getAddress() {
                return address;
            }

            public String getAgentHeaderImg() {
                return agentHeaderImg;
            }

            /**
             * agentHeaderImg and agentId have setters, unlike most fields, so they can be filled
             * in after construction.
             */
            public void setAgentHeaderImg(String agentHeaderImg) {
                this.agentHeaderImg = agentHeaderImg;
            }

            public String getAgentId() {
                return agentId;
            }

            public void setAgentId(String agentId) {
                this.agentId = agentId;
            }

            public String getAgentMobile() {
                return agentMobile;
            }

            public String getAgentName() {
                return agentName;
            }

            public String getAid() {
                return aid;
            }

            public String getArea() {
                return area;
            }

            public String getAreaAttentionStatus() {
                return areaAttentionStatus;
            }

            public String getBedroom() {
                return bedroom;
            }

            public String getBlockName() {
                return blockName;
            }

            public String getCate() {
                return cate;
            }

            public String getCityId() {
                return cityId;
            }

            public String getClient() {
                return client;
            }

            public String getConnectDays() {
                return connectDays;
            }

            public String getConnectTime() {
                return connectTime;
            }

            public String getContent() {
                return content;
            }

            /**
             * Passed directly to ImgLoader.display as the row's image source.
             */
            public String getCoverUrl() {
                return coverUrl;
            }

            public String getDisable() {
                return disable;
            }

            public int getFavorited() {
                return favorited;
            }

            public int getFavorites() {
                return favorites;
            }

            public String getFloor() {
                return floor;
            }

            public String getFormImage() {
                return formImage;
            }

            public String getGifUrl() {
                return gifUrl;
            }

            public String getHeight() {
                return height;
            }

            public String getHot() {
                return hot;
            }

            public String getHouseId() {
                return houseId;
            }

            public String getHouseName() {
                return houseName;
            }

            public String getHouseNumber() {
                return houseNumber;
            }

            public String getImAgentId() {
                return imAgentId;
            }

            public String getImUserId() {
                return imUserId;
            }

            public String getImages() {
                return images;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }

            public String getLocation() {
                return location;
            }

            public String getMediaType() {
                return mediaType;
            }

            public String getMobile() {
                return mobile;
            }

            public String getNickname() {
                return nickname;
            }

            public int getOwnerId() {
                return ownerId;
            }

            public String getPrice() {
                return price;
            }

            /**
             * Lets the price be replaced on an existing entry, and the list row shows the new
             * value the next time it is bound.
             */
            public void setPrice(String price) {
                this.price = price;
            }

            public String getRegionId() {
                return regionId;
            }

            public String getRegionName() {
                return regionName;
            }

            public String getRejectReason() {
                return rejectReason;
            }

            public String getRole() {
                return role;
            }

            public String getRoom() {
                return room;
            }

            public String getRoomBath() {
                return roomBath;
            }

            public String getRoomHalls() {
                return roomHalls;
            }

            public String getTags() {
                return tags;
            }

            public String getThumbImage() {
                return thumbImage;
            }

            public String getType() {
                return type;
            }

            public String getUnitPrice() {
                return unitPrice;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public String getUserHeaderImg() {
                return userHeaderImg;
            }

            public String getUserId() {
                return userId;
            }

            public String getVideoId() {
                return videoId;
            }

            public String getVideoTranscodeUrl() {
                return videoTranscodeUrl;
            }

            public String getVideoType() {
                return videoType;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public String getWidth() {
                return width;
            }
        }
    }
}
