package com.welvaza.uclient.event;

/**
 * 随拍作品上传告知发现页
 */
public class FlashPublishFragment {
}
