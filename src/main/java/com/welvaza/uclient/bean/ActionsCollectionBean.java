/*
 * Response holder listing two sets of video ids as strings, favorites and likes. Both are Lists,
 * so testing one id means a linear contains scan.
 */
package com.welvaza.uclient.bean;

import java.util.List;

public class ActionsCollectionBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<String> favoriteVideoIds;
        private List<String> videoLikesIds;

        public List<String> getFavoriteVideoIds() {
            return favoriteVideoIds;
        }

        public List<String> getVideoLikesIds() {
            return videoLikesIds;
        }
    }
}
