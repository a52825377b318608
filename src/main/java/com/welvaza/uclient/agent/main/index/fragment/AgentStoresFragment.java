/*
 * Drives the agent's store list screen. main() fills the fixed filter options, wires every view
 * and listener, and starts the first list and percentage loads when a user id is stored. The
 * search text, both spinners, pull-to-refresh and the delete event each reset page to 0 and call
 * initData; load-more raises page by one first. initData reads keyword, type, client and page when
 * it sends the request, and MyHandle reads page again when the reply arrives to choose between
 * replacing and appending. setFlash updates the refresh button and then re-requests the
 * percentage, so a refresh chain ends in a new percentage reply.
 */
package com.welvaza.uclient.agent.main.index.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.AgentMainActivity;
import com.welvaza.uclient.agent.main.index.activity.AgentHouseDetailActivity;
import com.welvaza.uclient.agent.main.index.adpter.AgentStoreItemAdapter;
import com.welvaza.uclient.agent.main.index.adpter.StoreSelectPublishAdapter;
import com.welvaza.uclient.agent.main.index.adpter.StoreSelectTypeAdapter;
import com.welvaza.uclient.agent.main.index.bean.AgentStoresBean;
import com.welvaza.uclient.agent.main.index.bean.AgentViewBean;
import com.welvaza.uclient.agent.main.index.bean.HouseFlashBean;
import com.welvaza.uclient.agent.main.me.activity.ShareActivity;
import com.welvaza.uclient.agent.main.message.activity.AgentChatActivity;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.bean.ConfigBean;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.event.AgentHouseVideoDeleteEvent;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.CircleProgressView;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Agent's store list with keyword search, type and publisher filters, paged loading, a limited
 * one-tap refresh and an exposure percentage. Network replies come back through MyHandle: what 1
 * is the first list page, 2 a later page, 3 is the percentage and 4 is the refresh result.
 */
