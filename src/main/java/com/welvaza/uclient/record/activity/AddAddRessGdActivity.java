/*
 * Address picker screen that searches by keyword and hands the chosen place back to the caller.
 * Each edit of the search box posts the keyword to the server's area list. MyHandle shows the
 * reply in the local list, or falls back to an AMap POI keyword search shown in the second list
 * when the server finds nothing or fails. An empty keyword, and also the first open when the
 * target city is the stored one, reverse-geocodes the stored position instead and lists nearby
 * POIs. A tap in either list returns RESULT_OK with the same set of extras keys.
 */
package com.welvaza.uclient.record.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.record.adapter.GaodeAdapter;
import com.welvaza.uclient.record.adapter.GaodeLocalAdapter;
import com.welvaza.uclient.record.bean.GaoDeBean;
import com.welvaza.uclient.record.bean.LocalAreaBean;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddAddRessGdActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {


    private TextView mTitle;
    private RecyclerView mRVAddress;
    private GaodeAdapter addAddressAdapter;
    private PoiResult poiResult;
    private EditText mSearch;

    /**
     * Backing list of the AMap adapter. It is cleared and refilled from data after each AMap
     * search, never replaced.
     */
    List<GaoDeBean> list = new ArrayList<>();

    /**
     * Latest POI query. onPoiSearched drops any result whose query is not equal to this one.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private String keyWord = "";
    private int currentPage = 0;
    /**
     * Scratch list that both AMap callbacks clear and fill before copying it into list.
     */
    List<GaoDeBean> data = new ArrayList<>();
    private String city = "";

    /**
     * Taken from the addressgdtype extra. It is used as the POI search type and also passed into
     * the reverse-geocode query.
     */
    private String searchType = "";
    private RecyclerView mRVLocalAddress;

    /**
     * Server page index. 0 replaces the local list and any other value appends to it. Each
     * non-empty edit resets it to 0.
     */
    private int page = 0;
    private GaodeLocalAdapter gaodeLocalAdapter;

    /**
     * Receives the server replies. It is replaced on every edit, and getLocalData hands over
     * whichever instance is current at call time.
     */
    private Handler mHandle = new MyHandle(this);
    /**
     * Defaults to the stored city code. A cityId extra overrides it in main, and the initial
     * nearby search at startup depends on the two matching.
     */
    private String cityId = SharedPreferencesUtil.getInstance().getCityCode();


    /**
     * Static handler holding a weak reference, so a pending reply does not keep a closed activity
     * alive. A cleared reference drops the reply.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddAddRessGdActivity activity = (AddAddRessGdActivity) weakReference.get();
            // Drops the reply if the activity is gone or a newer edit has replaced this handler.
            if (activity == null || activity.mHandle != this) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        LocalAreaBean bean = (LocalAreaBean) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            // 本地无结果时改用高德 POI 搜索
                            if (activity.page == 0) {
                                // A missing data object, a missing list and an empty list all
                                // count as nothing found on the first page.
                                if (bean.getData() == null || bean.getData().getList() == null || bean.getData().getList().size() == 0) {
                                    if (activity.mRVLocalAddress.getVisibility() == View.VISIBLE) {
                                        activity.mRVLocalAddress.setVisibility(View.GONE);
                                        activity.mRVAddress.setVisibility(View.VISIBLE);
                                    }
                                    activity.doSearchQuery();
                                } else {
                                    if (activity.mRVLocalAddress.getVisibility() == View.GONE) {
                                        activity.mRVLocalAddress.setVisibility(View.VISIBLE);
                                        activity.mRVAddress.setVisibility(View.GONE);
                                    }
                                    activity.gaodeLocalAdapter.loadMoreComplete();
                                }
                            }
                            // Page 0 replaces the adapter contents, including with null when data
                            // is missing. Later pages append, which needs both data and list to be
                            // present.
                            if (activity.page == 0) {
                                activity.gaodeLocalAdapter.setNewData(bean.getData() == null ? null : bean.getData().getList());
                            } else {
                                activity.gaodeLocalAdapter.addData(bean.getData().getList());
                            }

                        } else {
                            // Any code other than OK switches to the AMap keyword search and
                            // toasts the server message.
                            if (activity.mRVLocalAddress.getVisibility() == View.VISIBLE) {
                                activity.mRVLocalAddress.setVisibility(View.GONE);
                                activity.mRVAddress.setVisibility(View.VISIBLE);
                            }
                            activity.doSearchQuery();
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST,bean.getMesg());
                        }
                    }

                    break;
                case 10:
                    // Message code 10 only shows a warning toast built from the wlbj string
                    // resource.
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST,activity.getResources().getString(R.string.wlbj));

                    break;
            }
        }
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        mTitle = findViewById(R.id.tv_title);
        findViewById(R.id.rl_left).setOnClickListener(this);
        // city scopes the AMap keyword search. The addressgdtitle extra serves as both the title
        // and the search hint.
        city = getIntent().getStringExtra("city");
        mTitle.setText(getIntent().getStringExtra("addressgdtitle"));
        if (getIntent().getStringExtra("cityId") != null) {
            cityId = getIntent().getStringExtra("cityId");
        }
        searchType = getIntent().getStringExtra("addressgdtype");
        mRVAddress = findViewById(R.id.rv_address);
        mRVLocalAddress = findViewById(R.id.rv_local_address);
        mRVLocalAddress.setLayoutManager(new LinearLayoutManager(this));
        gaodeLocalAdapter = new GaodeLocalAdapter(R.layout.add_address_adapter_item);
        // Load-more is off for the local list, yet loadMoreComplete is still called after a
        // non-empty first page.
        gaodeLocalAdapter.setEnableLoadMore(false);
        mRVLocalAddress.setAdapter(gaodeLocalAdapter);
        mRVAddress.setLayoutManager(new LinearLayoutManager(this));
        addAddressAdapter = new GaodeAdapter(this, list);
        mRVAddress.setAdapter(addAddressAdapter);
        mSearch = findViewById(R.id.et_search);
        mSearch.setHint(getIntent().getStringExtra("addressgdtitle"));
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyWord = String.valueOf(s);
                // A new handler per edit, so responses to earlier keywords are ignored.
                mHandle = new MyHandle(AddAddRessGdActivity.this);
                // An empty keyword hides the local list and reloads POIs within 500 m of the
                // stored position into the AMap list instead of searching.
                if ("".equals(keyWord)) {
                    if (mRVLocalAddress.getVisibility() != View.GONE) {
                        mRVLocalAddress.setVisibility(View.GONE);
                        mRVAddress.setVisibility(View.VISIBLE);
                    }
                    ToastUtil.show(AddAddRessGdActivity.this,ToastUtil.WARDING_TOAST,"请输入搜索关键字");
                    poiSearch(Double.parseDouble(SharedPreferencesUtil.getInstance().getLng()), Double.parseDouble(SharedPreferencesUtil.getInstance().getLat()), 500);
                } else {
                    // A new keyword restarts at page 0, so the reply replaces the local list
                    // instead of appending to it.
                    page = 0;
                    getLocalData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Returns the picked AMap entry under the same extras keys the local list uses, then
        // closes the screen.
        addAddressAdapter.setOnItemClickListener((bean, position) -> {
            Intent intent = new Intent();
            intent.putExtra("lat", bean.getLatitude());
            intent.putExtra("lng", bean.getLongitude());
            intent.putExtra("reginName", bean.getAdName());
            intent.putExtra("mAuare", bean.getDetailAddress());
            intent.putExtra("address", bean.getText());
            intent.putExtra("aid", bean.getAid());
            intent.putExtra("regionId", bean.getRegionId());
            setResult(RESULT_OK, intent);
            finish();
        });
        // The nearby list loads at startup only if a position is stored (lat is not "0") and the
        // target city equals the stored city. Otherwise the AMap list starts empty until the user
        // types.
        if (!"0".equals(SharedPreferencesUtil.getInstance().getLat()) && cityId.equals(SharedPreferencesUtil.getInstance().getCityCode())) {
            poiSearch(Double.parseDouble(SharedPreferencesUtil.getInstance().getLng()), Double.parseDouble(SharedPreferencesUtil.getInstance().getLat()), 500);
        }
        gaodeLocalAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Reads the tapped row back from the adapter data by position. That data is the server
            // list set through setNewData or addData.
            LocalAreaBean.DataBean.ListBean bean = (LocalAreaBean.DataBean.ListBean) gaodeLocalAdapter.getData().get(position);
            Intent intent = new Intent();
            intent.putExtra("lat", bean.getLat());
            intent.putExtra("lng", bean.getLng());
            intent.putExtra("reginName", bean.getRegionName());
            intent.putExtra("mAuare", bean.getAreaName());
            intent.putExtra("address", bean.getAddress());
            intent.putExtra("aid", bean.getAid());
            intent.putExtra("regionId", bean.getRegionId());
            setResult(RESULT_OK, intent);
            finish();

        });

    }

    private void getLocalData() {
        // Form fields are cityId, a distance of "1", the keyword and the page as a string. The
        // reply is parsed into LocalAreaBean and delivered to the current mHandle with what 1.
        HashMap map = new HashMap();
        map.put("cityId", cityId);
        map.put("distance", "1");
        map.put("keyword", keyWord);
        map.put("page", page + "");
        OkHttpUtil.doPost(this, HttpUrls.AREA_LIST.getUrl(), map, LocalAreaBean.class, mHandle, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                onBackPressed();
                break;
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // Each call restarts at the first page and replaces query, so only the results of this
        // latest search reach the list.
        currentPage = 0;
        query = new PoiSearch.Query(keyWord, searchType, city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        Log.e("WeChat", "city" + city);
        query.setPageSize(50);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索

    }

    private void poiSearch(double lng, double lat, int distance) {
        //逆向地理编码
        LatLonPoint ll = new LatLonPoint(lat, lng);
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);

        // The distance argument is the search radius. Both callers pass 500.
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(ll, distance, searchType));
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // AMap reports success as 1000. Any other code leaves the current list as it is.
                if (1000 == rCode) {
                    data.clear();
                    RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                    List<PoiItem> poiItems = regeocodeAddress.getPois();
                    for (int i = 0; i < poiItems.size(); i++) {
                        PoiItem poiItem = poiItems.get(i);
                        LatLonPoint latLonPoi = poiItem.getLatLonPoint();
                        double Lon = latLonPoi.getLongitude();
                        double Lat = latLonPoi.getLatitude();
                        String title = poiItem.getTitle();
                        String snippet = poiItem.getSnippet();

                        // Province, city and district come from the geocoded address, not from the
                        // POI, so every entry shares those of the queried point, and the adcode
                        // likewise.
                        String province = regeocodeAddress.getProvince();
                        String city = regeocodeAddress.getCity();
                        String area = regeocodeAddress.getDistrict();
                        data.add(new GaoDeBean(String.valueOf(Lon), String.valueOf(Lat), title, snippet, province, city, area, poiItem.getPoiId(), regeocodeAddress.getAdCode()));
                    }

                    // list is the adapter's backing list, so it is cleared and refilled before the
                    // adapter is told to refresh.
                    list.clear();
                    list.addAll(data);
                    addAddressAdapter.notifiData(list);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {

                // Only reverse geocoding is started in this class, so this callback does nothing
                // but log any forward-geocode results.
                for (int i = 0; i < result.getGeocodeAddressList().size(); i++) {
                    Log.e("TAG", "===" + result.getGeocodeAddressList().get(i).getBuilding() + "===" + result.getGeocodeAddressList().get(i).getFormatAddress());
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A result for an older query is ignored, so an earlier slow reply cannot
                // overwrite a newer search.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    data.clear();
                    for (PoiItem poiItem : poiItems) {
                        LatLonPoint latLonPoi = poiItem.getLatLonPoint();
                        double Lon = latLonPoi.getLongitude();
                        double Lat = latLonPoi.getLatitude();
                        String title = poiItem.getTitle();
                        String snippet = poiItem.getSnippet();

                        // Unlike reverse geocoding, each POI here brings its own province, city,
                        // district and adcode.
                        String province = poiItem.getProvinceName();
                        String city = poiItem.getCityName();
                        String area = poiItem.getAdName();
                        data.add(new GaoDeBean(String.valueOf(Lon), String.valueOf(Lat), title, snippet, province, city, area, poiItem.getPoiId(), poiItem.getAdCode()));
                    }
                    list.clear();
                    list.addAll(data);
                    addAddressAdapter.notifiData(list);

                }
            } else {
                // A null result or query shows a not-found toast and keeps the current list.
                ToastUtil.show(this,ToastUtil.NORMAL_TOAST_WITHOUTICON,"搜索不到");
            }

        } else {
            // Any code other than 1000 shows an error toast and leaves the list unchanged.
            ToastUtil.show(this,ToastUtil.ERROR_TOAST,"获取错误");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {
    }
}
