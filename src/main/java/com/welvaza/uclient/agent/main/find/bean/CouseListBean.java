/*
 * Models a page of course videos. data holds hasMore and the item list. Each item carries ids,
 * cover and video URLs, a title, a view count as text, and like and favourite state. Items
 * implement Serializable. favorited, liked and likes are the only fields with setters, so only
 * these three can change after parsing.
 */
package com.welvaza.uclient.agent.main.find.bean;

import com.welvaza.uclient.bean.Data;

import java.io.Serializable;
import java.util.List;

public class CouseListBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean hasMore;
        private List<ListBean> list;

        public boolean isHasMore() {
            return hasMore;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Implements Serializable, so every field type here must stay serializable; all of them
         * are strings or ints.
         */
        public static class ListBean implements Serializable {

            private String courseId;
            private String coverUrl;
            /**
             * favorited and liked are ints, not booleans, and this class does not limit the values
             * they can hold.
             */
            private int favorited;
            private String id;
            private int liked;
            private int likes;
            private String title;
            private String videoId;
            private String videoUrl;
            /**
             * views is kept as a String, unlike the int likes count beside it.
             */
            private String views;

            public String getCourseId() {
                return courseId;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public int getFavorited() {
                return favorited;
            }

            /**
             * Changes only this in-memory item; nothing here sends the new value anywhere.
             */
            public void setFavorited(int favorited) {
                this.favorited = favorited;
            }

            public String getId() {
                return id;
            }

            public int getLiked() {
                return liked;
            }

            public void setLiked(int liked) {
                this.liked = liked;
            }

            public int getLikes() {
                return likes;
            }

            public void setLikes(int likes) {
                this.likes = likes;
            }

            public String getTitle() {
                return title;
            }

            public String getVideoId() {
                return videoId;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public String getViews() {
                return views;
            }
        }
    }
}
