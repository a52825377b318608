/*
 * Response model whose data carries a user's session and profile: a token, user and IM ids, a
 * signature, nickname, header image, mobile, WeChat account and several status strings. Each
 * getter returns its field unchanged, and none supplies a default.
 */
package com.welvaza.uclient.client.main.me.bean;

import com.welvaza.uclient.bean.Data;

public class LoginBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The status and flag values are held as strings rather than booleans or ints, so a check
         * compares text.
         */
        private String certifyStatus;
        private String certnum;
        private String client;
        private String headerImg;
        private String imUserId;
        private String locationStatus;
        private String mobile;
        private String needInitUser;
        private String nickname;
        /**
         * The token is a plain string field with no handling of its own here; whatever reads it
         * gets the value as set.
         */
        private String token;
        private String userId;
        private String userSig;
        private String wechatAccount;

        public String getCertifyStatus() {
            return certifyStatus;
        }

        public String getCertnum() {
            return certnum;
        }

        public String getClient() {
            return client;
        }

        public String getHeaderImg() {
            return headerImg;
        }

        public String getImUserId() {
            return imUserId;
        }

        public String getLocationStatus() {
            return locationStatus;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNeedInitUser() {
            return needInitUser;
        }

        public String getNickname() {
            return nickname;
        }

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserSig() {
            return userSig;
        }

        public String getWechatAccount() {
            return wechatAccount;
        }
    }
}
