/*
 * Builds the home screen as a two-row list: the first row shows city price figures and entry
 * buttons, and the second hosts a pager of three child list fragments. A pull-to-refresh layout
 * wraps the list; a refresh re-posts the market request and reloads whichever child page the pager
 * last selected, tracked in `type`. Network replies come back through a weakly held Handler keyed
 * by message code: 1 fills the price row, 2 opens the listing dialog, and 6 checks account status
 * before video recording. Publishing a listing runs through an authentication check, a status
 * request, a permission check and then recording, with `publistType` carrying the chosen kind
 * across those asynchronous steps. The chosen city and location results are written to shared
 * preferences and read back for labels and requests.
 */
package com.welvaza.uclient.client.main.index.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.welvaza.uclient.MyApplication;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.CityListActivity;
import com.welvaza.uclient.activity.OneClickLoginActivity;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.bean.CityBean;
import com.welvaza.uclient.client.MainActivity;
import com.welvaza.uclient.client.main.index.activity.HouseFindHelpActivity;
import com.welvaza.uclient.client.main.index.activity.IndexSearchActivity;
import com.welvaza.uclient.client.main.index.activity.LeaseActivity;
import com.welvaza.uclient.client.main.index.activity.NewHouseActivity;
import com.welvaza.uclient.client.main.index.activity.SecondHouseActivity;
import com.welvaza.uclient.client.main.index.bean.GpPeopleCountBean;
import com.welvaza.uclient.client.main.me.activity.IdentifyClientAuthticationActivity;
import com.welvaza.uclient.client.main.me.bean.MarketBean;
import com.welvaza.uclient.client.main.me.bean.RzResultBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.record.activity.VideoRecordActivity;
import com.welvaza.uclient.util.ContentViewPager;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.SMRZDialog;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.welvaza.uclient.util.ViewPagerIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Acts as the click listener for the city selector and search views registered in main().
 */
public class IndexFrament extends BaseFragment implements View.OnClickListener {
    /**
     * Holds this fragment only weakly, so a network reply that arrives after the fragment is gone
     * is dropped in handleMessage.
     */
    private Handler mHandle = new MyHandle(this);
    //城市切换
    private int REQUESTCODE = 0;
    //城市切换
    public TextView mCity;
    private LRecyclerView mLrIndex;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * The three child pages are created once and kept; the pager, the refresh callbacks and
     * flash() all act on these same instances, so loadFresh and loadMore reach the pages actually
     * shown.
     */
    private SaleFragment saleFragment = new SaleFragment();
    private LeaseFragment leaseFragment = new LeaseFragment();
    private AgentRankListFragment agentRankListFragment = new AgentRankListFragment();
    private List<BaseFragment> mFragmentList;
    /**
     * Index of the selected pager page, set in onPageSelected; 0, 1 and 2 match ESF, ZF, JJRPH and
     * the order of mFragmentList, and it stays 0 until the user changes page.
     */
    private int type = 0;
    private final static int ESF = 0;
    private final static int ZF = 1;
    private final static int JJRPH = 2;
    /**
     * Parallel arrays rebuilt from each listing-count reply, one entry per returned item, and
     * handed to the listing dialog.
     */
    private String[] contentAddress = null;
    private String[] contentData = null;
    private AMapLocationClient locationClient = null;
    //声明mLocationOption对象
    private AMapLocationClientOption locationOption = null;
    /**
     * Set to "sale" or "lease" by the listing dialog callbacks; while it is empty,
     * startVideoRecord does nothing.
     */
    private String publistType = "";

    @Override
    protected int getLayoutId() {
        // As a side effect, flags the hosting activity's window to turn the screen on and keep it
        // on; nothing in this class clears these flags.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.fragment_index;
    }

