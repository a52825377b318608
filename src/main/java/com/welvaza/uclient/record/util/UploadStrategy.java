package com.welvaza.uclient.record.util;

import android.os.Handler;

import com.welvaza.uclient.record.bean.VideoUploadBean;

/**
 * Uploads a VideoUploadBean and reports the outcome to the given UploadCallback, also receiving a
 * Handler.
 */
public interface UploadStrategy {

     void upload(VideoUploadBean videoUploadBean, UploadCallback callback,Handler handler);
}
