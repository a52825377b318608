/*
 * Response holder extending Data. Its payload carries a list of image strings, settings of the
 * OssBean type and a video id.
 */
package com.welvaza.uclient.record.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class ImgOssBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<String> images;
        private OssBean oss;
        private String videoId;

        public List<String> getImages() {
            return images;
        }

        public OssBean getOss() {
            return oss;
        }

        public String getVideoId() {
            return videoId;
        }

        /**
         * Adds no members; it has exactly the members of the OssBean.DataBean class it extends.
         */
        public static class OssBean extends com.welvaza.uclient.client.main.me.bean.OssBean.DataBean {
        }
    }
}
