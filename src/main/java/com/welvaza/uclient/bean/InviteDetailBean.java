/*
 * A reply holding one invite: its id, its status, the appointed address and time, and a position.
 */
package com.welvaza.uclient.bean;

public class InviteDetailBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String appointedAddress;
        private String appointedTime;
        private String inviteId;
        /**
         * Latitude and longitude are strings here, so callers must parse them before using them as
         * numbers.
         */
        private String lat;
        private String lng;
        private String status;

        public String getAppointedAddress() {
            return appointedAddress;
        }

        public String getAppointedTime() {
            return appointedTime;
        }

        public String getInviteId() {
            return inviteId;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getStatus() {
            return status;
        }
    }
}
