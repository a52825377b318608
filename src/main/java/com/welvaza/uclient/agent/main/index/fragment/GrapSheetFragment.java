/*
 * Shows the agent's grab-order feed: a filter bar, a keyword box, and a pull-to-refresh list whose
 * rows are a hot-areas title, a banner and a nested list of house and requirement orders. Every
 * server call goes through OkHttpUtil with the shared mHandle and a message code (1 list, 3 grab
 * house, 4 grab requirement, 5/6 agent status, 7 invite config, 8 eligibility check), and MyHandle
 * dispatches on that code. Grabbing an item is a chain: item click, then eligibility check, then
 * agent status, then a confirm dialog, then the grab request, then a success dialog. Fields such
 * as page, keyword, key/value, mPosition and grapSheetStatus carry state between these
 * asynchronous steps.
 */
package com.welvaza.uclient.agent.main.index.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.MyApplication;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.OneClickLoginActivity;
import com.welvaza.uclient.activity.PhoneLoginEditActivity;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.agent.AgentMainActivity;
import com.welvaza.uclient.agent.main.find.bean.AgentStatuBean;
import com.welvaza.uclient.agent.main.index.adpter.GrapSheetClassAdapter;
import com.welvaza.uclient.agent.main.index.adpter.GrapSheetItemAdapter;
import com.welvaza.uclient.agent.main.index.bean.GrapSheetBean;
import com.welvaza.uclient.agent.main.index.bean.GrapSheetKyOrFyBean;
import com.welvaza.uclient.agent.main.index.bean.InviteConfigBean;
import com.welvaza.uclient.agent.main.me.activity.MyInviteActivity;
import com.welvaza.uclient.agent.main.message.activity.AgentChatActivity;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.bean.CheckRedPacketBean;
import com.welvaza.uclient.bean.ConfigBean;
import com.welvaza.uclient.bean.ShopEditBean;
import com.welvaza.uclient.event.PaySuccessEvent;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.record.util.NoScrollListView;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Needs to be hosted by AgentMainActivity and, for a successful house grab, by a parent
 * AgentIndexFragment, because both are cast without checks.
 */
