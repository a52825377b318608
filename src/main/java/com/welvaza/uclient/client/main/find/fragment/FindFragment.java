/*
 * Shows a two-row list: a header row of hot areas for the saved city and a row holding a paged
 * feed of items, both filled from POST replies that arrive on a Handler and are told apart by
 * message code. A first load or a pull-to-refresh asks for areas (code 1), and only a successful
 * area reply then asks for the feed (code 5); load-more asks for the feed only. The handler fills
 * the fragment's shared lists and page counter, then FindAdapters.setListData pushes them into the
 * child adapters. Feed items open a video player or house detail, start a chat, or lead through a
 * permission check and confirm dialog to a phone call.
 */
package com.welvaza.uclient.client.main.find.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.OneClickLoginActivity;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.client.main.find.adapter.FindContentAdapter;
import com.welvaza.uclient.client.main.find.adapter.NearAquarterAdapter;
import com.welvaza.uclient.client.main.find.bean.FindAttionBean;
import com.welvaza.uclient.client.main.find.bean.FindListBean;
import com.welvaza.uclient.client.main.find.bean.QuarterBean;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.inter.MsgPhoneAdapterOnclik;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.LoadingDialogUtils;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发现页面
 */
public class FindFragment extends BaseFragment {


    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to resume the call
     * flow.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 12;
    /**
     * View types for the outer list; getItemViewType returns the position, so row 0 is the title
     * row and row 1 the feed row.
     */
    public static final int MEFRAGMENT_TITLE = 0;
    public static final int MEFRAGMENT_List = 1;

    /**
     * Holds the fragment only weakly, so handleMessage drops replies once the fragment has been
     * collected.
     */
    private Handler mHandle = new MyHandle(this);
    private LRecyclerView mLrFind;
    private LRecyclerViewAdapter adapter;
    private FindAdapters findAdapters;
    /**
     * The same list object is given to NearAquarterAdapter, so it is cleared and refilled in
     * place, never replaced.
     */
    private List<QuarterBean.DataBean> mNearAquarterList = new ArrayList<>();
    /**
     * All feed items loaded so far; FindContentAdapter is built on it and the click callbacks
     * index it by adapter position.
     */
    private List<FindListBean.DataBeanX.ListBean> mList = new ArrayList<>();
    /**
     * Items of the latest page only, handed to addData when a later page is appended.
     */
    private List<FindListBean.DataBeanX.ListBean> mAddList = new ArrayList<>();
    /**
     * Footer under the outer list, made visible together with setNoMore(true) when a page comes
     * back shorter than its reported size.
     */
    private View footView;
    /**
     * Kept so onRequestPermissionsResult can rebuild the confirm dialog after the asynchronous
     * permission prompt.
     */
    private String phoneNum;
    /**
     * Zero-based feed page: 0 replaces the feed, higher values append; code 10 steps it back after
     * a failed load-more.
     */
    private int page = 0;
    /**
     * True until the first area reply with a body arrives; only then is the loading dialog closed
     * in case 1.
     */
    private boolean isFirstSee = true;
    private LoadingDialogUtils loadingDialogUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void main() {
        // The outer list has just two rows, wrapped in LRecyclerViewAdapter so it can carry the
        // footer and the refresh and load-more gestures.
        mLrFind = (LRecyclerView) mRootView.findViewById(R.id.lr_find);
        mLrFind.setLayoutManager(new LinearLayoutManager(getActivity()));
        findAdapters = new FindAdapters();
        adapter = new LRecyclerViewAdapter(findAdapters);
        footView = View.inflate(getActivity(), R.layout.recycleview_foot_view, null);
        footView.setVisibility(View.GONE);
        adapter.addFooterView(footView);
        mLrFind.setAdapter(adapter);
        mLrFind.setItemViewCacheSize(0);

        // A refresh restarts at page 0 and runs the whole chain: areas first, then the feed from
        // the area reply.
        mLrFind.setOnRefreshListener(() -> {
            page = 0;
            initData();
        });

        // The page is raised before the request, so the reply for page 1 is treated as an append;
        // a code 10 reply lowers it again.
        mLrFind.setOnLoadMoreListener(() -> {
            page = page + 1;
            topNews();
        });

    }

    @Override
    protected void loadData() {

        // The dialog helper is created here and may be dropped in onHiddenChanged, which is why
        // the handler checks it for null.
        loadingDialogUtils = new LoadingDialogUtils(getActivity());
        loadingDialogUtils.showLoadProgress("加载中...");

        initData();
    }

    public void initData() {
        searNearAquarter();
    }

