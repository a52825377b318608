/*
 * Declares no fields or methods of its own.
 */
package com.welvaza.uclient.record.bean;

public class VideoUploadBean {
}
