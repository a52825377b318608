// Stand-in for the IM UI kit (TUIKit, as forked by this app): its classes are not served; this one is written from the app's calls.
package com.tencent.qcloud.tim.uikit.utils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The blacklisted user ids (filled from the IM service after login) and the ids of the exchange requests already
 * answered, kept for this process. The sets returned are the live ones: clearing them clears the store.
 */
public class SharedPreferenceUtils {
    private static final SharedPreferenceUtils sInstance = new SharedPreferenceUtils();
    private final Set<String> mBlack = new LinkedHashSet<>();
    private final Set<String> mExchangeIds = new LinkedHashSet<>();

    public static SharedPreferenceUtils getInstance() {
        return sInstance;
    }

    public Set<String> getBlack() {
        return mBlack;
    }

    public void saveBlackList(String id) {
        mBlack.add(id);
    }

    public void removeBlack(String id) {
        mBlack.remove(id);
    }

    public Set<String> getExchangeId() {
        return mExchangeIds;
    }

    public void saveExchangeId(String exchangeId) {
        mExchangeIds.add(exchangeId);
    }
}