public class AgentStoresFragment extends BaseFragment implements View.OnClickListener{
    private RecyclerView mRcAgentStore;
    private EditText mEtKeyWord;
    private AgentStoreItemAdapter agentStoreItemAdapter;
    private TextView mTvYjsx;
    private TextView mTvFlashTime;
    private SmartRefreshLayout srlRefresh;
    /**
     * Each of these starts as an empty string and is sent exactly as it stands by initData until
     * the search box or a spinner replaces it.
     */
    private String keyword = "";
    private String type = "";
    private String client = "";
    private ArrayList<ConfigBean.DataBean.AgentAppConfigBean.ClientFiltersBean> mAgentStoresPublisherList = new ArrayList<>();
    private ArrayList<ConfigBean.DataBean.AgentAppConfigBean.HouseTypeFiltersBean> mAgentStoresTypeList = new ArrayList<>();
    private CircleProgressView circleProgressView;
    private int mFloatPercent = 0;
    public AppBarLayout.LayoutParams layoutParams;
    public LinearLayout llBaoguang;
    private CoordinatorLayout coordinatorLayout;
    private IWXAPI wxAPI;
    /**
     * The handler is bound to the looper of the thread that constructs the fragment; every network
     * reply and the delayed percentage request run there.
     */
    private Handler mHandle = new MyHandle(this);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_agent_stores;
    }

    @Override
    protected void main() {
        wxAPI = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
        wxAPI.registerApp("YOUR_WX_APP_ID");

        // The spinner position is used directly as an index into this list, so the order here is
        // the order shown.
        mAgentStoresPublisherList.add(new ConfigBean.DataBean.AgentAppConfigBean.ClientFiltersBean("", "不限", ""));
        mAgentStoresPublisherList.add(new ConfigBean.DataBean.AgentAppConfigBean.ClientFiltersBean("user", "业主发布", "client"));
        mAgentStoresPublisherList.add(new ConfigBean.DataBean.AgentAppConfigBean.ClientFiltersBean("agent", "代理发布", "client"));


        mAgentStoresTypeList.add(new ConfigBean.DataBean.AgentAppConfigBean.HouseTypeFiltersBean("", "全部", ""));
        mAgentStoresTypeList.add(new ConfigBean.DataBean.AgentAppConfigBean.HouseTypeFiltersBean("sale", "在售", "type"));
        mAgentStoresTypeList.add(new ConfigBean.DataBean.AgentAppConfigBean.HouseTypeFiltersBean("lease", "在租", "type"));


        llBaoguang = mRootView.findViewById(R.id.ll_baoguang);
        Spinner spinnerType = (Spinner) mRootView.findViewById(R.id.spinner_type);
        Spinner spinnerPublisher = (Spinner) mRootView.findViewById(R.id.spinner_publisher);
        spinnerPublisher.setAdapter(new StoreSelectPublishAdapter(getActivity(), mAgentStoresPublisherList));
        spinnerType.setAdapter(new StoreSelectTypeAdapter(getActivity(), mAgentStoresTypeList));

        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // type is stored on every callback, but the first callback only sets isFirstType,
                // so the reload waits for a later selection; the publisher spinner below follows
                // the same pattern with isFirstPublish.
                type = mAgentStoresTypeList.get(position).getValue();
                if (isFirstType) {
                    page = 0;
                    initData();
                } else {
                    isFirstType = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinnerPublisher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                client = mAgentStoresPublisherList.get(position).getValue();
                if (isFirstPublish) {
                    page = 0;
                    initData();
                } else {
                    isFirstPublish = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // These layout params are kept so that MyHandle can change the header's scroll flags and
        // reapply them on llBaoguang.
        llBaoguang = mRootView.findViewById(R.id.ll_baoguang);
        layoutParams = (AppBarLayout.LayoutParams) llBaoguang.getLayoutParams();
        coordinatorLayout = mRootView.findViewById(R.id.coordinator);
        mRcAgentStore = mRootView.findViewById(R.id.rc_agent_stores);
        srlRefresh = mRootView.findViewById(R.id.srl_refresh);
        mEtKeyWord = mRootView.findViewById(R.id.et_grap_search);
        mTvYjsx = mRootView.findViewById(R.id.tv_yjsx);
        mTvYjsx.setOnClickListener(this);
        mTvFlashTime = mRootView.findViewById(R.id.tv_flash_time);
        circleProgressView = mRootView.findViewById(R.id.cp_lll);
        mEtKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends a new page-0 request with no delay, so typing "abc" sends three
                // requests.
                keyword = s.toString();
                page = 0;
                initData();
            }
        });

        mRcAgentStore.setLayoutManager(new LinearLayoutManager(getActivity()));
        agentStoreItemAdapter = new AgentStoreItemAdapter(R.layout.agent_store_adapter_item);
        mRcAgentStore.setAdapter(agentStoreItemAdapter);
        // The empty view's button casts the parent fragment's activity to AgentMainActivity, so
        // the fragment must be nested in a fragment hosted by that activity.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.item_empty_agent_store, null);
        tvFbfy = emptyView.findViewById(R.id.tv_fbfy);
        tvFbfy.setOnClickListener(v -> {
            AgentMainActivity activity = (AgentMainActivity) getParentFragment().getActivity();
            activity.record();
        });
        agentStoreItemAdapter.setEmptyView(emptyView);
        srlRefresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        // Rows are cast to VideoBean.DataBean.ListBean. The contact button opens a one-to-one chat
        // with the row's IM user, and the share button sends the house page to a WeChat chat.
        agentStoreItemAdapter.setOnItemChildClickListener((adapter, view, position) ->  {
            final VideoBean.DataBean.ListBean appointment =
                    (VideoBean.DataBean.ListBean) agentStoreItemAdapter.getData().get(position);
            switch (view.getId()) {
                case R.id.tv_lxfd:
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(TIMConversationType.C2C);//单聊会话
                    chatInfo.setToUserid(appointment.getImUserId());//设置聊天会话Id
                    chatInfo.setChatName(appointment.getNickname());//设置聊天会话昵称
                    chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());//设置微信号
                    // NEW_TASK is added to the chat intent before startActivity.
                    Intent intent = new Intent(getActivity(), AgentChatActivity.class);
                    intent.putExtra("chatInfo", chatInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case R.id.tv_share:
                    WXWebpageObject webpage = new WXWebpageObject();
                    // A video id of 7 gives WAPHOST/house/certify-7.html.
                    webpage.webpageUrl = HttpUrls.WAPHOST + "/house/certify-" + appointment.getVideoId() + ".html";
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = appointment.getHouseName() + appointment.getHouseNumber();
                    // Area 89, 3 rooms, 2 halls and 1 bath give "89m²  3室2厅1卫", followed by a line
                    // break and the fixed prompt text.
                    msg.description = appointment.getArea() + "m²  " + appointment.getRoom() + "室" + appointment.getRoomHalls() + "厅" + appointment.getRoomBath() + "卫" + "\n" + "是您的房源，请立即认证！";
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                            R.mipmap.icon_web_share);
                    // As in the share sheet, the thumbnail is scaled to 100x100, the source bitmap
                    // is recycled, and ShareActivity.bmpToByteArray frees the scaled copy; here
                    // this runs on the UI thread.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
                    thumb.recycle();
                    msg.thumbData = ShareActivity.bmpToByteArray(thumbBmp, true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    wxAPI.sendReq(req);
                    break;
            }
        });
        agentStoreItemAdapter.setOnItemClickListener((adapter, view, position) -> {
            VideoBean.DataBean.ListBean listBean = (VideoBean.DataBean.ListBean)  agentStoreItemAdapter.getData().get(position);
            AgentHouseDetailActivity.forwardAgentHouseDetailActivity(getActivity(), listBean.getVideoId());
        });
        // page is raised before the request; reply code 10 and a non-OK reply on a later page
        // lower it again so that the next load-more asks for the same page.
        agentStoreItemAdapter.setOnLoadMoreListener(() -> {
            page += 1;
            initData();
        }, mRcAgentStore);
        srlRefresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        srlRefresh.setOnRefreshListener(refreshlayout -> {
            page = 0;
            initData();
        });
        // Nothing is loaded at start when the stored user id is empty.
        if (!"".equals(SharedPreferencesUtil.getInstance().getUserid())) {
            initData();
            getViewNum();
        }
        // Registration lets delete() receive events; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yjsx:
                houseFlash();
                break;
        }
    }

    public void initData() {
        // When the stored location status is "0", nothing is requested; getViewNum and houseFlash
        // use the same guard.
        if ("0".equals(SharedPreferencesUtil.getInstance().getLoactionStatus())) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("keyword", keyword);
        param.put("page", String.valueOf(page));
        param.put("type", type);
        param.put("client", client);
        // Page 0 replies come back as what 1 and later pages as what 2, which lets MyHandle drop
        // late page replies after a reset.
        OkHttpUtil.doPost(getActivity(), HttpUrls.AGENT_STORE.getAgentUrl(), param, AgentStoresBean.class, mHandle, page == 0 ? 1 : 2);
    }

    public void setFlash(AgentStoresBean.DataBean.RefreshDetailBean detailBean) {
        if (getActivity() == null) {
            return;
        }
        // getAvailableTimes must be a numeric string. With 0 the button turns gray and reads as
        // used up; with 2 of 5 it shows "一键刷新2/5" on red.
        if (Integer.parseInt(detailBean.getAvailableTimes()) == 0) {
            mTvYjsx.setBackgroundResource(R.drawable.bgl_gray);
            mTvYjsx.setText("刷新已用完");
            mTvYjsx.setTextColor(getActivity().getResources().getColor(R.color.black));
        } else {
            mTvYjsx.setText("一键刷新" + detailBean.getAvailableTimes() + "/" + detailBean.getTotalSize());
            mTvYjsx.setBackgroundResource(R.drawable.flash_red);
            mTvYjsx.setTextColor(getActivity().getResources().getColor(R.color.white));
        }
        mTvFlashTime.setText("上次刷新时间：" + detailBean.getRefreshTime());
        // The exposure percentage is requested again 500 ms later through mHandle, after the
        // refresh details are shown.
        mHandle.postDelayed(()-> {
            getViewNum();
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(AgentHouseVideoDeleteEvent agentHouseVideoDeleteEvent) {
        // A deleted house reloads the list from page 0 on the main thread.
        page = 0;
        initData();
    }

    public void serPercent(AgentViewBean agentViewBean) {
        // The percentage from the reply is kept in mFloatPercent and drawn on the circular
        // progress view.
        mFloatPercent = agentViewBean.getData().getPercentage();
        circleProgressView.setProgress(mFloatPercent);
    }

    public void getViewNum() {
        if ("0".equals(SharedPreferencesUtil.getInstance().getLoactionStatus())) {
            return;
        }
        OkHttpUtil.doGet(getActivity(), HttpUrls.AGENT_GETVIEW.getAgentUrl(), AgentViewBean.class, mHandle, 3);
    }

    public void houseFlash() {
        if ("0".equals(SharedPreferencesUtil.getInstance().getLoactionStatus())) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        // The refresh is posted with an empty parameter map, and its reply arrives as what 4.
        OkHttpUtil.doPost(getActivity(), HttpUrls.AGENT_FLASH.getAgentUrl(), param, HouseFlashBean.class, mHandle, 4);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * This is the page index of the latest list request. Several callers change it, and MyHandle
     * compares replies against it.
     */
    private int page = 0;
    /**
     * Both flags stay false until their spinner's first onItemSelected call.
     */
    public boolean isFirstPublish = false;
    public boolean isFirstType = false;
    public boolean reportClick = false;
    public TextView tvFbfy;
    /**
     * The handler keeps only a weak reference, so a pending reply does not hold the fragment; a
     * reply that arrives after the fragment is collected is ignored.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment activity) {
            weakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AgentStoresFragment fragment = (AgentStoresFragment)weakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // When page is not 0, case 2 falls through to case 1 and shares its handling.
                case 2:
                    // A later-page reply that arrives after a reset to page 0 is dropped.
                    if (fragment.page == 0) {
                        break;
                    }
                case 1:
                    if (msg.obj != null) {
                        AgentStoresBean agentStoresBean = (AgentStoresBean) msg.obj;
                        // The pull-to-refresh header is finished only for page-0 replies.
                        if (fragment.page == 0) {
                            fragment.srlRefresh.finishRefresh(true);
                        }
                        if (agentStoresBean.getCode().equals("OK")) {
                            if (fragment.page == 0) {
                                fragment.agentStoreItemAdapter.setNewData(agentStoresBean.getData().getList());
                            } else {
                                fragment.agentStoreItemAdapter.addData(agentStoresBean.getData().getList());
                            }
                            // With size "10" and 10 items returned, the header scrolls away. An
                            // empty first page gives EXIT_UNTIL_COLLAPSED instead. Any other case
                            // also uses SCROLL.
                            if (agentStoresBean.getData().getList().size() >= Integer.parseInt(agentStoresBean.getData().getSize())) {
                                fragment.layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                            } else if (fragment.page == 0 && fragment.agentStoreItemAdapter.getData().size() == 0) {
                                fragment.layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                            } else {
                                fragment.layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                            }
                            // The changed flags take effect only once the params are set back on
                            // the view.
                            fragment.llBaoguang.setLayoutParams(fragment.layoutParams);
                            // The empty view is used only while the list holds no items, and its
                            // publish button is hidden while the search box has text.
                            if (fragment.agentStoreItemAdapter.getData().size() == 0) {
                                if (!TextUtils.isEmpty(fragment.mEtKeyWord.getText().toString())) {
                                    fragment.tvFbfy.setVisibility(View.GONE);
                                } else {
                                    fragment.tvFbfy.setVisibility(View.VISIBLE);
                                }
                                fragment.agentStoreItemAdapter.isUseEmpty(true);
                            } else {
                                fragment.agentStoreItemAdapter.isUseEmpty(false);
                            }
                            // Refresh details are shown only from page-0 replies that carry extm.
                            if (agentStoresBean.getData() != null && agentStoresBean.getData().getExtm() != null && fragment.page == 0) {
                                fragment.setFlash(agentStoresBean.getData().getExtm().getRefreshDetail());
                            }
                            // When page equals totalPage, loading more ends, and true is passed
                            // only on page 0; otherwise the footer is reset so that scrolling can
                            // load the next page.
                            if (fragment.page == Integer.valueOf(agentStoresBean.getData().getTotalPage())) {
                                if (fragment.page == 0) {
                                    fragment.agentStoreItemAdapter.loadMoreEnd(true);
                                } else {
                                    fragment.agentStoreItemAdapter.loadMoreEnd();
                                }
                            } else {
                                fragment.agentStoreItemAdapter.loadMoreComplete();
                            }
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, agentStoresBean.getMesg());
                            // On a failed later page, page is rolled back and load-more is marked
                            // failed, so a retry asks for the same page again.
                            if (fragment.page > 0) {
                                fragment.page--;
                                fragment.agentStoreItemAdapter.loadMoreFail();
                            }
                        }
                    }
                    break;
                // For reply code 10, the refresh header finishes as failed, and an ongoing
                // load-more rolls back page as above.
                case 10:
                    fragment.srlRefresh.finishRefresh(false);
                    if (fragment.agentStoreItemAdapter.isLoading()) {
                        fragment.page--;
                        fragment.agentStoreItemAdapter.loadMoreFail();
                    }
                    break;
                case 3:
                    if (msg.obj != null) {
                        AgentViewBean agentViewBean = (AgentViewBean) msg.obj;
                        if (agentViewBean.getCode().equals("OK")) {
                            fragment.serPercent(agentViewBean);
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, agentViewBean.getMesg());
                        }
                    }
                    break;
                // reportClick is cleared on any non-null refresh reply.
                case 4:
                    if (msg.obj != null) {
                        fragment.reportClick = false;
                        HouseFlashBean houseFlashBean = (HouseFlashBean) msg.obj;
                        if (houseFlashBean.getCode().equals("OK")) {
                            // An OK reply whose subCode is empty resets the progress ring to 0 and
                            // calls setFlash, which fetches the percentage again 500 ms later; any
                            // other reply only shows its message.
                            if ("".equals(houseFlashBean.getSubCode())) {
                                fragment.circleProgressView.setProgress(0);
                                fragment.setFlash(houseFlashBean.getData());
                            } else {
                                ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, houseFlashBean.getMesg());
                            }
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, houseFlashBean.getMesg());
                        }
                    }
                    break;
            }
        }
    }
}
