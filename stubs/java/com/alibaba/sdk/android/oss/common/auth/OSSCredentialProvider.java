// Stand-in for the Aliyun OSS Android SDK's OSSCredentialProvider: the key pair requests are signed with.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {

    String getAccessKeyId();

    String getAccessKeySecret();
}
