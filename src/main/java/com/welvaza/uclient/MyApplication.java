/*
 * Application subclass that, on start, stores itself in sInstance, initialises TUIKit and tracks
 * open activities through lifecycle callbacks. Each created activity joins sActivities and each
 * destroyed one leaves it, so finishAllActivity can close whatever is still open. It also holds
 * process-wide static state: the shared city list and a flag for the price filter panel.
 */
package com.welvaza.uclient;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.welvaza.uclient.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    public static MyApplication sInstance;
    //城市列表
    public static List<CityBean.DataBean> mCityListBeans = new ArrayList<>();
    //价格筛选面板是否打开
    public static boolean isOpenPrice;
    /**
     * Registry of activities between creation and destruction; it is changed only by the lifecycle
     * callbacks registered in onCreate.
     */
    private static final List<Activity> sActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        TUIKit.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    //关闭所有页面
    public static void finishAllActivity() {
        // Iterates over a copy, so removals from sActivities during the loop cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(sActivities)) {
            activity.finish();
        }
    }
}
