/*
 * A reply listing music tracks. Author, name and url are read-only. Duration, localPath and check
 * have setters, so after the list arrives a track can record its length, where it was saved and
 * whether it is selected.
 */
package com.welvaza.uclient.bean;

import java.util.List;

public class MusicBean extends Data {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String author;
        private String duration;
        private String localPath;
        private String name;
        private String url;
        /**
         * The selection flag starts false and changes only through setCheck.
         */
        private boolean check;

        public String getAuthor() {
            return author;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
