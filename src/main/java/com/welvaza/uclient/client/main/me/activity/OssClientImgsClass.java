/*
 * Holds one process-wide OSS client for images, built the same way as OssClientClass but from an
 * ImgOssBean, whose endpoint and key pair sit one level deeper under getOss(). The constructor
 * stores the bean and context in static fields, and getInstance lazily creates the single instance
 * from them. init builds the client into the static oss field. bean and mContext must therefore be
 * set, and init called, before oss is used.
 */
package com.welvaza.uclient.client.main.me.activity;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.welvaza.uclient.AppConfig;
import com.welvaza.uclient.record.bean.ImgOssBean;

public class OssClientImgsClass {

    public static ImgOssBean bean;

    public static Context mContext;

    public static OssClientImgsClass ossClient = null;

    public static OSS oss;

    public static OssClientImgsClass getInstance() {

        if (ossClient == null) {
            // The lock is the same AppConfig class object that OssClientClass uses, so the first
            // creation of either singleton waits for the other.
            synchronized (AppConfig.class) {
                if (ossClient == null) {
                    ossClient = new OssClientImgsClass(mContext, bean);
                }
            }
        }
        return ossClient;
    }

    public OssClientImgsClass(Context context, ImgOssBean ossBean) {
        bean = ossBean;
        mContext = context;
    }


    public void init() {

        String endPoint = bean.getData().getOss().getEndPoint();

        /*OSS plain text AKSK pair. */
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(bean.getData().getOss().getAccessKeyId(), bean.getData().getOss().getAccessKeySecret());
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // connection timeout 15s
        conf.setSocketTimeout(15 * 1000); // socket timeout 15s
        conf.setMaxConcurrentRequest(5); // max concurrent requests 5

        conf.setMaxErrorRetry(2); // retry 2

        // Calling init again replaces oss with a new client; code that kept the earlier client is
        // not updated.
        oss = new OSSClient(mContext, endPoint, credentialProvider, conf);
    }

}
