/*
 * Response holder for a list of records, each with an appointed address and time, an endStatus, an
 * IM user id, a mobile number, a nickname and a header image, all strings. Here size is an int,
 * unlike the string size used by most list responses in these packages.
 */
package com.welvaza.uclient.agent.main.me.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class DkjlItemBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * size has no initializer, so it reads as 0 when nothing sets it.
         */
        private int size;

        public List<ListBean> getList() {
            return list;
        }

        public int getSize() {
            return size;
        }

        public static class ListBean {

            private String appointedAddress;
            private String appointedTime;
            /**
             * endStatus is raw text, and this class defines no set of allowed values for it.
             */
            private String endStatus;
            private String imUserId;
            private String mobile;
            private String nickname;
            private String userHeaderImg;

            public String getAppointedAddress() {
                return appointedAddress;
            }

            public String getAppointedTime() {
                return appointedTime;
            }

            public String getEndStatus() {
                return endStatus;
            }

            public String getImUserId() {
                return imUserId;
            }

            public String getMobile() {
                return mobile;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUserHeaderImg() {
                return userHeaderImg;
            }
        }
    }
}
