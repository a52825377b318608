/*
 * Receives an upload's result: a VideoUploadBean on success, otherwise a message.
 */
package com.welvaza.uclient.record.util;

import com.welvaza.uclient.record.bean.VideoUploadBean;

public interface UploadCallback {

     void onSuccess(VideoUploadBean videoUploadBean);
     void onFailure(String message);
}
