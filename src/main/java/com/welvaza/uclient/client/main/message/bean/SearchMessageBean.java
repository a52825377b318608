/*
 * Serializable holder for the parameters of a chat search: target user id, chat name, search
 * keyword, type attribute and a video flag. Being Serializable lets it travel in an Intent or
 * Bundle.
 */
package com.welvaza.uclient.client.main.message.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class SearchMessageBean implements Serializable {

    //是否是视频录制
    private boolean isVideo;
    //userid
    private String toUserid;
    //名字
    private String qianming;
    //搜索关键字
    private String keyWord;
    //房源属性
    private String type;

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    /**
     * This constructor leaves keyWord null and isVideo false.
     */
    public SearchMessageBean(String toUserid, String qianming, String type) {
        this.toUserid = toUserid;
        this.qianming = qianming;
        this.type = type;
    }

    public SearchMessageBean(String toUserid, String qianming, String keyWord, String type, boolean isVideo) {
        this.toUserid = toUserid;
        this.qianming = qianming;
        this.keyWord = keyWord;
        this.type = type;
        this.isVideo = isVideo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToUserid() {
        return toUserid;
    }

    public void setToUserid(String toUserid) {
        this.toUserid = toUserid;
    }

    /**
     * The chat name is stored in the field qianming, and both constructors fill it from their
     * second argument.
     */
    public String getChatName() {
        return qianming;
    }

    public void setChatName(String qianming) {
        this.qianming = qianming;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public String toString() {
        // A null or empty keyword prints as "---"; type and the video flag are left out of the
        // text.
        return "SearchMessageBean{" +
                "toUserid='" + toUserid + '\'' +
                ", chatName='" + qianming + '\'' +
                ", keyWord='" + (TextUtils.isEmpty(keyWord)?"---":keyWord) + '\'' +
                '}';
    }

}