    /**
     * Sends the saved city code; the reply comes back as code 1 and, on success, triggers topNews.
     */
    public void searNearAquarter() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        OkHttpUtil.doPost(getActivity(), HttpUrls.AREA_HOST_LIST.getUrl(), map, QuarterBean.class, mHandle, 1);
    }

    public void searNearAttion(String aid) {
        // With no stored user id the one-click login screen opens and no follow request is sent.
        if (SharedPreferencesUtil.getInstance().getUserid().equals("")) {
            OneClickLoginActivity.forwardOneClckLoginActivity(getActivity());
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("aid", aid);
        OkHttpUtil.doPost(getActivity(), HttpUrls.AREA_ATTION.getUrl(), map, FindAttionBean.class, mHandle, 3);
    }

    /**
     * Sends the city code and the page as a decimal string; the reply comes back as code 5.
     */
    public void topNews() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        map.put("page", page + "");
        OkHttpUtil.doPost(getActivity(), HttpUrls.TOPNEWS_LIST.getUrl(), map, FindListBean.class, mHandle, 5);
    }

    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast holds because only FindFragment constructs MyHandle, passing itself.
            FindFragment fragment = (FindFragment) weakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        if (fragment.isFirstSee) {
                            fragment.isFirstSee = false;
                            if (fragment.loadingDialogUtils != null) {
                                fragment.loadingDialogUtils.dismissLoadProgress();
                            }
                        }

                        QuarterBean quarterBean = (QuarterBean) msg.obj;

                        if (quarterBean.getCode().equals("OK")) {
                            // Cleared and refilled rather than swapped, since NearAquarterAdapter
                            // reads this same list.
                            fragment.mNearAquarterList.clear();
                            fragment.mLrFind.refreshComplete(1);
                            for (int i = 0; i < quarterBean.getData().size(); i++) {
                                fragment.mNearAquarterList.add(quarterBean.getData().get(i));
                            }
                            // The feed is requested only after the areas succeed, so setListData
                            // in case 5 sees fresh data for both rows.
                            fragment.topNews();
                        } else {
                            // On a failed area reply the spinner stops, the server message is
                            // shown and no feed is requested.
                            fragment.mLrFind.refreshComplete(1);
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, quarterBean.getMesg());
                        }
                    }
                    break;
                case 3:

                    if (msg.obj != null) {

                        // Only a failed follow reply is reported, showing the reply code; success
                        // changes nothing here because the local mark was already set at click
                        // time.
                        FindAttionBean findAttionBean = (FindAttionBean) msg.obj;
                        if (!findAttionBean.getCode().equals("OK")) {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, findAttionBean.getCode());
                        }
                    }

                    break;
                case 5:
                    if (msg.obj != null) {

                        FindListBean findListBean = (FindListBean) msg.obj;
                        if (findListBean.getCode().equals("OK")) {

                            // Page 0 replaces the feed; any other page keeps earlier items. For
                            // page 2 with 10 items, mAddList holds those 10, mList grows by 10,
                            // and setListData passes mAddList to addData.
                            if (fragment.page == 0) {
                                fragment.mList.clear();
                            }
                            fragment.mAddList.clear();
                            for (int i = 0; i < findListBean.getData().getList().size(); i++) {

                                fragment.mAddList.add(findListBean.getData().getList().get(i));
                            }
                            fragment.mList.addAll(fragment.mAddList);

                            fragment.findAdapters.setListData();
                            // The page counts as full when the returned list is at least the
                            // reported size. With size 10, a reply of 10 hides the footer and
                            // keeps load-more on; a reply of 4 shows the footer and calls
                            // setNoMore(true).
                            if (findListBean.getData().getList().size() >= findListBean.getData().getSize()) {

                                fragment.footView.setVisibility(View.GONE);
                                fragment.mLrFind.setNoMore(false);
                            } else {
                                fragment.footView.setVisibility(View.VISIBLE);
                                fragment.mLrFind.setNoMore(true);
                            }

                            // The empty-state view lives in the feed row, whose holder is null
                            // until the outer list has created that row, hence the checks.
                            if (fragment.mList.size() == 0) {
                                fragment.footView.setVisibility(View.GONE);
                                if (fragment.findAdapters.listDataHolder != null) {
                                    if (fragment.findAdapters.listDataHolder.mLlNoData != null) {
                                        fragment.findAdapters.listDataHolder.mLlNoData.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                if (fragment.findAdapters.listDataHolder != null) {
                                    if (fragment.findAdapters.listDataHolder.mLlNoData != null) {
                                        fragment.findAdapters.listDataHolder.mLlNoData.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            // A failed feed reply shows its code and leaves the lists and page as
                            // they were.
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, findListBean.getCode());
                        }
                    }

                    break;
                // Stops the refresh spinner, closes the first loading dialog, steps the page back
                // and shows the R.string.wlbj toast.
                case 10:
                    fragment.mLrFind.refreshComplete(1);
                    if (fragment.isFirstSee && fragment.loadingDialogUtils != null) {
                        fragment.loadingDialogUtils.dismissLoadProgress();
                    }
                    if (fragment.page > 0) {
                        fragment.page--;
                    }
                    ToastUtil.show(fragment.getActivity(), ToastUtil.WARDING_TOAST, fragment.getActivity().getResources().getString(R.string.wlbj));
                    break;

            }
        }
    }

    /**
     * 原生打电话的代码
     */
    public void CheckCallPermisson(final String phoneNum) {
        // The number needs at least 11 characters for the substrings; for example 12345678901 is
        // shown as 123-4567-8901 in the dialog.
        final String pn = phoneNum;
        this.phoneNum = phoneNum;

        StringBuilder sbSure = new StringBuilder();
        sbSure.append(pn.substring(0, 3) + "-");
        sbSure.append(pn.substring(3, 7) + "-");
        sbSure.append(pn.substring(7, 11));
        // Below API 23 CALL_PHONE is granted at install, so the confirm dialog is shown straight
        // away.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                // When not granted, nothing is shown yet; the dialog appears from
                // onRequestPermissionsResult using the stored phoneNum.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
            } else {
                DialogUitl.showCancelConfirm(getActivity(), sbSure.toString(), new DialogUitl.chooseModify() {
                    @Override
                    public void confirm() {
                        callPhone(pn);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        } else {

            DialogUitl.showCancelConfirm(getActivity(), sbSure.toString(), new DialogUitl.chooseModify() {
                @Override
                public void confirm() {
                    callPhone(pn);
                }

                @Override
                public void cancel() {

                }
            });
        }
    }


    /**
     * On hide, the helper's pending runnable is removed and the field cleared, so later replies
     * skip dismissing a dialog.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (loadingDialogUtils != null) {
                loadingDialogUtils.removeRunable();
                loadingDialogUtils = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                // Only the first result is read, for the single CALL_PHONE permission requested
                // above. An interrupted request gives no result and counts as refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Same 3-4-4 formatting as CheckCallPermisson, rebuilt from the field because
                    // the original argument is gone.
                    StringBuilder sb = new StringBuilder();
                    sb.append(phoneNum.substring(0, 3) + "-");
                    sb.append(phoneNum.substring(3, 7) + "-");
                    sb.append(phoneNum.substring(7, 11));
                    DialogUitl.showCancelConfirm(getActivity(), sb.toString(), new DialogUitl.chooseModify() {
                        @Override
                        public void confirm() {
                            callPhone(phoneNum);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, "打电话权限被禁止无法使用打电话");
                }

                break;
            default:
                // Request codes not owned by this fragment go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * ACTION_CALL dials without further user input and needs CALL_PHONE; callers reach it only
     * from a confirm dialog.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * onBindViewHolder does nothing, so both rows are filled through setListData and the holders
     * kept in fields rather than by rebinding.
     */
    class FindAdapters extends RecyclerView.Adapter {

        private TitleViewHolder titleViewHolder;
        private ListDataHolder listDataHolder;

        /**
         * If the feed holder does not exist yet, nothing is pushed; its adapter was built on mList
         * and shows current data when the row is created. The header row and hot-area block are
         * hidden while there are no areas.
         */
        private void setListData() {
            if (listDataHolder != null) {
                if (page == 0) {
                    listDataHolder.findContentAdapter.setData(mList);
                } else {
                    listDataHolder.findContentAdapter.addData(mAddList);
                }
            }
            if (titleViewHolder != null) {
                if (titleViewHolder.mLlRoot != null) {
                    if (mNearAquarterList.size() == 0) {
                        titleViewHolder.mLlRoot.setVisibility(View.GONE);
                    } else {
                        titleViewHolder.mLlRoot.setVisibility(View.VISIBLE);
                    }
                }

                if (titleViewHolder.mllHot != null) {
                    if (mNearAquarterList.size() == 0) {
                        titleViewHolder.mllHot.setVisibility(View.GONE);
                    } else {
                        titleViewHolder.mllHot.setVisibility(View.VISIBLE);
                    }
                }
                if (titleViewHolder.nearAquarterAdapter != null) {
                    titleViewHolder.nearAquarterAdapter.setData(mNearAquarterList);
                }
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type creates its holder and stores it for setListData and the handler; any
            // other type would return null, which getItemViewType never produces.
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case MEFRAGMENT_TITLE:
                    titleViewHolder = new TitleViewHolder(getActivity(), LayoutInflater.from(getActivity()).inflate(R.layout.find_fragment_title, parent, false));
                    holder = titleViewHolder;
                    break;
                case MEFRAGMENT_List:
                    listDataHolder = new ListDataHolder(getActivity(), LayoutInflater.from(getActivity()).inflate(R.layout.find_fragment_list, parent, false));
                    holder = listDataHolder;
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // Always exactly two rows: header and feed.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {

            // The position doubles as the view type, matching MEFRAGMENT_TITLE and
            // MEFRAGMENT_List.
            return position;
        }
    }

    /**
     * Builds the horizontal hot-area strip; tapping an area sends a follow request and, for a
     * logged-in user, updates that item's mark in the adapter.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mllHot;
        private RecyclerView mRlNearQuarters;
        private LinearLayout mLlRoot;
        private NearAquarterAdapter nearAquarterAdapter;

        public void setData(List<QuarterBean.DataBean> list) {
            if (nearAquarterAdapter != null) {
                nearAquarterAdapter.setData(list);
            }
        }

        public TitleViewHolder(Context context, View itemView) {
            super(itemView);
            mllHot = (LinearLayout) itemView.findViewById(R.id.ll_hot_area);
            mRlNearQuarters = (RecyclerView) itemView.findViewById(R.id.rl_near_quarters);
            mLlRoot = (LinearLayout) itemView.findViewById(R.id.ll_root);

            // Horizontal layout so areas scroll sideways inside the vertical outer list.
            mRlNearQuarters.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            nearAquarterAdapter = new NearAquarterAdapter(getActivity(), mNearAquarterList);
            mRlNearQuarters.setAdapter(nearAquarterAdapter);
            nearAquarterAdapter.setOnItemOnclikPosition(new NearAquarterAdapter.onItemOnclikPosition() {
                @Override
                public void onItemClick(int position) {

                    // The local mark is updated only when the user is logged in and a request was
                    // sent.
                    searNearAttion(mNearAquarterList.get(position).getAid());

                    if (!SharedPreferencesUtil.getInstance().getUserid().equals("")) {
                        nearAquarterAdapter.attionNotifity(position);
                    }
                }
            });
        }
    }

    /**
     * Hosts the vertical feed and its empty-state view, and routes item, message and phone taps to
     * the matching screens.
     */
    class ListDataHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRcFind;
        private FindContentAdapter findContentAdapter;
        private LinearLayout mLlNoData;

        public ListDataHolder(Context mContext, View inflate) {
            super(inflate);
            mRcFind = (RecyclerView) inflate.findViewById(R.id.rc_find);
            mLlNoData = (LinearLayout) inflate.findViewById(R.id.ll_no_data);

            mRcFind.setLayoutManager(new LinearLayoutManager(getActivity()));
            findContentAdapter = new FindContentAdapter(getActivity(), mList);
            findContentAdapter.setMsgPhoneAdapterOnclik(new MsgPhoneAdapterOnclik() {

                @Override
                public void onClick(int position) {

                    // Only the media type "video" opens the player, with a one-item list starting
                    // at index 0; every other type opens the house detail by the item's video id.
                    if ("video".equals(mList.get(position).getData().getMediaType())) {
                        ArrayList<VideoBean.DataBean.ListBean> videolist = new ArrayList<>();

                        videolist.add(mList.get(position).getData());
                        VideoPlayActivity.forwardVideoPlay(getActivity(), 0, false, videolist, "", new HashMap<String, String>(), videolist.get(0).getVideoId());
                    } else {

                        HouseDetailActivity.forwardHouseDetail(getActivity(), mList.get(position).getData().getVideoId());
                    }
                }

                @Override
                public void sendMessage(int position) {

                    // A one-to-one chat addressed to the item's agent IM id and name, carrying the
                    // user's own stored wx number.
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(TIMConversationType.C2C);
                    chatInfo.setToUserid(mList.get(position).getData().getImAgentId());
                    chatInfo.setChatName(mList.get(position).getData().getAgentName());
                    chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());

                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("chatInfo", chatInfo);
                    // The chat screen is started in a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                @Override
                public void sendPhone(int position) {

                    // The agent's mobile goes through the permission check and confirm dialog
                    // before any call.
                    CheckCallPermisson(mList.get(position).getData().getAgentMobile());
                }
            });
            mRcFind.setAdapter(findContentAdapter);
        }
    }
}
