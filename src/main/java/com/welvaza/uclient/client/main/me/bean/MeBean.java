/*
 * Holds user-related values such as nickname, mobile, status fields and counters, behind a wrapper
 * of code, data, mesg and subCode. Each field has a getter and a setter and there is no other
 * logic. Nothing checks or converts values, so every field reads as Java's default (null for
 * String, 0 for int) until its setter runs.
 */
package com.welvaza.uclient.client.main.me.bean;

public class MeBean {

    /**
     * code and subCode are Strings, so any check against them needs equals rather than a numeric
     * comparison.
     */
    private String code;
    /**
     * Null until setData runs, so readers must check it before calling DataBean getters.
     */
    private DataBean data;
    private String mesg;
    private String subCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMesg() {
        return mesg;
    }

    public void setMesg(String mesg) {
        this.mesg = mesg;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    /**
     * Static nested, so it can be created and filled on its own without a MeBean instance.
     */
    public static class DataBean {

        /**
         * Status fields mix types: agentStatus is an int while certifyStatus is a String, so each
         * must be compared in its own type.
         */
        private int agentStatus;
        private String certifyStatus;
        private String gender;
        private String headerImg;
        /**
         * The int counters (houseCount, myVisitor, ownerCount, redEnvelope) cannot be null. An
         * unset one reads 0, which cannot be told apart from a real zero.
         */
        private int houseCount;
        private String mobile;
        private int myVisitor;
        private String nickname;
        private int ownerCount;
        private int redEnvelope;
        private String serviceImUserId;
        /**
         * userId is an int here while serviceImUserId is a String, so the two cannot be compared
         * or swapped directly.
         */
        private int userId;
        private String wechatAccount;

        public int getAgentStatus() {
            return agentStatus;
        }

        public void setAgentStatus(int agentStatus) {
            this.agentStatus = agentStatus;
        }

        public String getCertifyStatus() {
            return certifyStatus;
        }

        public void setCertifyStatus(String certifyStatus) {
            this.certifyStatus = certifyStatus;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getHeaderImg() {
            return headerImg;
        }

        public void setHeaderImg(String headerImg) {
            this.headerImg = headerImg;
        }

        public int getHouseCount() {
            return houseCount;
        }

        public void setHouseCount(int houseCount) {
            this.houseCount = houseCount;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getMyVisitor() {
            return myVisitor;
        }

        public void setMyVisitor(int myVisitor) {
            this.myVisitor = myVisitor;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getOwnerCount() {
            return ownerCount;
        }

        public void setOwnerCount(int ownerCount) {
            this.ownerCount = ownerCount;
        }

        public int getRedEnvelope() {
            return redEnvelope;
        }

        public void setRedEnvelope(int redEnvelope) {
            this.redEnvelope = redEnvelope;
        }

        public String getServiceImUserId() {
            return serviceImUserId;
        }

        public void setServiceImUserId(String serviceImUserId) {
            this.serviceImUserId = serviceImUserId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getWechatAccount() {
            return wechatAccount;
        }

        public void setWechatAccount(String wechatAccount) {
            this.wechatAccount = wechatAccount;
        }
    }
}
