/*
 * Shows a paged, filterable list of agents and lets a signed-in user call or chat with one. main
 * wires the views, the distance dropdown, the address search box and the list callbacks, then
 * loads page 0. initData posts the city, page, coordinates and distance to the agent-list
 * endpoint, and MyHandle applies the reply to the shared mDataList. Typing text runs an
 * asynchronous POI search whose results fill a second list; picking one swaps in its coordinates
 * and reloads from page 0. Calls go through a confirm dialog, asking for the call permission first
 * on API 23 and up.
 */
package com.welvaza.uclient.record.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.OneClickLoginActivity;
import com.welvaza.uclient.agent.main.message.activity.AgentChatActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.index.bean.AgentSearchBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.inter.OnItemClickListener;
import com.welvaza.uclient.record.adapter.AgentRankAdapter;
import com.welvaza.uclient.record.adapter.GaodeAdapter;
import com.welvaza.uclient.record.adapter.RankListNearAdapter;
import com.welvaza.uclient.record.bean.GaoDeBean;
import com.welvaza.uclient.record.util.NoScrollListView;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AgentRankListActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener{
    private LRecyclerView mLrCyClerView;
    private List<AgentSearchBean.DataBean.ListBean> mDataList;
    /**
     * Zero-based page sent to the server; page 0 makes the handler replace mDataList, any higher
     * page appends to it.
     */
    private int mPage = 0;
    private NoScrollListView mNsListView;
    private AgentRankAdapter agentRankAdapter;
    /**
     * Distance filter sent to the server: "0" for the whole-city option, otherwise the leading
     * digit of the chosen option.
     */
    private String distance = "";
    private List<String> mRankStringList=new ArrayList<>();
    private LRecyclerViewAdapter adapter;
    private TextView mTitle,mNoData,mDistance;
    private ImageView mIvDown;
    /**
     * Open state of the distance dropdown; every toggle also sets mNsListView visibility and the
     * arrow icon so the three stay in step.
     */
    private boolean isOpenList=false;
    private RankListNearAdapter rankListNearAdapter;
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    private View footView;
    private LinearLayout mLlNear;
    /**
     * Starts from the saved location, is replaced by a picked address's coordinates, and is
     * reloaded from preferences when the search box is emptied.
     */
    private String lat="";
    private String lng="";
    private EditText mEtKeyboard;
    private String keyWord="";
    private RecyclerView mRVAddress;
    private GaodeAdapter addAddressAdapter;
    private PoiResult poiResult;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Backing list of the address adapter; onPoiSearched refills it wholesale from data, which is
     * a scratch list rebuilt for each result.
     */
    List<GaoDeBean> list = new ArrayList<>();
    List<GaoDeBean> data = new ArrayList<>();
    private int currentPage = 0;
    /**
     * Receives HTTP replies; message 1 carries the agent list, message 10 shows a network warning.
     */
    private Handler mHandle=new MyHandle(this);
    /**
     * Kept so onRequestPermissionsResult can show the dialog for the same number after the
     * permission prompt.
     */
    private String phoneNum;
    private String agentId="";
    /**
     * Index of the chosen entry in mRankStringList, passed to the dropdown adapter so it can mark
     * the selection.
     */
    private int ranklistnearposition=0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_list;
    }

    @Override
    protected void main() {
        super.main();
        mDataList = new ArrayList<>();
        mLrCyClerView = (LRecyclerView) findViewById(R.id.lr_rank_list);
        mTitle= (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.rl_left).setOnClickListener(this);
        mNoData= (TextView) findViewById(R.id.tv_no_data);
        mIvDown= (ImageView) findViewById(R.id.iv_sjx);
        mNsListView= (NoScrollListView) findViewById(R.id.lv_near);
        mEtKeyboard= (EditText) findViewById(R.id.et_search);
        mDistance= (TextView) findViewById(R.id.tv_distance);
        mTitle.setText("经纪人排行榜");
        mLlNear= (LinearLayout) findViewById(R.id.ll_near);
        mLlNear.setOnClickListener(this);
        //搜索地址用到的
        mRVAddress = findViewById(R.id.rv_address);
        mRVAddress.setLayoutManager(new LinearLayoutManager(this));
        addAddressAdapter = new GaodeAdapter(this, list);
        mRVAddress.setAdapter(addAddressAdapter);

        mLrCyClerView.setLayoutManager(new GridLayoutManager(this,1));
        agentRankAdapter=new AgentRankAdapter(this,mDataList);
        adapter=new LRecyclerViewAdapter(agentRankAdapter);
        // The footer starts hidden; MyHandle shows it only once a short page marks the end of the
        // list.
        footView = View.inflate(this, R.layout.fans_foot_view, null);
        footView.setVisibility(View.GONE);
        adapter.addFooterView(footView);
        agentRankAdapter.setAgentRankAdaterAction(new AgentRankAdapter.agentRankAdaterAction() {
            @Override
            public void followAction(String agentId) {

            }
            //拨打电话回调
            @Override
            public void callPhone(String phone) {
                // A non-null, non-empty saved user id counts as signed in; otherwise the user is
                // sent to one-click login instead of calling.
                if(SharedPreferencesUtil.getInstance().getUserid()!=null&&!SharedPreferencesUtil.getInstance().getUserid().equals("")) {
                    CheckCallPermisson(phone);
                }else {
                    OneClickLoginActivity.forwardOneClckLoginActivity(mContext);
                }
            }
            //聊天回调
            @Override
            public void sendMsg(String id, String name) {
                // Chat uses the same signed-in check as calling.
                if(SharedPreferencesUtil.getInstance().getUserid()!=null&&!SharedPreferencesUtil.getInstance().getUserid().equals("")) {
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(TIMConversationType.C2C);//单聊
                    chatInfo.setToUserid(id);//对方uid
                    chatInfo.setChatName(name);//对方用户名
                    chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());//用户个人微信号

                    Intent intent = new Intent(AgentRankListActivity.this, AgentChatActivity.class);
                    intent.putExtra("chatInfo", chatInfo);
                    // Starts the chat screen in a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else {
                    OneClickLoginActivity.forwardOneClckLoginActivity(mContext);
                }
            }
        });
        mLrCyClerView.setAdapter(adapter);
        mLrCyClerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 0 so the handler clears the old rows.
                mPage = 0;
                initData();
            }
        });
        mLrCyClerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the next page; the handler appends because mPage is no longer
                // 0.
                mPage++;
                initData();
            }
        });

        lat = SharedPreferencesUtil.getInstance().getLat();
        lng = SharedPreferencesUtil.getInstance().getLng();
        // Without a saved latitude there is no position to measure from, so the distance filter is
        // hidden.
        if(lat.equals("")){
            mLlNear.setVisibility(View.GONE);
        }else {
            mLlNear.setVisibility(View.VISIBLE);
        }
        mRankStringList.add("全上海");
        mRankStringList.add("1km");
        mRankStringList.add("3km");
        mRankStringList.add("5km");
        // Matches the default selection, index 0 (the whole-city option).
        distance = "0";
        rankListNearAdapter=new RankListNearAdapter(AgentRankListActivity.this,mRankStringList,ranklistnearposition);
        mDistance.setText(mRankStringList.get(ranklistnearposition));
        mNsListView.setAdapter(rankListNearAdapter);
        mNsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ranklistnearposition=i;
                if(ranklistnearposition==0) {
                    distance = "0";
                }else {
                    // Takes the first character of the label, e.g. "3km" at index 2 gives "3" and
                    // "5km" gives "5".
                    distance = mRankStringList.get(i).substring(0, 1);
                }
                mNsListView.setVisibility(View.GONE);
                mDistance.setText(mRankStringList.get(i));
                isOpenList = false;
                mIvDown.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
                rankListNearAdapter.setPosition(i);
                // A new distance filter makes earlier pages stale, so reload from page 0.
                mPage = 0;
                initData();
            }
        });
        mEtKeyboard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEtKeyboard.setCursorVisible(true);
                // Every keystroke starts a new POI search; onPoiSearched drops replies to any
                // query but the latest.
                keyWord=String.valueOf(s);
                if(!"".equals(keyWord)){
                    mLrCyClerView.setVisibility(View.GONE);//经纪人列表
                    mRVAddress.setVisibility(View.VISIBLE);//搜索的地址列表
                    doSearchQuery();//搜索
                }else{
                    mLrCyClerView.setVisibility(View.VISIBLE);
                    mRVAddress.setVisibility(View.GONE);
                    // Clearing the box drops the old results and goes back to the saved location,
                    // but does not reload the agent list.
                    list.clear();
                    lat = SharedPreferencesUtil.getInstance().getLat();
                    lng = SharedPreferencesUtil.getInstance().getLng();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // First load, after all listeners are set so refresh and load-more work at once.
        initData();
        //点击搜索地址列表
        addAddressAdapter.setOnItemClickListener(new OnItemClickListener<GaoDeBean>() {
            @Override
            public void onItemClick(GaoDeBean obj, int position) {
                mEtKeyboard.setCursorVisible(false);
                // Each setText fires onTextChanged: the empty text resets lat/lng, and the address
                // text shows the address list and starts another search.
                mEtKeyboard.setText("");
                mEtKeyboard.setText(obj.getDetailAddress());
                isOpenList=false;
                // Needed after setText, because the text watcher has just made the address list
                // visible again.
                mLrCyClerView.setVisibility(View.VISIBLE);
                mRVAddress.setVisibility(View.GONE);
                mIvDown.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
                mNsListView.setVisibility(View.GONE);
                // Must follow the setText calls, since the empty-text branch overwrote lat/lng
                // with the saved location.
                lat=obj.getLatitude();
                lng=obj.getLongitude();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                mPage = 0;
                // Reloads page 0 around the picked address's coordinates.
                initData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_left:
                onBackPressed();
                break;
            case R.id.ll_near:
                // Toggles the dropdown open or closed and flips the arrow icon to match.
                if(!isOpenList) {
                    isOpenList = true;
                    mIvDown.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                    mNsListView.setVisibility(View.VISIBLE);
                }else {
                    isOpenList = false;
                    mIvDown.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
                    mNsListView.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void initData() {
        // All values are sent as strings; page, coordinates and distance come from the fields
        // above, so callers set them before calling.
        HashMap<String,String> map=new HashMap<>();
        map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        map.put("page",mPage+"");
        map.put("lat",lat);
        map.put("lng",lng);
        map.put("distance",distance);
        // The reply is parsed into AgentSearchBean and delivered to mHandle with what 1.
        OkHttpUtil.doPost(this, HttpUrls.AGENT_LIST.getUrl(),map, AgentSearchBean.class,mHandle,1);
    }

    /**
     * Static and holding only a weak reference, so a pending reply does not keep a closed activity
     * alive; if the activity is gone the message is dropped.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final AgentRankListActivity activity = (AgentRankListActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if(msg.obj!=null){
                        AgentSearchBean bean=(AgentSearchBean)msg.obj;
                        // Ends the refresh or load-more indicator whenever a reply arrives, before
                        // checking its code.
                        activity.mLrCyClerView.refreshComplete(1);
                        if(bean.getCode().equals("OK")){
                            if(activity.mPage==0){
                                activity.mDataList.clear();
                            }
                            for (int j = 0; j < bean.getData().getList().size(); j++) {
                                activity.mDataList.add(bean.getData().getList().get(j));
                            }
                            // A page with at least the size field's number of rows keeps load-more
                            // open; a shorter page marks the end and shows the footer, e.g. 10
                            // rows against 10 keeps loading, 4 rows stops.
                            if (bean.getData().getList().size() >= bean.getData().getSize()) {
                                activity.footView.setVisibility(View.GONE);
                                activity.mLrCyClerView.setNoMore(false);
                            } else {
                                activity.mLrCyClerView.setNoMore(true);
                                activity.footView.setVisibility(View.VISIBLE);
                            }
                            // Empty after merging, as on a first page with no rows, shows the
                            // no-data text in place of the list.
                            if(activity.mDataList.size()==0){
                                activity.footView.setVisibility(View.GONE);
                                activity.mNoData.setVisibility(View.VISIBLE);
                                activity.mLrCyClerView.setVisibility(View.GONE);
                            }else {
                                activity.mNoData.setVisibility(View.GONE);
                                activity.mLrCyClerView.setVisibility(View.VISIBLE);
                            }
                            activity.adapter.notifyDataSetChanged();
                        }else {
                            activity.mLrCyClerView.refreshComplete(1);
                            // A code other than "OK" leaves the current rows as they are and shows
                            // the server message.
                            ToastUtil.show(activity,ToastUtil.ERROR_TOAST,bean.getMesg());
                        }
                    }
                    break;
                case 10:
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // Always asks for the first page of up to 50 results, limited to the saved city code.
        currentPage = 0;
        query = new PoiSearch.Query(keyWord, "", SharedPreferencesUtil.getInstance().getCityCode());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(50);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页

        // A new PoiSearch is built for each query; results arrive on onPoiSearched through this
        // activity as listener.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mLrCyClerView.setVisibility(View.VISIBLE);
        mRVAddress.setVisibility(View.GONE);
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {
                // Only the latest query is accepted, so a slow reply to older text cannot
                // overwrite newer results.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    data.clear();
                    // Each item becomes a GaoDeBean with its coordinates as strings, which are
                    // later copied into lat/lng when picked.
                    for (PoiItem poiitem : poiItems) {
                        GaoDeBean bean;
                        LatLonPoint point = poiitem.getLatLonPoint();
                        double longitude = point.getLongitude();//经度
                        double latitude = point.getLatitude();//纬度
                        String title = poiitem.getTitle();//标题
                        String content = poiitem.getSnippet();//详情
                        String province = poiitem.getProvinceName();//省
                        String cityName = poiitem.getCityName();//市
                        String area = poiitem.getAdName();//区
                        String poiId = poiitem.getPoiId();
                        String adCode = poiitem.getAdCode();
                        bean = new GaoDeBean(String.valueOf(longitude), String.valueOf(latitude), title, content, province, cityName, area, poiId, adCode);
                        data.add(bean);
                    }
                    // Swapping the adapter list only after data is fully built keeps it from
                    // showing a half-built result.
                    list.clear();
                    list.addAll(data);
                    addAddressAdapter.notifiData(list);
                }
            } else {
                // A success code with no result or query gives a "not found" toast; any other code
                // gives an error toast.
                ToastUtil.show(AgentRankListActivity.this,ToastUtil.NORMAL_TOAST_WITHOUTICON,"搜索不到");
            }
        } else {
            ToastUtil.show(AgentRankListActivity.this,ToastUtil.ERROR_TOAST,"获取错误");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    /**
     * Requires at least 11 characters, or substring throws; the dialog shows them split 3-4-4,
     * e.g. characters 0-2, 3-6, 7-10 joined by dashes.
     */
    public void CheckCallPermisson(String phoneNum){
        this.phoneNum = phoneNum;
        StringBuilder builder = new StringBuilder();
        String phoneNumStart = phoneNum.substring(0,3)+"-";
        String phoneNumMedium = phoneNum.substring(3,7)+"-";
        String phoneNumEnd = phoneNum.substring(7,11);
        builder.append(phoneNumStart).append(phoneNumMedium).append(phoneNumEnd);

        // Below API 23 the permission is granted at install, so the dialog is shown at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Without the permission the dialog waits for onRequestPermissionsResult, which
                // uses the stored phoneNum.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
            } else {
                DialogUitl.showCancelConfirm(this, builder.toString(),
                        new DialogUitl.chooseModify() {

                            @Override
                            public void confirm() {
                                callPhone(phoneNum);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
            }
        }else {
            DialogUitl.showCancelConfirm(this, builder.toString(),
                    new DialogUitl.chooseModify() {

                        @Override
                        public void confirm() {
                            callPhone(phoneNum);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
        }
    }


    /**
     * ACTION_CALL dials at once without a dialer screen, so it is reached only from the confirm
     * dialog.
     */
    public void callPhone(String phone){
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:"+phone);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_CALL_PHONE) {
            // An empty result, as when the prompt is cancelled, counts as denied and gives the
            // warning toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String phoneNumStart = phoneNum.substring(0, 3) + "-";
                String phoneNumMedium = phoneNum.substring(3, 7) + "-";
                String phoneNumEnd = phoneNum.substring(7, 11);
                DialogUitl.showCancelConfirm(this, phoneNumStart + phoneNumMedium + phoneNumEnd,
                        new DialogUitl.chooseModify() {

                            @Override
                            public void confirm() {
                                callPhone(phoneNum);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                return;
            } else {
                ToastUtil.show(AgentRankListActivity.this, ToastUtil.WARDING_TOAST, "打电话权限被禁止无法使用打电话");
            }
        } else {
            // Other request codes go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Converts degrees to radians.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }
}
