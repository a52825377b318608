// Stand-in for the Tencent IM SDK (v1 TIM* API): the IM service can't be had, so it is kept in memory in this process.
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Profiles and each user's blacklist, held in memory; calls need a logged-in user. */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager sInstance = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> mProfiles = new HashMap<>();
    private final Map<String, Set<String>> mBlackLists = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return sInstance;
    }

    synchronized TIMUserProfile profile(String identifier) {
        TIMUserProfile profile = mProfiles.get(identifier);
        if (profile == null) {
            profile = new TIMUserProfile(identifier);
            mProfiles.put(identifier, profile);
        }
        return profile;
    }

    private synchronized Set<String> blackList(String user) {
        Set<String> set = mBlackLists.get(user);
        if (set == null) {
            set = new LinkedHashSet<>();
            mBlackLists.put(user, set);
        }
        return set;
    }

    /** Whether owner has put user on the blacklist. */
    synchronized boolean isBlocked(String owner, String user) {
        return blackList(owner).contains(user);
    }

    /**
     * forceUpdate is ignored. Profiles come from this process's memory, with an empty one made for
     * an identifier on first request, while the IM SDK can fetch them from the server.
     */
    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (TIMManager.getInstance().notLoggedIn(cb)) {
            return;
        }
        List<TIMUserProfile> result = new ArrayList<>();
        for (String id : identifiers) {
            result.add(profile(id));
        }
        TIMManager.onMain(() -> cb.onSuccess(result));
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        if (TIMManager.getInstance().notLoggedIn(cb)) {
            return;
        }
        TIMUserProfile self = profile(TIMManager.getInstance().getLoginUser());
        TIMManager.onMain(() -> cb.onSuccess(self));
    }

    /** The profile already known to this process, or null. */
    public synchronized TIMUserProfile queryUserProfile(String identifier) {
        return mProfiles.get(identifier);
    }

    public void getBlackList(TIMValueCallBack<List<TIMFriend>> cb) {
        if (TIMManager.getInstance().notLoggedIn(cb)) {
            return;
        }
        List<TIMFriend> result = new ArrayList<>();
        synchronized (this) {
            for (String id : blackList(TIMManager.getInstance().getLoginUser())) {
                result.add(new TIMFriend(profile(id)));
            }
        }
        TIMManager.onMain(() -> cb.onSuccess(result));
    }

    public void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        changeBlackList(identifiers, true, cb);
    }

    public void deleteBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        changeBlackList(identifiers, false, cb);
    }

    private void changeBlackList(List<String> identifiers, boolean add, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (TIMManager.getInstance().notLoggedIn(cb)) {
            return;
        }
        List<TIMFriendResult> result = new ArrayList<>();
        synchronized (this) {
            Set<String> set = blackList(TIMManager.getInstance().getLoginUser());
            for (String id : identifiers) {
                if (add) {
                    set.add(id);
                } else {
                    set.remove(id);
                }
                result.add(new TIMFriendResult(id));
            }
        }
        TIMManager.onMain(() -> cb.onSuccess(result));
    }
}
