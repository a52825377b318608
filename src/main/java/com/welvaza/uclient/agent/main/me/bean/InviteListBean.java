/*
 * Paged response holder: data carries a hasMore flag and a list of invite entries, each with time,
 * amount, header image, nickname, order id and status strings. Status is the only field with a
 * setter, so a loaded entry's status can be changed in place.
 */
package com.welvaza.uclient.agent.main.me.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class InviteListBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * hasMore has no initializer, so it reads as false when nothing sets it.
         */
        private boolean hasMore;
        private List<ListBean> list;

        public boolean isHasMore() {
            return hasMore;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String addtimeString;
            private String amount;
            private String headerImg;
            private String nickname;
            private String orderId;
            private String status;

            public String getAddtimeString() {
                return addtimeString;
            }

            public String getAmount() {
                return amount;
            }

            public String getHeaderImg() {
                return headerImg;
            }

            public String getNickname() {
                return nickname;
            }

            public String getOrderId() {
                return orderId;
            }

            public String getStatus() {
                return status;
            }

            /**
             * Changes only this in-memory entry; nothing in this class sends the new status
             * anywhere.
             */
            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
