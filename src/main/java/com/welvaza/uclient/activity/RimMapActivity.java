/*
 * Shows a house on an AMap map and lists nearby places of one category, picked out of a reverse
 * geocode search. main parses the house coordinates from the intent, centres and marks the map,
 * then selects the first tab. Each selectTab call builds a new RegeocodeQuery, keeps it in mQuery
 * and starts an asynchronous search whose reply arrives in onRegeocodeSearched. That callback
 * drops replies that do not match mQuery, filters the POIs by mType, refreshes the list and swaps
 * the map overlay. The activity forwards its own lifecycle calls to the MapView.
 */
package com.welvaza.uclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.index.MyPoiOverlay;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.util.DistanceUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边: the map around a house with the places of one category near it (交通, 学校, 医院, 购物).
 * Each tab searches the places within SEARCH_RADIUS of the house again and keeps those whose type
 * holds the tab's AMap type; they are listed nearest first and marked on the map.
 */
public class RimMapActivity extends BaseActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Radius handed to every RegeocodeQuery made around the house point.
     */
    private static final int SEARCH_RADIUS = 3000;
    /**
     * Index i here pairs with TAB_TYPES[i], so both arrays must keep the same length and order.
     */
    private static final int[] TAB_IDS = {R.id.tv_traffic, R.id.tv_school, R.id.tv_hospital, R.id.tv_shopping};
    /**
     * AMap type names of the tabs, in TAB_IDS order.
     */
    private static final String[] TAB_TYPES = {"交通设施服务", "学校", "医疗保健服务", "购物服务"};

    private MapView mMapView;
    private AMap mAMap;
    private MyPoiOverlay mPoiOverlay;
    /**
     * House location parsed from the intent; it stays null when parsing fails, which makes
     * selectTab do nothing.
     */
    private LatLonPoint mHousePoint;
    private GeocodeSearch mGeocodeSearch;
    /**
     * Latest query sent; replies are matched against it by reference, not by content.
     */
    private RegeocodeQuery mQuery;
    /**
     * Text that a POI's type description must contain for the POI to be listed; it starts as the
     * first tab's type.
     */
    private String mType = TAB_TYPES[0];
    private BaseQuickAdapter<PoiItem, BaseViewHolder> mAdapter;
    private TextView mNoData;

    /**
     * lat and lng travel as strings; main parses them with Double.parseDouble, so a missing or
     * non-numeric value shows the no-data view instead of starting a search.
     */
    public static void forwardActivity(Context context, String houseName, String lat, String lng) {
        Intent intent = new Intent(context, RimMapActivity.class);
        intent.putExtra("houseName", houseName);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rim_map;
    }

    @Override
    protected void main(Bundle savedInstanceState) {
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        String houseName = getIntent().getStringExtra("houseName");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(houseName) ? "周边" : houseName);
        findViewById(R.id.rl_left).setOnClickListener(this);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        mNoData = findViewById(R.id.tv_no_data);
        RecyclerView rvPoi = findViewById(R.id.rv_poi);
        rvPoi.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.item_rim_poi) {
            @Override
            public void convert(BaseViewHolder helper, PoiItem item) {
                // Measured from each POI to the house; mHousePoint is set here because the list is
                // filled only after a successful parse.
                LatLonPoint point = item.getLatLonPoint();
                helper.setText(R.id.tv_poi_name, item.getTitle())
                        .setText(R.id.tv_poi_address, item.getSnippet())
                        .setText(R.id.tv_poi_distance, DistanceUtil.GetDistance(point.getLongitude(), point.getLatitude(),
                                mHousePoint.getLongitude(), mHousePoint.getLatitude()));
            }
        };
        rvPoi.setAdapter(mAdapter);

        mMapView = findViewById(R.id.map_view);
        // MapView needs onCreate with the saved state before getMap and before the other lifecycle
        // forwards below.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        // Double.parseDouble throws NullPointerException on a missing extra and
        // NumberFormatException on bad text. Both are caught, and the early return leaves
        // mGeocodeSearch null and the map without a marker.
        try {
            mHousePoint = new LatLonPoint(Double.parseDouble(getIntent().getStringExtra("lat")),
                    Double.parseDouble(getIntent().getStringExtra("lng")));
        } catch (NumberFormatException | NullPointerException e) {
            ToastUtil.show(this, ToastUtil.WARDING_TOAST, "暂无该房源的位置信息");
            mNoData.setVisibility(View.VISIBLE);
            return;
        }
        LatLng house = new LatLng(mHousePoint.getLatitude(), mHousePoint.getLongitude());
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(house, 14));
        mAMap.addMarker(new MarkerOptions().position(house).title(houseName));
        // The listener is set before the first search so that the reply reaches
        // onRegeocodeSearched.
        mGeocodeSearch = new GeocodeSearch(this);
        mGeocodeSearch.setOnGeocodeSearchListener(this);
        // Starts the first search, for the first tab's category, once the map is set up.
        selectTab(TAB_IDS[0]);
    }

    @Override
    public void onClick(View v) {
        // Any other click comes from one of the four tabs, since only rl_left and the TAB_IDS
        // views get this listener.
        if (v.getId() == R.id.rl_left) {
            finish();
        } else {
            selectTab(v.getId());
        }
    }

    private void selectTab(int id) {
        // Covers the failed-parse case: the tabs still receive clicks, but no search starts.
        if (mHousePoint == null) {
            return;
        }
        // Marks only the clicked tab as selected and takes its type; an id outside TAB_IDS leaves
        // mType unchanged.
        for (int i = 0; i < TAB_IDS.length; i++) {
            TextView tab = findViewById(TAB_IDS[i]);
            tab.setSelected(TAB_IDS[i] == id);
            if (TAB_IDS[i] == id) {
                mType = TAB_TYPES[i];
            }
        }
        // A fresh query object is made on every call, even for the same point. Example: tapping 学校
        // and then 医院 quickly leaves mQuery pointing at the 医院 query, so the 学校 reply fails the
        // identity check in onRegeocodeSearched.
        mQuery = new RegeocodeQuery(mHousePoint, SEARCH_RADIUS, "autonavi");
        mGeocodeSearch.getFromLocationAsyn(mQuery);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // An answer to an earlier tab is dropped.
        if (isFinishing() || result == null || result.getRegeocodeQuery() != mQuery) {
            return;
        }
        // A failed search shows an error toast and leaves the previous list and overlay in place.
        if (rCode != AMapException.CODE_AMAP_SUCCESS) {
            ToastUtil.show(this, ToastUtil.ERROR_TOAST, "获取错误");
            return;
        }
        // Keeps POIs whose type description contains mType as a substring, so a description
        // holding 学校 passes on the 学校 tab. POIs with no description are skipped.
        List<PoiItem> found = new ArrayList<>();
        if (result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getPois() != null) {
            for (PoiItem poi : result.getRegeocodeAddress().getPois()) {
                if (poi.getTypeDes() != null && poi.getTypeDes().contains(mType)) {
                    found.add(poi);
                }
            }
        }
        // An empty result still replaces the list and shows the no-data text.
        mAdapter.setNewData(found);
        mNoData.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
        // The previous tab's markers are removed before the new overlay is added, so markers do
        // not pile up as tabs change.
        if (mPoiOverlay != null) {
            mPoiOverlay.removeFromMap();
        }
        mPoiOverlay = new MyPoiOverlay(mAMap, found);
        mPoiOverlay.addToMap();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the activity's own onDestroy runs.
        mMapView.onDestroy();
        super.onDestroy();
    }
}
