/*
 * Holds one process-wide OSS client, configured from the endpoint and key pair inside an OssBean.
 * All state is static. The constructor stores the bean and context, and getInstance creates the
 * single instance from whatever bean and mContext hold at that moment. init then builds the client
 * into the static oss field. So bean and mContext must be set, and init must be called, before oss
 * is used. A later constructor call replaces the shared bean and context for every user.
 */
package com.welvaza.uclient.client.main.me.activity;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.welvaza.uclient.AppConfig;
import com.welvaza.uclient.client.main.me.bean.OssBean;

public class OssClientClass {

    public static OssBean bean;

    public static Context mContext;

    public static OssClientClass ossClient = null;

    public static OSS oss;

    public static OssClientClass getInstance() {

        if (ossClient == null) {
            // The second null check inside the lock keeps two threads that both saw null from each
            // creating an instance.
            synchronized (AppConfig.class) {
                if (ossClient == null) {
                    ossClient = new OssClientClass(mContext, bean);
                }
            }
        }
        return ossClient;
    }

    public OssClientClass(Context context, OssBean ossBean) {
        bean = ossBean;
        mContext = context;
    }


    public void init() {

        String endPoint = bean.getData().getEndPoint();

        /*OSS plain text AKSK pair. */
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(bean.getData().getAccessKeyId(), bean.getData().getAccessKeySecret());
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // connection timeout 15s
        conf.setSocketTimeout(15 * 1000); // socket timeout 15s
        conf.setMaxConcurrentRequest(5); // max concurrent requests 5

        conf.setMaxErrorRetry(2); // retry 2

        // Each init call replaces oss with a new client built from the current bean; a reference
        // taken earlier keeps the old client.
        oss = new OSSClient(mContext, endPoint, credentialProvider, conf);
    }

}
