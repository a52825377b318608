// Stand-in for the AMap 3D map SDK's MapView (native OpenGL map, can't run here): a plain view drawing the markers.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Draws each marker as a dot with its title, placed around the camera target in Web-Mercator scale (256 px per world
 * at zoom 0), on a plain land colour; it draws only while resumed.
 */
public class MapView extends FrameLayout {

    private final AMap mMap = new AMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mResumed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFE8F0E0);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public AMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("map_zoom")) {
            mMap.mTarget = new LatLng(savedInstanceState.getDouble("map_lat"), savedInstanceState.getDouble("map_lng"));
            mMap.mZoom = savedInstanceState.getFloat("map_zoom");
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("map_lat", mMap.mTarget.latitude);
        outState.putDouble("map_lng", mMap.mTarget.longitude);
        outState.putFloat("map_zoom", mMap.mZoom);
    }

    public void onResume() {
        mResumed = true;
        invalidate();
    }

    public void onPause() {
        mResumed = false;
    }

    /**
     * Here onDestroy only drops the markers and stops drawing, while the AMap MapView releases its
     * native map at this call.
     */
    public void onDestroy() {
        mMap.mMarkers.clear();
        mResumed = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mResumed) {
            return;
        }
        double scale = 256 * Math.pow(2, mMap.mZoom);
        double cx = mercatorX(mMap.mTarget) * scale;
        double cy = mercatorY(mMap.mTarget) * scale;
        float radius = 5 * getResources().getDisplayMetrics().density;
        for (Marker marker : mMap.mMarkers) {
            if (marker.getPosition() == null) {
                continue;
            }
            float x = (float) (getWidth() / 2.0 + mercatorX(marker.getPosition()) * scale - cx);
            float y = (float) (getHeight() / 2.0 + mercatorY(marker.getPosition()) * scale - cy);
            mPaint.setColor(Color.RED);
            canvas.drawCircle(x, y, radius, mPaint);
            if (marker.getTitle() != null) {
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(marker.getTitle(), x + radius * 1.5f, y + radius, mPaint);
            }
        }
    }

    private static double mercatorX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double mercatorY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
