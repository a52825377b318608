/*
 * A reply with a bind status, a unionid and a user.
 */
package com.welvaza.uclient.bean;

import com.welvaza.uclient.client.main.me.bean.LoginBean;

public class WeChatBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String bindStatus;
        private String unionid;
        private UserBean user;

        public String getBindStatus() {
            return bindStatus;
        }

        public String getUnionid() {
            return unionid;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * Adds nothing to LoginBean.DataBean, so the user here has exactly the login user's
         * fields.
         */
        public static class UserBean extends LoginBean.DataBean {
        }
    }
}