    /**
     * Stops at the first denied result and shows a toast for that permission only; for example,
     * results [GRANTED, DENIED, DENIED] give one toast for permissions[1] and return false. An
     * empty result array returns true, which is why the caller also checks the length.
     */
    private boolean isAllGranted(String[] permissions, int[] grantResults) {
        boolean isAllGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                showTip(permissions[i]);
                isAllGranted = false;
                break;
            }
        }
        return isAllGranted;
    }

    /**
     * 显示提示
     *
     * @param permission
     */
    private void showTip(String permission) {
        // A permission not listed here is denied without any toast.
        switch (permission) {
            case WRITE_EXTERNAL_STORAGE:
            case READ_EXTERNAL_STORAGE:
                ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, getString(R.string.storage_permission_refused));
                break;
            case CAMERA:
                ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, getString(R.string.camera_permission_refused));
                break;
            case RECORD_AUDIO:
                ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, getString(R.string.record_audio_permission_refused));
                break;
            case ACCESS_COARSE_LOCATION:
                ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, getString(R.string.location_permission_refused));
                break;
        }
    }

    /**
     * 功    能: 检测录音与拍照相关权限
     * 输入参数: 无
     */
    public void checkVideoPermission() {
        // Below Android 6 there are no runtime permissions, so recording starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查该权限是否已经获取
            int checkRecord = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
            // 检查该权限是否已经获取
            int checkCamera = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
            // 检查该权限是否已经获取
            int checkRead = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            // 检查该权限是否已经获取
            int checkWrite = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (checkRecord == PackageManager.PERMISSION_GRANTED && checkCamera == PackageManager.PERMISSION_GRANTED && checkRead == PackageManager.PERMISSION_GRANTED && checkWrite == PackageManager.PERMISSION_GRANTED) {
                // All four permissions must be held; if any one is missing, all four are requested
                // together under code 104 and handled in onRequestPermissionsResult.
                startVideoRecord();
            } else {
                // 如果没有授予该权限，就去提示用户请求
                String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Calling the fragment's requestPermissions routes the answer to this fragment's
                // onRequestPermissionsResult rather than the activity's.
                requestPermissions(permissions, 104);
            }
        } else {
            startVideoRecord();
        }
    }

    //实名认证提示
    private SMRZDialog SMRZDialog;

    private void showSmrzDialog() {
        // The dialog is built lazily once and then reused; of the two clickable ids, only
        // btn_to_smrz leads to the authentication screen.
        if (SMRZDialog == null) {
            SMRZDialog = new SMRZDialog(getActivity(), R.layout.dialog_smrz, new int[]{R.id.iv_close, R.id.btn_to_smrz});
            SMRZDialog.setOnCenterItemClickListener((dialog, v) -> {
                if (v.getId() == R.id.btn_to_smrz) {
                    IdentifyClientAuthticationActivity.forwardIndentifyAuthenticationActivity(getActivity());
                }
            });
        }
        SMRZDialog.show();
    }

    private void startVideoRecord() {
        // Without a chosen listing kind there is nothing to record, so recording is not started.
        if ("".equals(publistType)) {
            return;
        }
        VideoRecordActivity.forwardVideoRecord(getActivity(), publistType, "user");
    }

    @Override
    protected void main() {
        // Wires the views, the list adapter, the child page list and the refresh layout; this runs
        // before any reply can reach the handler, so indexAdapters and mLrIndex are set by then.
        mLrIndex = (LRecyclerView) mRootView.findViewById(R.id.lr_index);
        mCity = (TextView) mRootView.findViewById(R.id.tv_city);
        smartRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.srl_refresh);
        mLrIndex.setLayoutManager(new LinearLayoutManager(getActivity()));
        indexAdapters = new IndexAdapters();
        adapter = new LRecyclerViewAdapter(indexAdapters);
        mLrIndex.setAdapter(adapter);
        // The list's own footer, pull refresh and load more are turned off because the outer
        // SmartRefreshLayout handles both gestures.
        adapter.removeFooterView();
        mFragmentList = new ArrayList<>();
        mFragmentList.add(saleFragment);
        mFragmentList.add(leaseFragment);
        mFragmentList.add(agentRankListFragment);
        // Captured once here; the date shown in the title row is this instant's date and is not
        // updated afterwards.
        calendar = Calendar.getInstance();
        mLrIndex.setPullRefreshEnabled(false);
        mLrIndex.setLoadMoreEnabled(false);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        // With auto load-more off, loading more happens only on an explicit pull-up.
        smartRefreshLayout.setEnableAutoLoadMore(false);
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more goes only to the page selected in the pager.
                if (type == 0) {
                    saleFragment.loadMore();
                } else if (type == 1) {
                    leaseFragment.loadMore();
                } else if (type == 2) {
                    agentRankListFragment.loadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh also re-requests market data, so the price row is reloaded along with
                // the selected page.
                getMarketSynchro();
                if (type == 0) {
                    saleFragment.loadFresh();
                } else if (type == 1) {
                    leaseFragment.loadFresh();
                } else if (type == 2) {
                    agentRankListFragment.loadFresh();
                }
            }
        });
        mRootView.findViewById(R.id.ll_address).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_search).setOnClickListener(this);
        mCity.setText("".equals(SharedPreferencesUtil.getInstance().getCityCode()) ? "定位中" : SharedPreferencesUtil.getInstance().getCity());
        // First market request; its reply (code 1) fills the title row once the adapter exists.
        getMarketSynchro();
    }


    /**
     * Destroys any previous client before creating a new one, so only one location client is
     * active; the request is single-shot and asks for the most recent fix.
     */
    public void initGdAddress() {
        //初始化定位
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(getActivity());
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        locationOption.setOnceLocation(true);
        //单次定位时取最近的定位结果
        locationOption.setOnceLocationLatest(true);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
        //设置定位回调监听
        locationClient.setLocationListener(location -> {
            if (null != location && location.getErrorCode() == 0) {
                String city = location.getCity();
                // The city name is saved with its last character removed, so a name of length 3 is
                // stored as its first 2 characters; an empty or null name is stored as "".
                SharedPreferencesUtil.getInstance().savaLocation(TextUtils.isEmpty(city) ? "" : city.substring(0, city.length() - 1));
                SharedPreferencesUtil.getInstance().savaLocationCityCode(String.valueOf(location.getCityCode()));
                SharedPreferencesUtil.getInstance().savaLat(String.valueOf(location.getLatitude()));
                SharedPreferencesUtil.getInstance().savaLng(String.valueOf(location.getLongitude()));
                Log.e("TAG", "lat" + location.getLatitude() + "---lng=" + location.getLongitude());
                // After a successful fix, only the selected page is reloaded.
                if (type == ESF) {
                    saleFragment.loadFresh();
                } else if (type == ZF) {
                    leaseFragment.loadFresh();
                } else if (type == JJRPH) {
                    agentRankListFragment.loadFresh();
                }
            } else {
                // On a null location or a non-zero error code, this stops the refresh animation
                // and saves 上海 with code "021" as both the chosen and the located city.
                smartRefreshLayout.finishRefresh();
                //定位失败,默认上海
                ToastUtil.show(MyApplication.sInstance, ToastUtil.WARDING_TOAST, "定位失败,请开启GPS再试");
                SharedPreferencesUtil.getInstance().savaCity("上海");
                SharedPreferencesUtil.getInstance().savaCityCode("021");
                SharedPreferencesUtil.getInstance().savaLocation("上海");
                SharedPreferencesUtil.getInstance().savaLocationCityCode("021");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:
                // Opens the city list for a result under REQUESTCODE; the choice comes back in
                // onActivityResult.
                Intent intent = new Intent(getActivity(), CityListActivity.class);
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.tv_search:
                // Opens search with two empty string arguments.
                IndexSearchActivity.forwardIndexSearchActivity(getActivity(), "", "");
                break;

        }
    }

    @Override
    public void onDestroy() {
        // Releases the location client and nulls it, so a later initGdAddress starts from a fresh
        // client.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result that comes back without a data intent is ignored.
        if (data != null) {

            if (requestCode == REQUESTCODE) {
                Bundle bundle = data.getBundleExtra("bundle");
                // Expects the intent to carry a bundle under "bundle" holding a serializable
                // "citybean".
                CityBean.DataBean mCityBean = (CityBean.DataBean) bundle.getSerializable("citybean");
                //判断如果用户选的城市和当前定位的城市相同 则不刷新
                if (mCityBean.getCityId().equals(SharedPreferencesUtil.getInstance().getCityCode())) {
                    return;
                } else {
                    // The coordinates are reset to "0" and the new city name and code are saved
                    // before any page reloads.
                    SharedPreferencesUtil.getInstance().savaLng("0");
                    SharedPreferencesUtil.getInstance().savaLat("0");
                    SharedPreferencesUtil.getInstance().savaCity(mCityBean.getCityName());
                    SharedPreferencesUtil.getInstance().savaCityCode(mCityBean.getCityId());
                    // Each page is reloaded only if the pager has already attached it to this
                    // fragment.
                    if (saleFragment.isAdded()) {
                        saleFragment.loadFresh();
                    }
                    if (leaseFragment.isAdded()) {
                        leaseFragment.loadFresh();
                    }
                    if (agentRankListFragment.isAdded()) {
                        agentRankListFragment.loadFresh();
                    }
                    ((MainActivity) getActivity()).refreshFragment();
                }
            }
        }
    }

    //-------------------------------------------首页列表-----------------------------------------
    public static final int MEFRAGMENT_TITLE = 0;
    /**
     * View types equal list positions: 0 is the price and entry row, 1 is the pager row.
     */
    public static final int MEFRAGMENT_VIEWPAPER = 1;
    private LRecyclerViewAdapter adapter;
    private IndexAdapters indexAdapters;
    Calendar calendar;

    /**
     * The response is delivered to mHandle with what=1. The city label is refreshed first from the
     * saved value, or shows "定位中" while no city code is saved.
     */
    public void getMarketSynchro() {
        mCity.setText("".equals(SharedPreferencesUtil.getInstance().getCityCode()) ? "定位中" : SharedPreferencesUtil.getInstance().getCity());
        HashMap<String, String> params = new HashMap<>();
        // Sends the saved city code, which is "" before the first location or city choice.
        params.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        // The reply is posted to mHandle with what = 1.
        OkHttpUtil.doPost(getActivity(), HttpUrls.HOME_DATA.getUrl(), params, MarketBean.class, mHandle, 1);
    }

    public void getGpPeopleCount() {
        // The reply is posted with what = 2 and opens the listing dialog.
        OkHttpUtil.doGet(getActivity(), HttpUrls.OPENCONFIG_PUBLISH_COUNT.getUrl(), GpPeopleCountBean.class, mHandle, 2);
    }

    /**
     * A static nested class, so the handler keeps no implicit reference to the fragment and
     * reaches it only through the weak reference.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Assumes the weak reference always holds an IndexFrament, as the constructor call at
            // the field declaration ensures.
            IndexFrament fragment = (IndexFrament) weakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1://首页数据
                    MarketBean mMarketBean = (MarketBean) msg.obj;
                    // On "OK", this ends the list's refresh state, saves the total listing count
                    // and passes the city market data to the title row; any other code shows the
                    // server message.
                    if (mMarketBean.getCode().equals("OK")) {
                        fragment.mLrIndex.refreshComplete(1);
                        if (fragment.indexAdapters != null) {
                            // The total comes as a string and is parsed as an int; for example,
                            // "128" is saved as 128.
                            SharedPreferencesUtil.getInstance().savaGuapai(Integer.parseInt(mMarketBean.getData().getPubCountAndNewUsers().getTotal()));
                            fragment.indexAdapters.setData(mMarketBean.getData().getCityMarket());
                        }
                    } else {
                        ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, mMarketBean.getMesg());
                    }
                    break;
                case 2://挂牌
                    GpPeopleCountBean mGpPeopleCountBean = (GpPeopleCountBean) msg.obj;
                    if (mGpPeopleCountBean.getCode().equals("OK")) {
                        if (fragment.contentAddress != null) {
                            fragment.contentAddress = null;
                        }
                        if (fragment.contentData != null) {
                            fragment.contentData = null;
                        }
                        // Both arrays are sized to the list length and filled by index, so
                        // contentAddress[i] and contentData[i] describe the same item; for
                        // example, 3 items give two arrays of 3 with a house name and an add time
                        // each.
                        fragment.contentAddress = new String[mGpPeopleCountBean.getData().getList().size()];
                        fragment.contentData = new String[mGpPeopleCountBean.getData().getList().size()];
                        for (int i = 0; i < mGpPeopleCountBean.getData().getList().size(); i++) {
                            fragment.contentAddress[i] = mGpPeopleCountBean.getData().getList().get(i).getHouseName();
                        }
                        for (int i = 0; i < mGpPeopleCountBean.getData().getList().size(); i++) {
                            fragment.contentData[i] = mGpPeopleCountBean.getData().getList().get(i).getAddTime();
                        }
                        // In both callbacks, an authentication value other than "1" shows the
                        // verification dialog; otherwise the listing kind is saved and a status
                        // request is posted with empty parameters, which replies with what = 6.
                        DialogUitl.showGpPeopleCount(fragment.getActivity(), mGpPeopleCountBean.getData().getTotal(), fragment.contentAddress, fragment.contentData, new DialogUitl.GpInterface() {
                            @Override
                            public void goFbsf() {
                                if (SharedPreferencesUtil.getInstance().getClientAuthentication().equals("1")) {
                                    fragment.publistType = "sale";
                                    OkHttpUtil.doPost(fragment.getActivity(), HttpUrls.LOAD_STATUS.getUrl(), new HashMap(), RzResultBean.class, fragment.mHandle, 6);
                                } else {
                                    fragment.showSmrzDialog();
                                }
                            }

                            @Override
                            public void goFbzf() {
                                if (SharedPreferencesUtil.getInstance().getClientAuthentication().equals("1")) {
                                    fragment.publistType = "lease";
                                    OkHttpUtil.doPost(fragment.getActivity(), HttpUrls.LOAD_STATUS.getUrl(), new HashMap(), RzResultBean.class, fragment.mHandle, 6);

                                } else {
                                    fragment.showSmrzDialog();
                                }
                            }
                        });
                    } else {
                        ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, mGpPeopleCountBean.getMesg());
                    }
                    break;
                // A null reply or a non-"OK" code is ignored silently; with "OK", an agent status
                // of "0" continues to the permission check and recording, and any other status
                // shows a toast that blocks publishing.
                case 6:
                    if (msg.obj != null) {
                        RzResultBean bean = (RzResultBean) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            if (bean.getData().getAgentStatus().equals("0")) {
                                fragment.checkVideoPermission();

                            } else {
                                ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, "您已是经纪人，不可在用户端发布房源");
                            }

                        }
                    }
                    break;

            }
        }
    }


    /**
     * Ends both the refresh and the load-more animations of the outer layout.
     */
    public void pullUpdisss() {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check guards against an empty result array, for which isAllGranted would
        // return true.
        if (grantResults.length > 0 && isAllGranted(permissions, grantResults)) {
            // Code 104 is the code used by checkVideoPermission; both codes handled here lead to
            // recording once every permission is granted.
            if (requestCode == 104) {
                startVideoRecord();
            } else if (requestCode == 105) {
                startVideoRecord();
            }
        }
    }

    /**
     * A fixed two-row adapter; the row data is held here and replaced as a whole by setData.
     */
    class IndexAdapters extends RecyclerView.Adapter {
        private MarketBean.DataBean.CityMarketBean dataBean;

        /**
         * Replaces the market data and redraws every row.
         */
        private void setData(MarketBean.DataBean.CityMarketBean dataBean) {
            this.dataBean = dataBean;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View inflate = null;
            // A view type other than 0 or 1 leaves the holder null.
            switch (viewType) {
                case MEFRAGMENT_TITLE://房价与入口区
                    inflate = LayoutInflater.from(getActivity()).inflate(R.layout.index_fragment_title, parent, false);
                    holder = new TitleViewHolder(getActivity(), inflate);
                    break;
                case MEFRAGMENT_VIEWPAPER://房源区
                    inflate = LayoutInflater.from(getActivity()).inflate(R.layout.index_fragment_viewpaper, parent, false);
                    holder = new ViewPaperViewHolder(getActivity(), inflate);
                    break;

            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Only the title row is bound, and only after the first market data has arrived; the
            // pager row keeps what its constructor set up.
            if (holder instanceof TitleViewHolder) {
                if (dataBean != null) {
                    ((TitleViewHolder) holder).setClassData(dataBean);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Always two rows: the title row and the pager row.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes row 0 the title type and row 1 the pager type.
            return position;
        }
    }

    /**
     * Holds the price row; its entry buttons are wired once, when the holder is created.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView mPriceNew;//新房均价
        private TextView mPriceOld;//二手房均价
        private TextView mData;//时间
        private TextView mCentNew;//房价时实同比
        private TextView mCentOld;//房价时实同比
        private ImageView mIvNewState;//新房涨跌状态
        private TextView mTvSsfj;//时时房价
        private ImageView mIvOldState;//二手房涨跌状态

        public TitleViewHolder(Context context, View itemView) {
            super(itemView);
            mPriceNew = itemView.findViewById(R.id.tv_new_price);
            mPriceOld = itemView.findViewById(R.id.tv_old_price);
            mData = itemView.findViewById(R.id.tv_data);
            mCentNew = itemView.findViewById(R.id.tv_new_cent);
            mCentOld = itemView.findViewById(R.id.tv_old_cent);
            mIvNewState = itemView.findViewById(R.id.iv_new_state);
            mTvSsfj = itemView.findViewById(R.id.tv_ssfj);
            mIvOldState = itemView.findViewById(R.id.iv_old_state);
            itemView.findViewById(R.id.iv_second).setOnClickListener(v -> {
                // FastClick debounces repeated taps so one tap opens one screen.
                if (!FastClick.isFastClick()) {
                    startActivity(new Intent(getActivity(), SecondHouseActivity.class));//二手房
                }
            });
            itemView.findViewById(R.id.iv_lease).setOnClickListener(v -> {
                if (!FastClick.isFastClick()) {
                    startActivity(new Intent(getActivity(), LeaseActivity.class));//租房
                }
            });
            itemView.findViewById(R.id.iv_help_find).setOnClickListener(v -> {
                // An empty saved user id sends the user to login; this check runs before the
                // debounce.
                if (SharedPreferencesUtil.getInstance().getUserid().equals("")) { //未登录先去登录
                    OneClickLoginActivity.forwardOneClckLoginActivity(getActivity());
                    return;
                }
                if (!FastClick.isFastClick()) {
                    startActivity(new Intent(getActivity(), HouseFindHelpActivity.class));//找房帮
                }
            });
            itemView.findViewById(R.id.iv_new).setOnClickListener(v -> {
                if (!FastClick.isFastClick()) {
                    startActivity(new Intent(getActivity(), NewHouseActivity.class));//新房
                }
            });
            itemView.findViewById(R.id.iv_wygp).setOnClickListener(v -> {
                if (!FastClick.isFastClick()) {                           //我要挂牌
                    // Requests the listing count; the reply (what = 2) opens the listing dialog
                    // that starts the publishing flow.
                    getGpPeopleCount();
                }
            });
        }

        public void setClassData(MarketBean.DataBean.CityMarketBean dataBean) {
            mPriceNew.setText(String.valueOf(dataBean.getNewPrice()));
            mPriceOld.setText(String.valueOf(dataBean.getOldPrice()));
            mTvSsfj.setText(SharedPreferencesUtil.getInstance().getCity() + "实时房价");
            // For a negative comparison, the minus sign is cut off the printed text and the
            // direction is shown by the arrow icon instead; for example, a value printed as "-3"
            // shows as "3%".
            if ((dataBean.getNewCompare() < 0)) {
                mCentNew.setText(String.valueOf(dataBean.getNewCompare()).substring(1) + "%");
            } else {
                mCentNew.setText(dataBean.getNewCompare() + "%");
            }
            if (dataBean.getOldCompare() < 0) {
                mCentOld.setText(String.valueOf(dataBean.getOldCompare()).substring(1) + "%");
            } else {
                mCentOld.setText(dataBean.getOldCompare() + "%");
            }
            // Calendar.MONTH is zero-based, hence the +1: a MONTH of 0 is shown as 1.
            mData.setText(calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + (calendar.get(Calendar.DATE)));
            // The icon is up for a positive value, flat for zero and down for a negative one, and
            // the same rule applies to the second-hand price below.
            if (dataBean.getNewCompare() > 0) {
                mIvNewState.setBackgroundResource(R.mipmap.toutiao_up);
            } else if (dataBean.getNewCompare() == 0) {
                mIvNewState.setBackgroundResource(R.mipmap.toutiao_ping);
            } else {
                mIvNewState.setBackgroundResource(R.mipmap.toutiao_down);
            }

            if (dataBean.getOldCompare() > 0) {
                mIvOldState.setBackgroundResource(R.mipmap.toutiao_up);
            } else if (dataBean.getOldCompare() == 0) {
                mIvOldState.setBackgroundResource(R.mipmap.toutiao_ping);
            } else {
                mIvOldState.setBackgroundResource(R.mipmap.toutiao_down);
            }
        }
    }

    /**
     * Holds the pager row that shows the three child list pages under a tab indicator.
     */
    class ViewPaperViewHolder extends RecyclerView.ViewHolder {

        private ViewPagerIndicator mIndexIndicator; //标签指示器
        private ContentViewPager mIndexViewPaper;

        public ViewPaperViewHolder(Context context, View itemView) {
            super(itemView);
            mIndexIndicator = itemView.findViewById(R.id.index_tab_layout);
            mIndexViewPaper = itemView.findViewById(R.id.index_mViewPager);
            // The three tab titles follow the order of mFragmentList: sale, lease, then the agent
            // list.
            mIndexIndicator.setVisibleChildCount(3);
            mIndexIndicator.setTitles(new String[]{"附近二手房", "附近租房", "附近经纪人"});
            // Uses the child fragment manager because the pages are nested inside this fragment;
            // the pages come straight from mFragmentList.
            mIndexViewPaper.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return mFragmentList.get(position);
                }

                @Override
                public int getCount() {
                    return mFragmentList.size();
                }
            });

            mIndexViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Updates type here, which the refresh, load-more and location callbacks read
                    // to choose the page to reload.
                    type = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The indicator is bound after the pager has its adapter and page listener.
            mIndexIndicator.setViewPager(mIndexViewPaper);
        }
    }

    /**
     * Reloads every page that is already attached, whichever page is currently selected.
     */
    public void flash() {
        if (saleFragment.isAdded()) {
            saleFragment.loadFresh();
        }
        if (leaseFragment.isAdded()) {
            leaseFragment.loadFresh();
        }
        if (agentRankListFragment.isAdded()) {
            agentRankListFragment.loadFresh();
        }
    }
}
