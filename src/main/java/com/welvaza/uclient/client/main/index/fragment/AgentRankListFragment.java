/*
 * Shows a single-column list of agents fetched page by page from the agent-list endpoint, and lets
 * the user open an agent's store, call the agent, or start a one-to-one chat. main() wires the
 * adapter and listeners, then initData() posts cityId, page, lat, lng and distance. MyHandle
 * receives the reply as message 1, then replaces or appends mDataList and switches the footer and
 * the empty view. mPage is shared state: refresh and loadFresh reset it to 0, loadMore increments
 * it, and failures step it back. Calling needs a login and, on API 23+, the CALL_PHONE permission;
 * phoneNum carries the number across the permission request.
 */
package com.welvaza.uclient.client.main.index.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.OneClickLoginActivity;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.client.main.index.activity.ClientToAgentStoreActivity;
import com.welvaza.uclient.client.main.index.bean.AgentSearchBean;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.record.adapter.AgentRankAdapter;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.ScreenUtil;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AgentRankListFragment extends BaseFragment implements View.OnClickListener {
    private LRecyclerViewAdapter adapter;
    private LRecyclerView mLrCyClerView;
    /**
     * Zero-based page index sent as "page"; while it is 0, the next successful reply replaces the
     * list instead of appending to it.
     */
    private int mPage = 0;
    /**
     * Sent as the "distance" parameter; main() sets it to "0" before the first fetch.
     */
    private String distance = "";
    /**
     * Receives the HTTP results and keeps only a weak reference to this fragment.
     */
    private Handler mHandle = new MyHandle(this);
    private List<AgentSearchBean.DataBean.ListBean> mDataList;
    private AgentRankAdapter agentRankAdapter;
    private View footView;
    /**
     * Keeps the number between CheckCallPermisson and onRequestPermissionsResult, because the
     * permission reply does not carry it.
     */
    private String phoneNum;

    /**
     * Matched in onRequestPermissionsResult to pick out the CALL_PHONE reply; any other request
     * code goes to super.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

    private LinearLayout mLlNoData;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_list;
    }

    @Override
    protected void main() {
        mDataList = new ArrayList<>();
        mLrCyClerView = mRootView.findViewById(R.id.lr_rank_list);
        mLlNoData = mRootView.findViewById(R.id.ll_no_data);
        // A single span makes the grid behave as a plain vertical list.
        mLrCyClerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        agentRankAdapter = new AgentRankAdapter(getActivity(), mDataList);
        // Wraps the agent adapter so that a footer can be attached; MyHandle notifies this
        // wrapper, not the inner adapter.
        adapter = new LRecyclerViewAdapter(agentRankAdapter);
        footView = View.inflate(getActivity(), R.layout.fans_foot_view, null);
        // The footer starts hidden; MyHandle shows it only when a page comes back shorter than the
        // reported page size.
        footView.setVisibility(View.GONE);
        adapter.addFooterView(footView);
        ViewGroup.LayoutParams layoutParams = mLlNoData.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The empty view's height is ScreenUtil.getHeight() minus 410, converted from dp to pixels
        // with the display density.
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ScreenUtil.getHeight() - 410, this.getResources().getDisplayMetrics());// 这里直接使用dp值就可以了
        mLlNoData.setLayoutParams(layoutParams);
        agentRankAdapter.setAgentRankAdaterAction(new AgentRankAdapter.agentRankAdaterAction() {
            @Override
            public void followAction(String tag) {
                //跳转经纪人店铺页
                ClientToAgentStoreActivity.forwardActivity(getActivity(),tag);
            }

            @Override
            public void callPhone(String tag) {
                // An empty user id counts as logged out, so the user goes to one-click login
                // instead of getting the call dialog.
                if (SharedPreferencesUtil.getInstance().getUserid().equals("")||SharedPreferencesUtil.getInstance().getUserid()==null){//拨打电话判断用户是否登录，没登录跳转登录页
                    OneClickLoginActivity.forwardOneClckLoginActivity(mContext);
                }else {
                    CheckCallPermisson(tag);
                }
            }

            @Override
            public void sendMsg(String userId,String title) {
                if (SharedPreferencesUtil.getInstance().getUserid().equals("")||SharedPreferencesUtil.getInstance().getUserid() == null){
                    OneClickLoginActivity.forwardOneClckLoginActivity(mContext);
                }else{
                    // Builds a C2C conversation addressed to the agent's user id, titled with the
                    // given title, and hands it to ChatActivity under the "chatInfo" extra.
                    ChatInfo info = new ChatInfo();
                    info.setType(TIMConversationType.C2C);
                    info.setToUserid(userId);
                    info.setChatName(title);
                    info.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("chatInfo", info);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }
        });
        mLrCyClerView.setAdapter(adapter);
        mLrCyClerView.setOnRefreshListener(() -> {
            mPage = 0;
            initData();
        });
        mLrCyClerView.setOnLoadMoreListener(() -> {
            mPage++;
            initData();
        });
        // Both list gestures are switched off, so paging from outside goes through loadFresh and
        // loadMore, which do the same page change and fetch as the listeners above.
        mLrCyClerView.setPullRefreshEnabled(false);
        mLrCyClerView.setLoadMoreEnabled(false);
        distance = "0";
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
    /**
     * Posts the current page and the stored city and location to the agent-list endpoint; it
     * passes 1 as the message code, which MyHandle's case 1 parses as an AgentSearchBean.
     */
    private void initData(){
        HashMap<String, String> map = new HashMap<>();
        map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        map.put("page", String.valueOf(mPage));
        map.put("lat",SharedPreferencesUtil.getInstance().getLat());
        map.put("lng",SharedPreferencesUtil.getInstance().getLng());
        map.put("distance",distance);
        OkHttpUtil.doPost(getActivity(), HttpUrls.AGENT_LIST.getUrl(), map, AgentSearchBean.class, mHandle, 1);
    }

    /**
     * Formats the number in 3-4-4 groups for the confirm dialog, so an 11-digit number shows as
     * xxx-xxxx-xxxx; the number needs at least 11 characters, or substring throws. On API 23+
     * without CALL_PHONE, this only requests the permission, and onRequestPermissionsResult shows
     * the dialog later.
     */
    public void CheckCallPermisson(String tag) {
        phoneNum = tag;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(tag.substring(0, 3) + "-");
        stringBuilder.append(tag.substring(3, 7) + "-");
        stringBuilder.append(tag.substring(7, 11));
        // Below API 23 the permission is granted at install time, so the dialog is shown straight
        // away.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
            } else {
                DialogUitl.showCancelConfirm(getActivity(), stringBuilder.toString(), new DialogUitl.chooseModify() {
                    @Override
                    public void confirm() {
                        callPhone(tag);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }

        } else {
            DialogUitl.showCancelConfirm(getActivity(), stringBuilder.toString(), new DialogUitl.chooseModify() {
                @Override
                public void confirm() {
                    callPhone(tag);
                }

                @Override
                public void cancel() {

                }
            });
        }
    }

    public void callPhone(String phone) {
        // ACTION_CALL dials immediately without a dialer screen and needs the CALL_PHONE
        // permission that was checked earlier.
        Intent t = new Intent("android.intent.action.CALL");
        t.setData(Uri.parse("tel:" + phone));
        startActivity(t);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                // An empty result array means the request was interrupted; both that and a denial
                // lead to the warning toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Rebuilds the same 3-4-4 display string from phoneNum, because the original
                    // tag is not passed to this callback.
                    String phone1 = phoneNum.substring(0, 3) + "-";
                    String phone2 = phoneNum.substring(3, 7) + "-";
                    String phone3 = phoneNum.substring(7, 11);
                    DialogUitl.showCancelConfirm(getActivity(), phone1 + phone2 + phone3, new DialogUitl.chooseModify() {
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
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 上拉加载
     */
    public void loadMore() {
        // Advances one page and fetches; if the reply fails, MyHandle steps mPage back, so the
        // next attempt asks for the same page again.
        mPage++;
        initData();
    }

    public void loadFresh(){
        // With mPage back at 0, the next successful reply clears mDataList before adding the new
        // items.
        mPage = 0;
        initData();
    }



    private static class MyHandle extends Handler {
        /**
         * Held weakly so that a pending reply does not keep a destroyed fragment alive; the
         * isAdded check below drops replies that arrive after the fragment is detached.
         */
        private WeakReference<Fragment> weakReference = null;
        public MyHandle(Fragment activity) {
            weakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AgentRankListFragment fragment = (AgentRankListFragment) weakReference.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        AgentSearchBean bean = (AgentSearchBean) msg.obj;
                        ((IndexFrament) fragment.getParentFragment()).pullUpdisss();
                        // Only the code "OK" updates the list; any other code rolls mPage back and
                        // shows the server's message.
                        if (bean.getCode().equals("OK")) {
                            // Page 0 replaces the list; later pages append to it.
                            if (fragment.mPage == 0) {
                                fragment.mDataList.clear();
                            }
                            for (int i = 0; i < bean.getData().getList().size(); i++) {
                                fragment.mDataList.add(bean.getData().getList().get(i));
                            }
                            // The footer shows when this page returned fewer items than the
                            // reported size: with a size of 10, a full page of 10 hides it, and a
                            // page of 4 shows it.
                            if (bean.getData().getList().size() >= bean.getData().getSize()) {
                                fragment.footView.setVisibility(View.GONE);
                            } else {
                                fragment.footView.setVisibility(View.VISIBLE);
                            }
                            // If the merged list is empty, the no-data view replaces the list and
                            // the footer is hidden, whatever the size check above decided.
                            if (fragment.mDataList.size() == 0){
                                fragment.footView.setVisibility(View.GONE);
                                fragment.mLlNoData.setVisibility(View.VISIBLE);
                                fragment.mLrCyClerView.setVisibility(View.GONE);
                            }else{
                                fragment.mLlNoData.setVisibility(View.GONE);
                                fragment.mLrCyClerView.setVisibility(View.VISIBLE);
                            }
                            fragment.adapter.notifyDataSetChanged();
                        } else {
                            // Ends the list's refresh state, then undoes the page increment so a
                            // retry asks for the same page; mPage never goes below 0.
                            fragment.mLrCyClerView.refreshComplete(1);
                            if (fragment.mPage > 0) {
                                fragment.mPage--;
                            }
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, bean.getMesg());
                        }
                    }
                    break;
                // Message code 10 gets the same page rollback as a failed response, followed by a
                // warning string from the resources.
                case 10:
                    if (fragment.mPage > 0) {
                        fragment.mPage--;
                    }
                    ToastUtil.show(fragment.getActivity(), ToastUtil.WARDING_TOAST, fragment.getActivity().getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }
}
