/*
 * Shows the signed-in user's instant-messaging blacklist and lets them remove people from it.
 * main() sets up the title, the back button and a RecyclerView backed by mData, then calls
 * loadBlackListData(). That method fetches the blacklist from TIMFriendshipManager, rebuilds mData
 * and switches between the list and the empty-state layout. Tapping a row asks for confirmation
 * and passes the row's id to deleteBlack(). On success, deleteBlack() drops the id from local
 * preferences and reloads the list from the server.
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.SharedPreferenceUtils;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.me.adapter.BlackAdapter;
import com.welvaza.uclient.inter.OnItemClickListener;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class AgentBlackActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private RecyclerView mRcBlack;
    /**
     * Shared by the adapter and the load callback. Each load clears and refills it in place, then
     * passes it to the adapter again through notifidate.
     */
    private ArrayList<ContactItemBean> mData = new ArrayList();
    private BlackAdapter adapter;
    private LinearLayout mLlNoData;


    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        this.mTitle = (TextView) this.findViewById(R.id.tv_title);
        this.mTitle.setText("黑名单列表");
        this.findViewById(R.id.rl_left).setOnClickListener(this);
        this.mRcBlack = (RecyclerView) this.findViewById(R.id.rl_black);
        this.mLlNoData = (LinearLayout) this.findViewById(R.id.ll_no_data);
        // The adapter is given the same list instance that loadBlackListData later mutates, so the
        // two stay in step.
        this.adapter = new BlackAdapter(this, this.mData);
        this.mRcBlack.setLayoutManager(new LinearLayoutManager(this));
        this.mRcBlack.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(Object bean, int position) {
                DialogUitl.showCancelConfirm(AgentBlackActivity.this, "是否将此人移除黑名单", new DialogUitl.chooseModify() {
                    public void cancel() {
                    }

                    public void confirm() {
                        // The cast works because the adapter is built over mData. The id may hold
                        // several comma-separated ids, which deleteBlack splits before the SDK
                        // call.
                        AgentBlackActivity.this.deleteBlack(((ContactItemBean) bean).getId());
                    }
                });
            }
        });
        this.loadBlackListData();
    }

    /**
     * Runs when the screen opens and again after each successful removal. On error it only logs
     * and shows a toast with the SDK code and description, so the rows already in mData stay on
     * screen.
     */
    private void loadBlackListData() {
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<TIMFriend>>() {
            public void onError(int code, String desc) {
                TUIKitLog.e("WeChat", "getBlackList err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            public void onSuccess(List<TIMFriend> timFriendResults) {
                TUIKitLog.i("WeChat", "getFriendGroups success");
                // An empty result clears mData, refreshes the adapter and shows the no-data layout
                // in place of the list.
                if (timFriendResults.size() == 0) {
                    TUIKitLog.i("WeChat", "getFriendGroups success but no data");
                    AgentBlackActivity.this.mData.clear();
                    AgentBlackActivity.this.adapter.notifidate(AgentBlackActivity.this.mData);
                    AgentBlackActivity.this.mRcBlack.setVisibility(View.GONE);
                    AgentBlackActivity.this.mLlNoData.setVisibility(View.VISIBLE);
                } else {
                    AgentBlackActivity.this.mData.clear();

                    for (TIMFriend item : timFriendResults) {
                        ContactItemBean contactItemBean = new ContactItemBean();
                        // Each friend is converted into a bean and flagged as blacklisted before
                        // it is added, so the adapter gets one bean per returned friend.
                        contactItemBean.covertTIMFriend(item).setBlackList(true);
                        AgentBlackActivity.this.mData.add(contactItemBean);
                    }

                    if (AgentBlackActivity.this.mData.size() == 0) {
                        AgentBlackActivity.this.mRcBlack.setVisibility(View.GONE);
                        AgentBlackActivity.this.mLlNoData.setVisibility(View.VISIBLE);
                    } else {
                        AgentBlackActivity.this.mRcBlack.setVisibility(View.VISIBLE);
                        AgentBlackActivity.this.mLlNoData.setVisibility(View.GONE);
                    }

                    AgentBlackActivity.this.adapter.notifidate(AgentBlackActivity.this.mData);
                }

            }
        });
    }

    public void onClick(View v) {
        if (v.getId() == R.id.rl_left) {
            this.onBackPressed();
        }

    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Splits the id on commas and asks the SDK to unblock all of them in one call. For example,
     * "a,b" becomes the list [a, b], and an id without a comma becomes a one-element list.
     * Preferences and the list are touched only on success, and the unsplit id is what is removed
     * from SharedPreferenceUtils.
     */
    private void deleteBlack(final String mId) {
        String[] split = mId.split(",");
        List<String> ids = new ArrayList();

        for (String s : split) {
            ids.add(s);
        }

        TIMFriendshipManager.getInstance().deleteBlackList(ids, new TIMValueCallBack<List<TIMFriendResult>>() {
            public void onError(int code, String desc) {
                TUIKitLog.e("WeChat", "deleteBlackList err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                TUIKitLog.i("WeChat", "deleteBlackList success");
                SharedPreferenceUtils.getInstance().removeBlack(mId);
                AgentBlackActivity.this.loadBlackListData();
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.activity_black;
    }
}
