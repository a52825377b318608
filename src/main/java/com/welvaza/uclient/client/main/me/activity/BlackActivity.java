/*
 * Shows the account's IM blacklist and lets the user remove an entry after a confirm dialog. main
 * wires the list to a BlackAdapter built over mData, then calls loadBlackListData. That method
 * fetches the blacklist through TIMFriendshipManager, turns each entry into a ContactItemBean, and
 * switches between the list and the no-data layout. Confirming on a row calls deleteBlack. On
 * success it removes the id from SharedPreferenceUtils and reloads the whole list, so the screen
 * is rebuilt from a fresh fetch rather than edited in place.
 */
package com.welvaza.uclient.client.main.me.activity;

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

/**
 * @descrip 黑名单列表
 */
public class BlackActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WeChat";

    private TextView mTitle;
    private RecyclerView mRcBlack;
    private LinearLayout mLlNoData;

    private BlackAdapter adapter;
    /**
     * Given to BlackAdapter at construction, then cleared and refilled in place on each successful
     * load and passed again to notifidate.
     */
    private ArrayList<ContactItemBean> mData = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_black;
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(BlackActivity.this, true);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("黑名单列表");
        findViewById(R.id.rl_left).setOnClickListener(this);
        mRcBlack = (RecyclerView) findViewById(R.id.rl_black);

        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);

        adapter = new BlackAdapter(this, mData);
        mRcBlack.setLayoutManager(new LinearLayoutManager(this));
        mRcBlack.setAdapter(adapter);
        // The clicked bean is cast to ContactItemBean, so the adapter must report that type.
        // Confirm passes its id to deleteBlack; cancel does nothing.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object bean, int position) {
                DialogUitl.showCancelConfirm(BlackActivity.this, "是否将此人移除黑名单", new DialogUitl.chooseModify() {
                    @Override
                    public void confirm() {
                        deleteBlack(((ContactItemBean) bean).getId());
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
        loadBlackListData();
    }

    private void loadBlackListData() {
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int i, String s) {
                TUIKitLog.e(TAG, "getBlackList err code = " + i + ", desc = " + s);
                ToastUtil.toastShortMessage("Error code = " + i + ", desc = " + s);
            }

            @Override
            public void onSuccess(List<TIMFriend> timFriends) {
                TUIKitLog.i(TAG, "getFriendGroups success");
                // An empty reply clears mData, hides the list and shows the no-data layout, then
                // returns before the conversion loop.
                if (timFriends.size() == 0) {
                    TUIKitLog.i(TAG, "getFriendGroups success but no data");
                    mData.clear();
                    adapter.notifidate(mData);
                    mRcBlack.setVisibility(View.GONE);
                    mLlNoData.setVisibility(View.VISIBLE);
                    return;
                }
                // Cleared before refilling, so rows from an earlier load never remain beside the
                // new ones.
                mData.clear();
                for (TIMFriend friend : timFriends) {

                    ContactItemBean contactItemBean = new ContactItemBean();

                    contactItemBean.covertTIMFriend(friend).setBlackList(true);
                    mData.add(contactItemBean);
                }
                // Shows the list and hides the no-data layout, undoing the empty state an earlier
                // load may have set.
                if (mData.size() == 0) {
                    mRcBlack.setVisibility(View.GONE);
                    mLlNoData.setVisibility(View.VISIBLE);
                } else {
                    mRcBlack.setVisibility(View.VISIBLE);
                    mLlNoData.setVisibility(View.GONE);
                }
                adapter.notifidate(mData);


            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void deleteBlack(String mId) {
        // The id is split on commas: "a,b" becomes ["a", "b"], and an id with no comma becomes a
        // one-element list. All parts go in a single deleteBlackList call.
        String[] split = mId.split(",");
        List<String> strings = new ArrayList<>();
        for (String i : split) {
            strings.add(i);
        }
        TIMFriendshipManager.getInstance().deleteBlackList(strings, new TIMValueCallBack<List<TIMFriendResult>>() {

            @Override
            public void onError(int i, String s) {
                TUIKitLog.e(TAG, "deleteBlackList err code = " + i + ", desc = " + s);
                ToastUtil.toastShortMessage("Error code = " + i + ", desc = " + s);
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                TUIKitLog.i(TAG, "deleteBlackList success");

                // The local store is given the original unsplit id string, not the split parts.
                SharedPreferenceUtils.getInstance().removeBlack(mId);
                loadBlackListData();
            }
        });
    }


}
