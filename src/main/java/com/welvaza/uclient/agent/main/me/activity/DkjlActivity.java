/*
 * Shows a paged list of records fetched from the agent-invites endpoint, in a list that supports
 * pull-to-refresh and load-more. Refresh resets page to 0, load-more increments it, and both call
 * initData(), which posts the page number. MyHandle receives the reply on message what 1, or what
 * 10 for a warning. A page-0 reply replaces the list and later pages append, while any failure
 * rolls page back and the footer and empty view are toggled. Tapping a row or its chat button
 * opens a one-to-one chat, and the phone button goes through the CALL_PHONE permission flow before
 * a confirm dialog places the call.
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.me.adapter.DkjlAdapter;
import com.welvaza.uclient.agent.main.me.bean.DkjlItemBean;
import com.welvaza.uclient.agent.main.message.activity.AgentChatActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @desc 带客记录界面
 */
public class DkjlActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Wraps dkjlAdapter so the list can carry the footer view.
     */
    private LRecyclerViewAdapter adapter;
    /**
     * Hidden at start; MyHandle shows it once a reply returns fewer items than the page size.
     */
    private View footView;
    private LRecyclerView mRcDkjl;
    private LinearLayout mLlNoData;
    /**
     * A static nested class that holds the activity only weakly, so replies still queued after the
     * screen closes do not keep it alive.
     */
    private Handler mHandle = new MyHandle(this);
    /**
     * The same list instance is handed to DkjlAdapter; a page-0 reply clears and refills it in
     * place.
     */
    private ArrayList<DkjlItemBean.DataBean.ListBean> mDataList = new ArrayList<>();
    /**
     * Scratch list that MyHandle refills with each reply's items before passing them on.
     */
    private ArrayList<DkjlItemBean.DataBean.ListBean> mAddList = new ArrayList<>();
    /**
     * Page index starting at 0; it is advanced before a load-more request and stepped back on
     * failure, so a retry asks for the same page.
     */
    private int page =0;
    /**
     * Holds the number across the asynchronous permission request so onRequestPermissionsResult
     * can still dial it.
     */
    private String sPhone;

    private DkjlAdapter dkjlAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_dkjl;
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        findViewById(R.id.rl_left).setOnClickListener(this);
        TextView mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(getString(R.string.dkjl));
        mRcDkjl = (LRecyclerView) findViewById(R.id.rc_dkjl);
        mRcDkjl.setLayoutManager(new LinearLayoutManager(this));
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        dkjlAdapter = new DkjlAdapter(this, mDataList);
        adapter = new LRecyclerViewAdapter(dkjlAdapter);
        footView = View.inflate(this, R.layout.recycleview_foot_view, null);
        footView.setVisibility(View.GONE);
        adapter.addFooterView(footView);
        mRcDkjl.setAdapter(adapter);

        mRcDkjl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from the first page, and MyHandle then replaces the
                // list instead of appending to it.
                page = 0;
                initData();
            }
        });

        mRcDkjl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request goes out; MyHandle decrements it again if the
                // reply fails.
                page++;
                initData();
            }
        });
        // onItemClick and onItemChatClick build the same chat intent, so the row and its chat
        // button lead to the same one-to-one conversation.
        dkjlAdapter.setOnItemClickListener(new DkjlAdapter.OnDkjlItemClickListener() {
            @Override
            public void onItemClick(DkjlItemBean.DataBean.ListBean bean, int position) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.C2C);
                chatInfo.setToUserid(bean.getImUserId());
                chatInfo.setChatName(bean.getNickname());
                chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
                Intent videoCallIntent = new Intent(DkjlActivity.this, AgentChatActivity.class);
                videoCallIntent.putExtra("chatInfo", chatInfo);
                // This flag puts the chat activity in a new task.
                videoCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(videoCallIntent);
            }

            @Override
            public void onItemChatClick(DkjlItemBean.DataBean.ListBean bean, int position) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.C2C);
                chatInfo.setToUserid(bean.getImUserId());
                chatInfo.setChatName(bean.getNickname());
                chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
                Intent videoCallIntent = new Intent(DkjlActivity.this, AgentChatActivity.class);
                videoCallIntent.putExtra("chatInfo", chatInfo);
                videoCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(videoCallIntent);
            }

            @Override
            public void onItemPhoneClick(int position) {
                // The number is read from mDataList by adapter position and kept in sPhone for the
                // permission callback.
                sPhone = mDataList.get(position).getMobile();
                CheckCallPermisson(sPhone);
            }
        });
        // Initial load of page 0.
        initData();
    }


    /**
     * Formats the number in 3-4-4 groups for the dialog, so "13812345678" shows as
     * "138-1234-5678". It needs at least 11 characters, and anything past the eleventh is left out
     * of the display but still dialed.
     */
    public void CheckCallPermisson(final String phone) {
        StringBuilder builder = new StringBuilder();
        builder.append(phone.substring(0, 3) + "-");
        builder.append(phone.substring(3, 7) + "-");
        builder.append(phone.substring(7, 11));
        // Runtime permission checks apply only from Android 6.0 (API 23); older versions grant
        // CALL_PHONE at install time and go straight to the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                // Returns without showing a dialog; once the user answers,
                // onRequestPermissionsResult rebuilds and shows it under request code 123.
                ActivityCompat.requestPermissions(DkjlActivity.this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        123);
                return;
            }else {
                DialogUitl.showCancelConfirm(this, builder.toString(), new DialogUitl.chooseModify() {
                    @Override
                    public void confirm() {
                        callPhone(phone);
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        } else {
            DialogUitl.showCancelConfirm(this, builder.toString(), new DialogUitl.chooseModify() {
                @Override
                public void confirm() {
                    callPhone(phone);
                }

                @Override
                public void cancel() {
                }
            });
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                // grantResults can be empty if the request is interrupted, so the length is
                // checked before the first element is read.
                if (sPhone != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(sPhone.substring(0, 3) + "-");
                    builder.append(sPhone.substring(3, 7) + "-");
                    builder.append(sPhone.substring(7, 11));
                    DialogUitl.showCancelConfirm(this, builder.toString(), new DialogUitl.chooseModify() {
                        @Override
                        public void confirm() {
                            callPhone(sPhone);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                } else {
                    // A denied permission, an empty result or a null sPhone all lead to this
                    // warning toast instead of a call.
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "打电话权限被禁止无法使用打电话");
                }
                break;
            default:
                // Other request codes go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    public void callPhone(String phone) {
        // ACTION_CALL places the call directly and needs CALL_PHONE, which is why every path here
        // is gated by the permission check.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_left:
                onBackPressed();
                break;
        }
    }


    /**
     * Static entry point for opening this screen from another activity.
     */
    public static void forwardDkjlActivity(Activity activity) {
        Intent intent = new Intent(activity, DkjlActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Posts the current page as a string; the 1 passed to doPost is the what value handled by case
     * 1 in MyHandle.
     */
    public void initData(){
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        OkHttpUtil.doPost(this,HttpUrls.AGENT_MYINVITES.getAgentUrl(), params, DkjlItemBean.class, mHandle, 1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;
        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference is empty once the activity has been collected, and then the
            // message is dropped.
            DkjlActivity activity = (DkjlActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        DkjlItemBean data = (DkjlItemBean) msg.obj;
                        // Ends the refresh or load-more indicator before the reply is processed.
                        activity.mRcDkjl.refreshComplete(1);
                        if (data.getCode().equals("OK")) {
                            // Only a first-page reply clears the old rows; later pages keep them
                            // and append.
                            if(activity.page == 0){
                                activity.mDataList.clear();
                            }

                            activity.mAddList.clear();
                            for (int i = 0; i < data.getData().getList().size(); i++) {
                                activity.mAddList.add(data.getData().getList().get(i));
                            }

                            // Page 0 fills the shared list and resets the adapter, while later
                            // pages hand only the new items to addData().
                            if(activity.page == 0) {
                                activity.mDataList.addAll(activity.mAddList);
                                activity.dkjlAdapter.setData(activity.mDataList);
                            }else{
                                activity.dkjlAdapter.addData(activity.mAddList);
                            }

                            // With a page size of 10, a reply of 10 items leaves load-more
                            // enabled, while a reply of 4 sets no-more and shows the footer.
                            if(data.getData().getList().size() >= data.getData().getSize()){
                                activity.footView.setVisibility(View.GONE);
                                activity.mRcDkjl.setNoMore(false);
                            }else{
                                activity.mRcDkjl.setNoMore(true);
                                activity.footView.setVisibility(View.VISIBLE);
                            }

                            // The empty view appears only when mDataList has no rows, and the
                            // footer is hidden then as well.
                            if(activity.mDataList.size() == 0){
                                activity.footView.setVisibility(View.GONE);
                                activity.mLlNoData.setVisibility(View.VISIBLE);
                            }else{
                                activity.mLlNoData.setVisibility(View.GONE);
                            }

                        }
                        else{
                            activity.mRcDkjl.refreshComplete(1);
                            // Steps back the page that load-more advanced; page 0 is never taken
                            // below zero.
                            if (activity.page > 0) {
                                activity.page--;
                            }
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, data.getMesg());
                        }
                    }
                    break;
                // Takes the same rollback path as an error reply, but shows the warning string
                // from resources instead of a server message.
                case 10:
                    activity.mRcDkjl.refreshComplete(1);
                    if (activity.page > 0) {
                        activity.page--;
                    }
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }
}
