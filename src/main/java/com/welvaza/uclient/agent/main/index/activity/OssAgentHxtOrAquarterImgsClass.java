/*
 * Keeps process-wide OSS client state in static fields. getInstance lazily creates one object from
 * the static mContext and bean. init builds an OSSClient from bean's endpoint and key pair, with
 * fixed timeouts and limits, and stores it in the static oss. bean must hold data before init is
 * called.
 */
package com.welvaza.uclient.agent.main.index.activity;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.welvaza.uclient.AppConfig;
import com.welvaza.uclient.agent.main.index.bean.HxtOrAquarterOssBean;

public class OssAgentHxtOrAquarterImgsClass {
    public static Context mContext;
    public static OSS oss;
    public static HxtOrAquarterOssBean bean;
    public static OssAgentHxtOrAquarterImgsClass ossClient = null;

    public static OssAgentHxtOrAquarterImgsClass getInstance() {
        // Double-checked creation under a lock on AppConfig.class; a later call returns the same
        // instance.
        if (ossClient == null) {
            synchronized (AppConfig.class) {
                if (ossClient == null) {
                    ossClient = new OssAgentHxtOrAquarterImgsClass(mContext, bean);
                }
            }
        }
        return ossClient;
    }

    public OssAgentHxtOrAquarterImgsClass(Context context, HxtOrAquarterOssBean bean1) {
        // The constructor overwrites the shared statics, so any new instance replaces the context
        // and bean for every caller.
        bean = bean1;
        mContext = context;
    }

    public void init() {
        String endpoint = bean.getData().getEndPoint();
        OSSPlainTextAKSKCredentialProvider credentialProvider =
                new OSSPlainTextAKSKCredentialProvider(bean.getData().getAccessKeyId(), bean.getData().getAccessKeySecret());

        ClientConfiguration conf = new ClientConfiguration();
        // 15 * 1000 = 15000 ms for both the connection and socket timeouts; at most 5 concurrent
        // requests and 2 retries on error.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        // Each init call replaces the static oss with a new client.
        oss = new OSSClient(mContext, endpoint, credentialProvider, conf);
    }
}
