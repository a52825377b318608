/*
 * Shows a paged list loaded from the agent URL of HttpUrls.USER_MYCUSTIMER, with pull-to-refresh
 * and pull-up loading, and lets each row start a phone call or a one-to-one chat. initData posts
 * the current page number. MyHandle runs with the reply, merges the rows into the adapter, sets
 * the footer and empty view, and steps page back on failure. The page field is shared between the
 * two list listeners and the handler: refresh resets it to 0, and load-more raises it before the
 * request. Calls go through CheckCallPermisson, and sPhone must be set first, because the
 * permission callback reads only that field.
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

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.me.adapter.WdqkAdapter;
import com.welvaza.uclient.agent.main.me.bean.WdqkBean;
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
import java.util.Map;

/**
 * Description: 我的渠客
 */
public class WdqkActivity extends BaseActivity implements View.OnClickListener{

    private LRecyclerView mRcWdqk;
    /**
     * Rows shown so far; cleared only when a reply for page 0 arrives.
     */
    private ArrayList<WdqkBean.DataBean.ListBean> mDataList = new ArrayList<>();//所有数据
    /**
     * Scratch list reused by every reply: cleared and refilled with that page's rows before they
     * reach the adapter.
     */
    private ArrayList<WdqkBean.DataBean.ListBean> mAddList = new ArrayList<>();//单次添加的数据
    /**
     * Zero-based page index sent with each request. Refresh sets it to 0, load-more increments it,
     * and a failed reply decrements it again while it is above 0.
     */
    private int page=0;
    /**
     * Number of the last tapped row, kept so onRequestPermissionsResult can still open the call
     * dialog once the user grants the permission.
     */
    private String sPhone;
    private LinearLayout mLlNoData;
    /**
     * Receives the replies to initData. It reaches the activity only through a WeakReference, so a
     * reply that arrives after the activity is collected is dropped.
     */
    private Handler mHandle = new MyHandle(this);
    /**
     * Footer added to the list. It is shown only after a reply with fewer rows than the reported
     * page size, and hidden whenever the list is empty.
     */
    private View footView;
    private WdqkAdapter wdqkAdapter;
    /**
     * Wraps wdqkAdapter so LRecyclerView can carry the footer; setData and addData still go to
     * wdqkAdapter itself.
     */
    private LRecyclerViewAdapter adapter;

