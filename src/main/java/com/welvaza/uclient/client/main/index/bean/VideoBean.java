/*
 * A reply with a page of videos, a hasMore flag and a size. Each video extends MyHouseListBean's
 * house entry with a cover image, a publish date string, a title and a url. FindListBean and
 * RecommendBean use the same entry type.
 */
package com.welvaza.uclient.client.main.index.bean;

import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.client.main.me.bean.MyHouseListBean;

import java.util.List;

public class VideoBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean hasMore;
        private List<ListBean> list;
        private int size;

        public boolean isHasMore() {
            return hasMore;
        }

        public List<ListBean> getList() {
            return list;
        }

        public int getSize() {
            return size;
        }

        public static class ListBean extends MyHouseListBean.DataBean.ListBean {

            private String coverImage;
            private String publishDateString;
            private String title;
            private String url;

            /**
             * The parent is built through its three-argument constructor, so all three of its
             * values start as null here.
             */
            public ListBean() {
                super(null, null, null);
            }

            public String getCoverImage() {
                return coverImage;
            }

            public String getPublishDateString() {
                return publishDateString;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
