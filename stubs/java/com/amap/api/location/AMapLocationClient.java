// Stand-in for the AMap location SDK's AMapLocationClient (GPS/network positioning can't be had).
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * The device's position is the system property "amap.location" = "lat,lng,city,cityCode" (default
 * {@value #DEFAULT_POSITION}); a value without four fields means no fix (error code 4), a missing location permission
 * gives error code 12. Fixes are posted to the main looper, once or every 2 s.
 */
public class AMapLocationClient {

    public static final String POSITION_PROPERTY = "amap.location";
    public static final String DEFAULT_POSITION = "31.230416,121.473701,上海市,021";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;

    private final Runnable mFix = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onLocationChanged(locate());
            }
            if (!mOption.onceLocation) {
                mHandler.postDelayed(this, mOption.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mHandler.removeCallbacks(mFix);
        mHandler.post(mFix);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mFix);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private AMapLocation locate() {
        if (mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new AMapLocation(12, 0, 0, "", "");
        }
        String[] p = System.getProperty(POSITION_PROPERTY, DEFAULT_POSITION).split(",");
        if (p.length < 4) {
            return new AMapLocation(4, 0, 0, "", "");
        }
        return new AMapLocation(0, Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), p[2].trim(), p[3].trim());
    }
}