    /**
     * Setup hook from BaseActivity: wires the title bar, list, footer and listeners, then loads
     * the first page, since page starts at 0.
     */
    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        findViewById(R.id.rl_left).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.wdqk));
        mRcWdqk = findViewById(R.id.rc_wdqk);

        mRcWdqk.setLayoutManager(new LinearLayoutManager(this));
        mLlNoData = findViewById(R.id.ll_no_data);
        // mDataList is still empty here; rows arrive later through setData and addData in
        // MyHandle.
        wdqkAdapter = new WdqkAdapter(this, mDataList);
        adapter = new LRecyclerViewAdapter(wdqkAdapter);
        //添加底部布局
        footView = View.inflate(this, R.layout.recycleview_foot_view_ddl, null);
        // Stays hidden until a reply decides whether more pages remain.
        footView.setVisibility(View.GONE);
        adapter.addFooterView(footView);
        mRcWdqk.setAdapter(adapter);
        //添加刷新和上拉加载
        mRcWdqk.setOnRefreshListener(() -> {
            //刷新
            page = 0;
            initData();
        });
        mRcWdqk.setOnLoadMoreListener(() -> {
            //上拉加载
            page ++;
            initData();
        });

        //条目点击事件
        wdqkAdapter.setOnItemClickListener(new WdqkAdapter.OnItemContentClickListener() {
            @Override
            public void onPhoneClick(int position) {
                // sPhone has to be set before CheckCallPermisson runs, because a permission
                // request returns through onRequestPermissionsResult, which reads only sPhone.
                sPhone= mDataList.get(position).getMobile();
                CheckCallPermisson(mDataList.get(position).getMobile());
            }

            @Override
            public void onChatClick(WdqkBean.DataBean.ListBean dataBean, int position) {
                // Builds a one-to-one conversation for the tapped row. Its IM user id and
                // nickname, plus the getWxNum value from SharedPreferencesUtil, travel to
                // AgentChatActivity in the "chatInfo" extra.
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.C2C);
                chatInfo.setToUserid(mDataList.get(position).getImUserId());
                chatInfo.setChatName(mDataList.get(position).getNickname());
                chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
                Intent intent = new Intent(WdqkActivity.this, AgentChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        initData();
    }

    /**
     * Formats the number for a confirm dialog and places the call only when the user confirms. The
     * number needs at least 11 characters or substring throws StringIndexOutOfBoundsException;
     * 12345678901 shows as 123-4567-8901. Characters after the eleventh are left out of the dialog
     * text but are still dialled.
     */
    public void CheckCallPermisson(String phone) {
        final StringBuilder builder = new StringBuilder();
        builder.append(phone.substring(0, 3) + "-");
        builder.append(phone.substring(3, 7) + "-");
        builder.append(phone.substring(7, 11));

        //判断系统是否在6.0以上，或者更高
        if (Build.VERSION.SDK_INT >= 23) {
            //检查是否已有拨打电话的权限
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // No dialog is shown yet. Request code 123 brings the user's answer to
                // onRequestPermissionsResult, which opens the same dialog for sPhone.
                ActivityCompat
                        .requestPermissions(
                                this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                123);
            } else {
                // Only confirm acts; cancel does nothing here.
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
            // Below API 23, CALL_PHONE is granted at install time, so the dialog opens at once.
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

    //打电话权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 123 matches the request in CheckCallPermisson; every other code goes to the
        // superclass.
        switch (requestCode) {
            case 123:
                // Only the first result is read, since only CALL_PHONE was requested. A refusal,
                // an empty result array or a null sPhone all end in the warning toast.
                if (sPhone != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Same 3-4-4 grouping as CheckCallPermisson, with the same 11-character
                    // minimum.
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
                    // 没有获取到权限，做特殊处理
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "打电话权限被禁止无法使用打电话");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * ACTION_CALL dials at once without opening the dialer, which is why CALL_PHONE is checked
     * first. The raw, unformatted number goes into the tel: URI.
     */
    public void callPhone(String sPhone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + sPhone);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back area is registered with this listener.
        switch (v.getId()) {
            case R.id.rl_left:
                onBackPressed();
                break;
                default:
                    break;
        }
    }

    /**
     * Starts this screen from the given activity. No extras are needed, because main loads the
     * list itself.
     */
    public static void forwardWdqkActivity(Activity activity) {
        Intent intent = new Intent(activity, WdqkActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 渠客列表
     */
    public void initData() {
        // Only the page number is posted. The reply returns to mHandle with what 1, which is case
        // 1 in MyHandle.
        Map<String, String> map = new HashMap<>();
        map.put("page",String.valueOf(page));
        OkHttpUtil.doPost(this, HttpUrls.USER_MYCUSTIMER.getAgentUrl(), map, WdqkBean.class, mHandle, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wdqk;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Static, so it holds no implicit reference to the activity; the activity is reached only
     * through the weak reference.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WdqkActivity wdqkActivity = (WdqkActivity) weakReference.get();
            if (wdqkActivity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        WdqkBean wdqkBean = (WdqkBean) msg.obj;
                        wdqkActivity.mRcWdqk.refreshComplete(1);
                        // Only code "OK" counts as success; any other code takes the rollback
                        // branch below.
                        if (wdqkBean.getCode().equals("OK")) {
                            // Page 0 replaces everything, so old rows are dropped before the new
                            // ones are copied in.
                            if (wdqkActivity.page == 0){
                                wdqkActivity.mDataList.clear();
                            }
                            wdqkActivity.mAddList.clear();
                            for (int i =0;i<wdqkBean.getData().getList().size();i++){
                                wdqkActivity.mAddList.add(wdqkBean.getData().getList().get(i));
                            }
                            // Page 0 hands the whole rebuilt mDataList to setData; later pages
                            // pass only the new rows to addData.
                            if (wdqkActivity.page == 0) {
                                wdqkActivity.mDataList.addAll(wdqkActivity.mAddList);
                                wdqkActivity.wdqkAdapter.setData(wdqkActivity.mDataList);
                            } else {
                                wdqkActivity.wdqkAdapter.addData(wdqkActivity.mAddList);
                            }
                            // size is parsed from a string and compared with the number of rows
                            // returned. With size "10", 10 rows mean another page may exist, so
                            // load-more stays on; 4 rows mean the end, so setNoMore(true) and the
                            // footer shows. A non-numeric size throws NumberFormatException.
                            if (wdqkBean.getData().getList().size() >= Integer.parseInt(wdqkBean.getData().getSize())){
                                wdqkActivity.footView.setVisibility(View.GONE);
                                wdqkActivity.mRcWdqk.setNoMore(false);
                            } else {
                                wdqkActivity.mRcWdqk.setNoMore(true);
                                wdqkActivity.footView.setVisibility(View.VISIBLE);
                            }

                            // Checked after the footer logic, so an empty list shows only the
                            // no-data view and never the footer.
                            if (wdqkActivity.mDataList.size() == 0) {
                                wdqkActivity.footView.setVisibility(View.GONE);
                                wdqkActivity.mLlNoData.setVisibility(View.VISIBLE);
                            } else {
                                wdqkActivity.mLlNoData.setVisibility(View.GONE);
                            }
                        } else {
                            // Steps page back so the next pull-up asks for the same page again: a
                            // failure on page 2 leaves page at 1, and load-more raises it back to
                            // 2.
                            wdqkActivity.mRcWdqk.refreshComplete(1);
                            if (wdqkActivity.page > 0) {
                                wdqkActivity.page--;
                            }
                            ToastUtil.show(wdqkActivity, ToastUtil.ERROR_TOAST, wdqkBean.getMesg());
                        }
                    }
                    break;
                // Ends the refresh, steps page back the same way and shows the R.string.wlbj
                // warning.
                case 10:
                    wdqkActivity.mRcWdqk.refreshComplete(1);
                    if (wdqkActivity.page > 0) {
                        wdqkActivity.page--;
                    }
                    ToastUtil.show(wdqkActivity, ToastUtil.WARDING_TOAST, wdqkActivity.getResources().getString(R.string.wlbj));
                    break;
                default:
                    break;
            }
        }
    }
}
