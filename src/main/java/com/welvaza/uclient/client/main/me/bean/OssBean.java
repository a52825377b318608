/*
 * Response model whose data holds five strings: an access key id and secret, a bucket name, an end
 * point and a path. Each getter returns its field unchanged.
 */
package com.welvaza.uclient.client.main.me.bean;

import com.welvaza.uclient.bean.Data;

public class OssBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String accessKeyId;
        private String accessKeySecret;
        private String bucketName;
        private String endPoint;
        private String path;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getBucketName() {
            return bucketName;
        }

        public String getEndPoint() {
            return endPoint;
        }

        public String getPath() {
            return path;
        }
    }
}
