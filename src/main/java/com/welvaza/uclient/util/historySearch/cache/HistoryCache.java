/*
 * The list is converted to and from the text of a JSON array, and that text is stored and read
 * through SharedPreferencesUtil. The Context parameters are not used. clear stores an empty
 * string, which toArray reads back as an empty list.
 */
package com.welvaza.uclient.util.historySearch.cache;

import android.content.Context;
import android.text.TextUtils;

import com.welvaza.uclient.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history as a JSON array of strings, kept under SharedPreferencesUtil's search-history key.
 */
public class HistoryCache {

    public static void saveHistory(Context context, String json) {
        SharedPreferencesUtil.getInstance().savaSearchHistory(json);
    }

    public static String toJsonArray(List<String> list) {
        // A null list gives an empty array, so "[]" is stored.
        JSONArray array = new JSONArray();
        if (list != null) {
            for (String s : list) {
                array.put(s);
            }
        }
        return array.toString();
    }

    //读取历史记录，没有或无法解析时为空列表
    public static List<String> toArray(Context context) {
        List<String> list = new ArrayList<>();
        String json = SharedPreferencesUtil.getInstance().readSearchHistory();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getString also turns entries that are not strings into text. If a JSONException
                // is thrown partway through, the entries already added are kept and returned.
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void clear(Context context) {
        SharedPreferencesUtil.getInstance().savaSearchHistory("");
    }
}
