/*
 * Response model whose data is a list of entries and a size string; each entry holds a title, a
 * nickname, a user header image and an add time as text.
 */
package com.welvaza.uclient.client.main.me.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class VisibleBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        private String size;

        public List<ListBean> getList() {
            return list;
        }

        public String getSize() {
            return size;
        }

        /**
         * Base of CollectHouseBean's list items, so a field added here appears there too.
         */
        public static class ListBean {

            private String addtimeString;
            private String nickname;
            private String title;
            private String userHeaderImg;

            public String getAddtimeString() {
                return addtimeString;
            }

            public String getNickname() {
                return nickname;
            }

            public String getTitle() {
                return title;
            }

            public String getUserHeaderImg() {
                return userHeaderImg;
            }
        }
    }
}
