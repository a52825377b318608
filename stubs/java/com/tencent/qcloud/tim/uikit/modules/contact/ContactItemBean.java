// Stand-in for the IM UI kit (TUIKit, as forked by this app): its classes are not served; this one is written from the app's calls.
package com.tencent.qcloud.tim.uikit.modules.contact;

import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.friendship.TIMFriend;

/** A contact row: id, nickname and face of a user from the IM service, and whether it is blacklisted. */
public class ContactItemBean {
    private String id;
    private String nickname;
    private String faceUrl;
    private boolean blackList;

    public ContactItemBean covertTIMFriend(TIMFriend friend) {
        TIMUserProfile profile = friend.getTimUserProfile();
        id = friend.getIdentifier();
        nickname = profile.getNickName();
        faceUrl = profile.getFaceUrl();
        return this;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public boolean isBlackList() {
        return blackList;
    }

    public void setBlackList(boolean blackList) {
        this.blackList = blackList;
    }
}
