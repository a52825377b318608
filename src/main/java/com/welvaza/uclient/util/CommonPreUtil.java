/*
 * Caches the market screen's banners, navigation entries and city market in a private
 * SharedPreferences file, each stored as one Gson JSON string under its own key. A lazily created
 * singleton holds the preferences. Save methods serialize and write synchronously, get methods
 * parse the stored string back, and the Equals methods compare a fresh object's JSON text with the
 * stored text.
 */
package com.welvaza.uclient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvaza.uclient.MyApplication;
import com.welvaza.uclient.client.main.me.bean.MarketBean;

import java.util.ArrayList;
import java.util.List;

public class CommonPreUtil {

    private static CommonPreUtil sInstance;
    private SharedPreferences sharedPreferences;
    private final String BANNERS = "BANNERS";
    private final String CITYMARKET = "CITYMARKET";
    private final String NAVS = "NAVS";

    /**
     * Reads MyApplication.sInstance, so the first getInstance call must come after that field is
     * set.
     */
    private CommonPreUtil() {
        sharedPreferences = MyApplication.sInstance.getSharedPreferences("commonPreUtil", Context.MODE_PRIVATE);
    }

    public static CommonPreUtil getInstance() {
        // Double-checked locking: the outer test avoids the lock once the instance exists, the
        // inner one stops two threads that both passed the outer test from each creating an
        // instance.
        if (sInstance == null) {
            synchronized (CommonPreUtil.class) {
                if (sInstance == null) {
                    sInstance = new CommonPreUtil();
                }
            }
        }
        return sInstance;
    }

    public void saveBanners(List<MarketBean.DataBean.BannersBean> banners) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String json = new Gson().toJson(banners);
        editor.putString(BANNERS, json);
        // commit writes to disk synchronously and blocks the calling thread until the write ends.
        editor.commit();
    }

    public List<MarketBean.DataBean.BannersBean> getBanners() {
        // A missing key yields the empty default, which becomes a new empty list rather than null.
        String banners = sharedPreferences.getString(BANNERS, "");
        if (TextUtils.isEmpty(banners)) {
            return new ArrayList<>();
        }
        List<MarketBean.DataBean.BannersBean> bannersBeans = new Gson().fromJson(banners, new TypeToken<List<MarketBean.DataBean.BannersBean>>() {}.getType());
        return bannersBeans;
    }

    /**
     * Returns true when nothing is cached or the JSON differs, and false only on an exact string
     * match; e.g. cached "[]" and an empty list both serialize to "[]", giving false.
     */
    public boolean getBannersEquals(List<MarketBean.DataBean.BannersBean> banners) {
        String bannersStr = sharedPreferences.getString(BANNERS, "");
        // 如果本地的为空，则返回true
        if (TextUtils.isEmpty(bannersStr)) {
            return true;
        }
        String json = new Gson().toJson(banners);
        if (!json.equals(bannersStr)) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as getBannersEquals, applied to the CITYMARKET entry.
     */
    public boolean getMarketEquals(MarketBean.DataBean.CityMarketBean cityMarketBean) {
        String cityMarketStr = sharedPreferences.getString(CITYMARKET, "");
        if (TextUtils.isEmpty(cityMarketStr)) {
            return true;
        }
        String json = new Gson().toJson(cityMarketBean);
        if (!json.equals(cityMarketStr)) {
            return true;
        }
        return false;
    }

    public void saveNavs(List<MarketBean.DataBean.NavsBean> navsBeans) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String json = new Gson().toJson(navsBeans);
        editor.putString(NAVS, json);
        editor.commit();
    }

    public void saveMarket(MarketBean.DataBean.CityMarketBean marketBean) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String json = new Gson().toJson(marketBean);
        editor.putString(CITYMARKET, json);
        editor.commit();
    }

    public MarketBean.DataBean.CityMarketBean getMarket() {
        String json = sharedPreferences.getString(CITYMARKET, "");
        MarketBean.DataBean.CityMarketBean marketBeanList = new Gson().fromJson(json, MarketBean.DataBean.CityMarketBean.class);
        return marketBeanList;
    }

    public List<MarketBean.DataBean.NavsBean> getNavs() {
        String navs = sharedPreferences.getString(NAVS, "");
        if (TextUtils.isEmpty(navs)) {
            return new ArrayList<>();
        }
        List<MarketBean.DataBean.NavsBean> navsBeans = new Gson().fromJson(navs, new TypeToken<List<MarketBean.DataBean.NavsBean>>() {}.getType());
        return navsBeans;
    }

    /**
     * Same rule as getBannersEquals, applied to the NAVS entry.
     */
    public boolean getNavsEquals(List<MarketBean.DataBean.NavsBean> navsBeans) {
        String navsStr = sharedPreferences.getString(NAVS, "");
        if (TextUtils.isEmpty(navsStr)) {
            return true;
        }
        String json = new Gson().toJson(navsBeans);
        if (!json.equals(navsStr)) {
            return true;
        }
        return false;
    }
}