public class GrapSheetFragment extends BaseFragment implements View.OnClickListener {
    //标题
    public static final int MEFRAGMENT_TITLE = 0;
    //正文
    public static final int MEFRAGMENT_CONTENT = 2;
    private LRecyclerView mRcGrapSheet;
    private RelativeLayout mLlNoData;
    private ImageView ivNoSearch;
    private TextView tvInviteUserBonus, tvHouseConnect;
    private GrapSheetAdapters grapSheetAdapters;
    /**
     * Full list shown by the nested item adapter; the same list object is passed to
     * GrapSheetItemAdapter, and MyHandle and kySucess index it by mPosition and grapPosition.
     */
    private ArrayList<GrapSheetBean.DataBeanX.ListBean> mGrapSheetDataList = new ArrayList<>();
    /**
     * Scratch list holding only the latest page when page > 0, so the item adapter can append just
     * the new rows.
     */
    private ArrayList<GrapSheetBean.DataBeanX.ListBean> mAddSheetDataList = new ArrayList<>();
    private RelativeLayout mRlGrapSheetClass;
    private EditText mEtSearch;
    private TextView mTvClass;
    private ImageView mIvState;
    private NoScrollListView mNsListView;
    /**
     * Filter choices for the dropdown; each entry gives the label shown in mTvClass plus the
     * request parameter name (key) and value.
     */
    private ArrayList<ConfigBean.DataBean.AgentAppConfigBean.SourceOrderFiltersBean> mClassList = new ArrayList<>();
    private GrapSheetClassAdapter grapSheetClassAdapter;
    private LRecyclerViewAdapter adapter;
    private View headView, footView;
    /**
     * Zero-based page sent with the list request; 0 means replace the list, anything higher means
     * append.
     */
    private int page = 0;
    private String keyword = "";
    /**
     * Extra filter parameter name; empty means no filter, so grapSheetData adds nothing for it.
     */
    private String key = "";
    private String value = "";
    /**
     * Row index of the item being grabbed; set on click and read later when the check and status
     * responses arrive.
     */
    private int mPosition;
    /**
     * Which grab is pending: 1 for a house listing, 2 for a requirement; picks status message code
     * 5 or 6 after the eligibility check.
     */
    private int grapSheetStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_grap_sheet;
    }

    @Override
    protected void main() {
        mRcGrapSheet = mRootView.findViewById(R.id.rc_grap_sheet);
        ivNoSearch = mRootView.findViewById(R.id.iv_no_search);
        mLlNoData = mRootView.findViewById(R.id.ll_no_data);
        tvInviteUserBonus = mRootView.findViewById(R.id.tv_invite_user_bonus);
        tvHouseConnect = mRootView.findViewById(R.id.tv_house_connect);
        mRcGrapSheet.setLayoutManager(new LinearLayoutManager(getActivity()));
        grapSheetAdapters = new GrapSheetAdapters();
        // The LRecyclerViewAdapter wrapper supplies refresh, load-more and footer support around
        // the fixed three-row adapter.
        adapter = new LRecyclerViewAdapter(grapSheetAdapters);
        footView = View.inflate(getActivity(), R.layout.agent_foot_view, null);
        headView = View.inflate(getActivity(), R.layout.agent_banner, null);
        // The footer is added but kept hidden; the handler also keeps it GONE and uses setNoMore
        // instead.
        footView.setVisibility(View.GONE);
        adapter.addFooterView(footView);
        mRcGrapSheet.setAdapter(adapter);


        mRootView.findViewById(R.id.btn_to_invite).setOnClickListener(this);
        mNsListView = mRootView.findViewById(R.id.sl_grap_class);
        // An entry with an empty key clears filtering; the sourceType entries pick house or
        // requirement, and the distance entries send a radius, e.g. choosing the 3 km entry puts
        // distance=3 into the next request.
        mClassList.add(new ConfigBean.DataBean.AgentAppConfigBean.SourceOrderFiltersBean("", "全部", ""));
        mClassList.add(new ConfigBean.DataBean.AgentAppConfigBean.SourceOrderFiltersBean("house", "房源", "sourceType"));
        mClassList.add(new ConfigBean.DataBean.AgentAppConfigBean.SourceOrderFiltersBean("requirement", "客源", "sourceType"));
        mClassList.add(new ConfigBean.DataBean.AgentAppConfigBean.SourceOrderFiltersBean("1", "附近1km", "distance"));
        mClassList.add(new ConfigBean.DataBean.AgentAppConfigBean.SourceOrderFiltersBean("3", "附近3km", "distance"));
        mClassList.add(new ConfigBean.DataBean.AgentAppConfigBean.SourceOrderFiltersBean("5", "附近5km", "distance"));
        grapSheetClassAdapter = new GrapSheetClassAdapter(getActivity(), mClassList);
        mNsListView.setAdapter(grapSheetClassAdapter);
        // Picking a filter updates the selection, label and arrow icon, closes the dropdown and
        // reloads from page 0 so old pages of another filter are not mixed in.
        mNsListView.setOnItemClickListener((parent, v, position, id) -> {
            grapSheetClassAdapter.setPosition(position);
            mTvClass.setText(mClassList.get(position).getText());
            key = mClassList.get(position).getKey();
            value = mClassList.get(position).getValue();
            mIvState.setBackgroundResource(R.mipmap.index_sjx_down);
            if (mNsListView.getVisibility() == View.VISIBLE) {
                mNsListView.setVisibility(View.GONE);
            }
            page = 0;
            grapSheetData();
        });

        // Pull-to-refresh restarts at page 0, which makes setOrInsertData clear and replace the
        // list.
        mRcGrapSheet.setOnRefreshListener(() -> {
            page = 0;
            if (mNsListView.getVisibility() == View.VISIBLE) {
                mNsListView.setVisibility(View.GONE);
            }
            grapSheetData();
        });
        // Load-more increments page before requesting, so the response is appended instead of
        // replacing the list.
        mRcGrapSheet.setOnLoadMoreListener(() -> {
            page++;
            if (mNsListView.getVisibility() == View.VISIBLE) {
                mNsListView.setVisibility(View.GONE);
            }
            grapSheetData();
        });

        mRlGrapSheetClass = mRootView.findViewById(R.id.rl_grap_sheet);
        mEtSearch = mRootView.findViewById(R.id.et_grap_search);
        mTvClass = mRootView.findViewById(R.id.tv_class_name);
        mIvState = mRootView.findViewById(R.id.iv_state);
        // Only afterTextChanged acts; every edit, including deleting text, resets to page 0 and
        // requests again with the new keyword.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString();
                page = 0;
                grapSheetData();
            }
        });
        mRootView.findViewById(R.id.ll_class).setOnClickListener(this);
//      获取抢单信息
        if (!"".equals(SharedPreferencesUtil.getInstance().getCityCode())) {
            // Loads immediately when a city code is stored; grapSheetData itself still returns
            // early while the location status is "0".
            grapSheetData();
        }
        // Location status "0" hides the filter bar and the host activity's bottom bar and mRlFb
        // view; any other value shows them and requests the list.
        if ("0".equals(SharedPreferencesUtil.getInstance().getLoactionStatus())) {
            mRlGrapSheetClass.setVisibility(View.GONE);
            ((AgentMainActivity) getActivity()).mLlBottom.setVisibility(View.INVISIBLE);
            ((AgentMainActivity) getActivity()).mRlFb.setVisibility(View.INVISIBLE);
        } else {
            mRlGrapSheetClass.setVisibility(View.VISIBLE);
            ((AgentMainActivity) getActivity()).mLlBottom.setVisibility(View.VISIBLE);
            ((AgentMainActivity) getActivity()).mRlFb.setVisibility(View.VISIBLE);
            grapSheetData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//            邀请好友
            case R.id.btn_to_invite:
                MyInviteActivity.forwardInviteActivity(getActivity());
                break;
            // Toggles the filter dropdown and swaps the arrow icon between down and up to match
            // its visibility.
            case R.id.ll_class:
                if (mNsListView.getVisibility() == View.VISIBLE) {
                    mNsListView.setVisibility(View.GONE);
                    mIvState.setBackgroundResource(R.mipmap.index_sjx_down);
                } else {
                    mNsListView.setVisibility(View.VISIBLE);
                    mIvState.setBackgroundResource(R.mipmap.index_sjx_up);
                }
                break;
        }
    }

    //    获取抢单列表
    public void grapSheetData() {

        // No request is made while the location status is "0", so refresh, load-more and filter
        // changes do nothing in that state.
        if ("0".equals(SharedPreferencesUtil.getInstance().getLoactionStatus())) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        map.put("keyword", keyword);
        map.put("page", String.valueOf(page));
        // For the empty "all" filter the key is empty, so no filter parameter is sent; otherwise
        // e.g. sourceType=house is added.
        if (!"".equals(key)) {
            map.put(key, value);
        }
        // Coordinates come from SharedPreferencesUtil; latitude goes under the parameter name
        // "lag".
        map.put("lng", SharedPreferencesUtil.getInstance().getLng());
        map.put("lag", SharedPreferencesUtil.getInstance().getLat());
        // The response is delivered to MyHandle as message 1.
        OkHttpUtil.doPost(getActivity(), HttpUrls.GRAP_SHEET.getAgentUrl(), map, GrapSheetBean.class, mHandle, 1);
    }

    //    抢房源
    public void grapSheetFy(String infoId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("infoId", infoId);
        OkHttpUtil.doPost(getActivity(), HttpUrls.GRAP_SHEET_FY.getAgentUrl(), map, GrapSheetKyOrFyBean.class, mHandle, 3);
    }

    //    抢客源
    public void grapSheetKy(String requirementId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("requirementId", requirementId);
        OkHttpUtil.doPost(getActivity(), HttpUrls.GRAP_SHEET_KY.getAgentUrl(), map, GrapSheetKyOrFyBean.class, mHandle, 4);
    }

    /**
     * Shows the requirement-grab success dialog; its confirm callback opens a C2C chat with the
     * grabbed item's IM user and nickname, then asks the item adapter to refresh that row.
     */
    public void kySucess() {
        DialogUitl.grapSheetKySucess(getActivity(), () -> {
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.setType(TIMConversationType.C2C);
            // grapPosition, not mPosition, is used because it was fixed when the grab was
            // confirmed.
            chatInfo.setToUserid(mGrapSheetDataList.get(grapPosition).getData().getImUserId());
            chatInfo.setChatName(mGrapSheetDataList.get(grapPosition).getData().getNickname());
            chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
            Intent intent = new Intent(getActivity(), AgentChatActivity.class);
            intent.putExtra("chatInfo", chatInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            grapSheetAdapters.grapFlash(grapPosition);
        });
    }

    /**
     * Shows the house-grab success dialog and dismisses it after 1000 ms through mHandle, then
     * refreshes the grabbed row and tells the parent AgentIndexFragment.
     */
    public void fySucess() {
        Dialog dialog = DialogUitl.grapSheetFySucess(getActivity());
        mHandle.postDelayed(() -> {
            dialog.dismiss();
        }, 1000);
        grapSheetAdapters.grapFlash(grapPosition);
        ((AgentIndexFragment) getParentFragment()).grapSucessFlash();
    }

    /**
     * Haversine distance in metres between the stored location and an item; callers pass the
     * item's longitude as the first argument and latitude as the second, so a is the latitude
     * difference and b the longitude difference.
     */
    public double getDistance(double lat1, double lgt1) {
        double radLat1 = rad(Double.parseDouble(SharedPreferencesUtil.getInstance().getLat()));
        double radLat2 = rad(lgt1);
        double a = radLat1 - radLat2;
        double b = rad(Double.parseDouble(SharedPreferencesUtil.getInstance().getLng())) - rad(lat1);
        // Central angle from the haversine formula, multiplied by EARTH_RADIUS below; e.g. a
        // latitude gap of 0.027° with equal longitude gives 0.000471 rad × 6378137 ≈ 3006 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        return Math.round(s * 10000) / 10000;
    }

    /**
     * Degrees to radians, e.g. 180 gives π.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Last successful list payload; message 5 uses it being non-null to decide whether to compute
     * a distance.
     */
    private GrapSheetBean.DataBeanX dataBeanX;
    /**
     * Response codes besides "OK" that the list handler reacts to.
     */
    private static final String LOCATION_NOT_EXIST = "LOCATION_NOT_EXIST";
    private static final String USERINFO_NOT_EXIST = "USERINFO_NOT_EXIST";
    /**
     * Earth radius in metres, so getDistance returns metres.
     */
    private static final double EARTH_RADIUS = 6378137;

    /**
     * All request callbacks share this handler; the message code tells MyHandle which request
     * replied.
     */
    private Handler mHandle = new MyHandle(this);
    /**
     * Row confirmed for grabbing; copied from mPosition inside the confirm callbacks so success
     * handling uses the confirmed row.
     */
    private int grapPosition = 0;

    /**
     * Holds the fragment through a WeakReference and ignores a reply whose fragment has already
     * been collected.
     */
    private class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment activity) {
            weakReference = new WeakReference<Fragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GrapSheetFragment fragment = (GrapSheetFragment) weakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // List response: ends the refresh spinner, loads banners once, restores the bars
                // and passes the page to the adapters.
                case 1:
                    if (msg.obj != null) {
                        GrapSheetBean obj = (GrapSheetBean) msg.obj;
                        fragment.mRcGrapSheet.refreshComplete(1);
                        if (obj.getCode().equals("OK")) {
                            // Banners are read only from the first OK response; once bannersBeans
                            // is set, later pages and refreshes keep the same banner.
                            if (fragment.bannersBeans == null) {
                                fragment.bannersBeans = obj.getData().getExtm().getBanners();
                                if (fragment.bannersBeans != null && fragment.bannersBeans.size() >= 1)
                                    fragment.grapSheetAdapters.setBanner();
                            }
                            fragment.dataBeanX = obj.getData();
                            fragment.mRlGrapSheetClass.setVisibility(View.VISIBLE);
                            ((AgentMainActivity) fragment.getActivity()).mLlBottom.setVisibility(View.VISIBLE);
                            ((AgentMainActivity) fragment.getActivity()).mRlFb.setVisibility(View.VISIBLE);
                            // When the page holds at least the server's page size there may be
                            // more, so load-more stays enabled; e.g. size "10" with 4 items sets
                            // no-more.
                            if (obj.getData().getList().size() >= Integer.parseInt(obj.getData().getSize())) {
                                fragment.footView.setVisibility(View.GONE);
                                fragment.mRcGrapSheet.setNoMore(false);
                            } else {
                                fragment.footView.setVisibility(View.GONE);
                                fragment.mRcGrapSheet.setNoMore(true);
                            }
                            fragment.grapSheetAdapters.setData(obj.getData());
                        } else if (obj.getCode().equals(LOCATION_NOT_EXIST)) {
                            // The server reports no location for this agent: hide the filter bar
                            // and the host's bottom bar and mRlFb view, as main does for status
                            // "0".
                            fragment.mRlGrapSheetClass.setVisibility(View.GONE);
                            ((AgentMainActivity) fragment.getActivity()).mLlBottom.setVisibility(View.INVISIBLE);
                            ((AgentMainActivity) fragment.getActivity()).mRlFb.setVisibility(View.INVISIBLE);
                        } else if (obj.getCode().equals(USERINFO_NOT_EXIST)) {
                            // Missing user info sends the user to the profile edit screen and
                            // closes the other activities.
                            PhoneLoginEditActivity.forwardPhoneLoginEditActivity(fragment.getActivity(), "2");
                            MyApplication.finishAllActivity();
                        } else {
                            fragment.mRcGrapSheet.refreshComplete(1);
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, obj.getMesg());
                        }
                    }
                    break;
                // On OK marks the location status as "1" and restarts AgentMainActivity so the
                // feed reappears.
                case 2:
                    if (msg.obj != null) {
                        ShopEditBean obj = (ShopEditBean) msg.obj;
                        if (obj.getCode().equals("OK")) {
                            SharedPreferencesUtil.getInstance().savaLocationStatus("1");
                            AgentMainActivity.forwardMainActivity(fragment.getActivity());
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, obj.getMesg());
                        }
                    }
                    break;
                // House grab reply; it counts as success only when code is "OK" and subCode is
                // empty or null, otherwise the server message is shown.
                case 3:
                    if (msg.obj != null) {
                        GrapSheetKyOrFyBean obj = (GrapSheetKyOrFyBean) msg.obj;
                        if (obj.getCode().equals("OK")) {
                            // Success shows the dialog and posts PaySuccessEvent on EventBus so
                            // subscribers elsewhere can refresh.
                            if ("".equals(obj.getSubCode()) || obj.getSubCode() == null) {
                                fragment.fySucess();
                                EventBus.getDefault().post(new PaySuccessEvent());
                            } else {
                                ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, obj.getMesg());
                            }
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, obj.getMesg());
                        }
                    }
                    break;
                // Requirement grab reply, handled the same way as message 3 but ending in
                // kySucess.
                case 4:
                    if (msg.obj != null) {
                        GrapSheetKyOrFyBean obj = (GrapSheetKyOrFyBean) msg.obj;
                        if (obj.getCode().equals("OK")) {
                            if ("".equals(obj.getSubCode()) || obj.getSubCode() == null) {
                                fragment.kySucess();
                                EventBus.getDefault().post(new PaySuccessEvent());
                            } else {
                                ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, obj.getMesg());
                            }
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, obj.getMesg());
                        }
                    }
                    break;
                // Agent status is OK for a house grab: choose the dialog by distance to the item,
                // and any confirm records grapPosition and sends the grab as message 3.
                case 5:
                    if (msg.obj != null) {
                        AgentStatuBean obj = (AgentStatuBean) msg.obj;
                        if (obj.getCode().equals("OK")) {
                            if (fragment.dataBeanX != null) {
                                // The item's lng and lat strings are parsed here; the arguments go
                                // lng first, matching how getDistance pairs them.
                                double distance = fragment.getDistance(
                                        Double.parseDouble(fragment.mGrapSheetDataList.get(fragment.mPosition).getData().getLng()),
                                        Double.parseDouble(fragment.mGrapSheetDataList.get(fragment.mPosition).getData().getLat()));
                                // Metres to kilometres, e.g. 3006 m becomes 3.006.
                                distance = distance / 1000;
                                // At 3 km or more the out-of-range dialog is shown, otherwise the
                                // in-range one; without list data the in-range dialog is used.
                                if (distance >= Double.parseDouble("3")) {
                                    DialogUitl.grapSheetOutThirdkFy(fragment.getActivity(), () -> {
                                        fragment.grapPosition = fragment.mPosition;
                                        fragment.grapSheetFy(fragment.mGrapSheetDataList.get(fragment.mPosition).getData().getInfoId());
                                    });
                                } else {
                                    DialogUitl.grapSheetInThirdkFy(fragment.getActivity(), () -> {
                                        fragment.grapPosition = fragment.mPosition;
                                        fragment.grapSheetFy(fragment.mGrapSheetDataList.get(fragment.mPosition).getData().getInfoId());
                                    });
                                }
                            } else {
                                DialogUitl.grapSheetInThirdkFy(fragment.getActivity(), () -> {
                                    fragment.grapPosition = fragment.mPosition;
                                    fragment.grapSheetFy(fragment.mGrapSheetDataList.get(fragment.mPosition).getData().getInfoId());
                                });
                            }
                        }
                    }
                    break;
                // Agent status is OK for a requirement grab: the dialog shows the item and its
                // confirm sends the grab as message 4.
                case 6:
                    if (msg.obj != null) {
                        AgentStatuBean obj = (AgentStatuBean) msg.obj;
                        if (obj.getCode().equals("OK")) {
                            DialogUitl.grapSheetKy(fragment.getActivity(), fragment.mGrapSheetDataList.get(fragment.mPosition).getData(), () -> {
                                fragment.grapPosition = fragment.mPosition;
                                fragment.grapSheetKy(fragment.mGrapSheetDataList.get(fragment.mPosition).getData().getRequirementId());
                            });
                        }
                    }
                    break;
                // Invite settings fill the bonus and connection texts in the empty-state layout.
                case 7:
                    if (msg.obj != null) {
                        InviteConfigBean obj = (InviteConfigBean) msg.obj;
                        if (obj.getCode().equals("OK")) {
                            tvInviteUserBonus.setText(obj.getData().getInviteUserBonus());
                            tvHouseConnect.setText(obj.getData().getHouseConnected());
                        }
                    }
                    break;
                // Eligibility check reply; only subCode "OK" continues, by requesting agent status
                // with code 5 for houses or 6 for requirements.
                case 8:
                    if (msg.obj != null) {
                        CheckRedPacketBean obj = (CheckRedPacketBean) msg.obj;
                        if (obj.getCode().equals("OK")) {
                            if (obj.getSubCode().equals("OK")) {
                                OkHttpUtil.doGet(fragment.getActivity(), HttpUrls.AGENT_STATUS.getAgentUrl(), AgentStatuBean.class, mHandle, fragment.grapSheetStatus == 1 ? 5 : 6);
                            } else if (obj.getSubCode().equals("TRY_OUT")) {
                                // The two membership limits open the same VIP dialog with mode 2
                                // or 1, whose confirm opens the membership web page.
                                DialogUitl.needKtVip(fragment.getActivity(), () -> {
                                    WebViewActivity.launch(fragment.getActivity(), "开通会员", HttpUrls.WAPHOST + "/vippay");
                                }, 2);
                            } else if (obj.getSubCode().equals("DAY_OUT")) {
                                DialogUitl.needKtVip(fragment.getActivity(), () -> {
                                    WebViewActivity.launch(fragment.getActivity(), "开通会员", HttpUrls.WAPHOST + "/vippay");
                                }, 1);
                            } else if (obj.getSubCode().equals("NEED_CERTIFY")) {
                                ToastUtil.show(fragment.getActivity(), ToastUtil.WARDING_TOAST, obj.getMesg());
                            } else if (obj.getSubCode().equals("RUSH_TICKET_NOT_ENOUGH")) {
                                // Not enough grab tickets: the dialog's confirm opens the ticket
                                // purchase web page and cancel does nothing.
                                DialogUitl.toCkRecomendHouse(fragment.getActivity(), new DialogUitl.CkHouse() {
                                    @Override
                                    public void cancel() {

                                    }

                                    @Override
                                    public void confirm() {
                                        WebViewActivity.launch(fragment.getActivity(), "购买抢单卷", HttpUrls.WAPHOST + "/vippay/rushticket");
                                    }
                                });

                            }
                        }
                    }
                    break;
                // Ends the refresh spinner and shows the wlbj string resource as a warning toast.
                case 10:
                    fragment.mRcGrapSheet.refreshComplete(1);
                    ToastUtil.show(fragment.getActivity(), ToastUtil.WARDING_TOAST, fragment.getActivity().getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }

    //    标题ViewHolder
    class TitleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shows the hot-areas text that GrapSheetAdapters.setData writes.
         */
        private TextView mTvHotAquarter;

        public TitleViewHolder(Context context, View itemView) {
            super(itemView);
            mTvHotAquarter = itemView.findViewById(R.id.tv_content);
        }
    }

    //    正文Viewholder
    class ContentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Wraps the nested list of order items and connects item clicks to the grab chain.
         */
        private GrapSheetItemAdapter grapSheetItemAdapter;
        private RecyclerView mRcGrapContent;

        /**
         * Applies a list response: page 0 replaces mGrapSheetDataList, other pages append only the
         * new items; the empty-state views are then chosen from the combined size.
         */
        private void setOrInsertData(GrapSheetBean.DataBeanX dataBean) {
            // Relies on page still matching the request that produced this data.
            if (page == 0) {
                mGrapSheetDataList.clear();
                for (int i = 0; i < dataBean.getList().size(); i++) {
                    mGrapSheetDataList.add(dataBean.getList().get(i));
                }
                grapSheetItemAdapter.setData(mGrapSheetDataList);
            } else {
                // The new page is copied into mAddSheetDataList so addData gets only the appended
                // rows while mGrapSheetDataList gets everything.
                mAddSheetDataList.clear();
                for (int i = 0; i < dataBean.getList().size(); i++) {
                    mAddSheetDataList.add(dataBean.getList().get(i));
                }
                mGrapSheetDataList.addAll(mAddSheetDataList);
                grapSheetItemAdapter.addData(mAddSheetDataList);
            }
            // With no items the outer list is hidden; an empty keyword means the feed itself is
            // empty, so the invite layout is shown and its settings fetched, while a keyword shows
            // the no-search image.
            if (mGrapSheetDataList.size() == 0) {
                mRcGrapSheet.setVisibility(View.GONE);
                if (TextUtils.isEmpty(keyword)) {
                    getInviteConfig();
                    mLlNoData.setVisibility(View.VISIBLE);
                    ivNoSearch.setVisibility(View.GONE);
                } else {
                    ivNoSearch.setVisibility(View.VISIBLE);
                    mLlNoData.setVisibility(View.GONE);
                }

            } else {
                mRcGrapSheet.setVisibility(View.VISIBLE);
                mLlNoData.setVisibility(View.GONE);
                ivNoSearch.setVisibility(View.GONE);
            }
        }

        /**
         * The item adapter is built over mGrapSheetDataList, so later edits to that list are what
         * it displays.
         */
        public ContentViewHolder(Context context, View itemView) {
            super(itemView);
            mRcGrapContent = itemView.findViewById(R.id.rc_grap_content);
            mRcGrapContent.setLayoutManager(new LinearLayoutManager(context));
            grapSheetItemAdapter = new GrapSheetItemAdapter(getActivity(), mGrapSheetDataList);
            grapSheetItemAdapter.setGrapSheetAdapterOnClick(new GrapSheetItemAdapter.grapSheetAdapterOnClick() {
                @Override
                public void grapSheetKyOnClick(String url, int position) {
                    if (mNsListView.getVisibility() == View.VISIBLE) {
                        mNsListView.setVisibility(View.GONE);
                    }
                    // An empty stored user id means not logged in, so the user goes to one-click
                    // login and no grab starts.
                    if ("".equals(SharedPreferencesUtil.getInstance().getUserid())) {
                        OneClickLoginActivity.forwardOneClckLoginActivity(getActivity());
                        return;
                    }
                    // Stores the row and the grab type for the replies to messages 8, 5 and 6.
                    mPosition = position;
                    grapSheetStatus = 2;
                    checkStatus();
                }

                @Override
                public void grapSheetFyOnClick(String url, int position) {
                    if (mNsListView.getVisibility() == View.VISIBLE) {
                        mNsListView.setVisibility(View.GONE);
                    }
                    if ("".equals(SharedPreferencesUtil.getInstance().getUserid())) {
                        OneClickLoginActivity.forwardOneClckLoginActivity(getActivity());
                        return;
                    }
                    mPosition = position;
                    grapSheetStatus = 1;
                    checkStatus();
                }
            });
            mRcGrapContent.setAdapter(grapSheetItemAdapter);
        }
    }

    //网络 列表中判断状态
    private void checkStatus() {
        // Asks whether the agent may grab now; the reply arrives as message 8.
        OkHttpUtil.doGet(getActivity(), HttpUrls.CHECK_STATUS.getAgentUrl(), CheckRedPacketBean.class, mHandle, 8);
    }

    //    获取邀请配置
    private void getInviteConfig() {
        // The reply arrives as message 7 and fills the empty-state invite texts.
        OkHttpUtil.doGet(getActivity(), HttpUrls.INVITE_CONFIG.getAgentUrl(), InviteConfigBean.class, mHandle, 7);
    }

    //        BannerViewHolder
    class BannerViewHolder extends LRecyclerViewAdapter.ViewHolder {
        /**
         * Banner widget inside the agent_banner row; setBanner configures it.
         */
        public Banner banner;

        public BannerViewHolder(Context context, View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
        }
    }

    //    抢单列表适配器
    class GrapSheetAdapters extends RecyclerView.Adapter implements OnBannerListener {
        /**
         * The latest holder of each row type; setData, setBanner and grapFlash act on these, and
         * the null checks skip rows that have not been created yet.
         */
        private ContentViewHolder contentViewHolder;
        private TitleViewHolder titleViewHolder;
        private BannerViewHolder bannerViewHolder;

        /**
         * Sends the hot-areas text to the title row and the item list to the content row.
         */
        private void setData(GrapSheetBean.DataBeanX data) {
            if (titleViewHolder != null)
                titleViewHolder.mTvHotAquarter.setText(data.getExtm().getHotAreas());
            if (contentViewHolder != null)
                contentViewHolder.setOrInsertData(data);
        }

        /**
         * Builds image paths from bannersBeans and starts the banner, doing nothing if the banner
         * row is not yet created.
         */
        public void setBanner() {
            if (bannerViewHolder != null) {
                ArrayList<String> images = new ArrayList<>();
                for (GrapSheetBean.DataBeanX.ExtmBean.BannersBean bannersBean : bannersBeans) {
                    images.add(bannersBean.getImagePath());
                }
                bannerViewHolder.banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
                bannerViewHolder.banner.setImages(images);
                bannerViewHolder.banner.setImageLoader(new MyLoader());
                bannerViewHolder.banner.setBannerAnimation(Transformer.Default);
                bannerViewHolder.banner.setOnBannerListener(this);
                bannerViewHolder.banner.setDelayTime(4000);
                // Auto-play only with two or more images; a single banner stays still.
                if (bannersBeans.size() > 1) {
                    bannerViewHolder.banner.isAutoPlay(true);
                } else {
                    bannerViewHolder.banner.isAutoPlay(false);
                }
                bannerViewHolder.banner.setIndicatorGravity(BannerConfig.RIGHT);
                bannerViewHolder.banner.start();
            }
        }

        /**
         * Asks the item adapter to redraw the grabbed row; it needs the content row to have been
         * created.
         */
        public void grapFlash(int position) {
            contentViewHolder.grapSheetItemAdapter.grapNotifity(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type equals position (see getItemViewType), so row 0 is the title, row 1 the
            // banner and row 2 the content list.
            switch (viewType) {
                case MEFRAGMENT_TITLE:
                    titleViewHolder = new TitleViewHolder(getActivity(),
                            LayoutInflater.from(getActivity()).inflate(R.layout.grap_sheet_title_layout, parent, false));
                    return titleViewHolder;
                // banner
                case 1:
                    bannerViewHolder = new BannerViewHolder(getActivity(),
                            LayoutInflater.from(getActivity()).inflate(R.layout.agent_banner, parent, false));
                    return bannerViewHolder;
                case MEFRAGMENT_CONTENT:
                    contentViewHolder = new ContentViewHolder(getActivity(),
                            LayoutInflater.from(getActivity()).inflate(R.layout.grap_sheet_content, parent, false));
                    return contentViewHolder;
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TitleViewHolder) {
            }
        }

        @Override
        public int getItemCount() {
            // Always three rows; the real items live in the nested list of the content row.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position ties each row to its own view type and holder.
            return position;
        }

        @Override
        public void OnBannerClick(int position) {
            // A "web" banner opens its page in WebViewActivity; any other type opens the invite
            // screen.
            if (bannersBeans.get(position).getType().equals("web")) {
                WebViewActivity.launch(getActivity(), "", bannersBeans.get(position).getPage());
            } else {
                MyInviteActivity.forwardInviteActivity(getActivity());
            }
        }
    }

    private class MyLoader extends ImageLoader {
        /**
         * Glide loads each banner image resized to 1000×150 with fitCenter.
         */
        RequestOptions options = new RequestOptions().override(1000, 150).fitCenter();

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(getActivity()).load(path).apply(options).into(imageView);
        }
    }

    /**
     * Banners from the first OK list response; MyHandle sets it and reads null as "not loaded
     * yet".
     */
    private List<GrapSheetBean.DataBeanX.ExtmBean.BannersBean> bannersBeans;
}
