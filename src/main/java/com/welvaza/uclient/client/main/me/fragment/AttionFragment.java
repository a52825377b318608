/*
 * Shows the signed-in user's followed areas as a paged list with pull-to-refresh and load-more,
 * and lets each row be unfollowed or opened as a sale or lease search. main() wires the views and
 * listeners and fetches page 0 when a user id is stored. initData() posts the current page and
 * cancelAttion() posts an unfollow; both replies come back through the shared MyHandle as what
 * codes 1 and 2. The handler replaces or extends mDataList, sets the footer and no-more state, and
 * switches between the list and the empty view. On what 10 it undoes a page advance, so page and
 * mCurentPosition are state shared between the listeners and the handler.
 */
package com.welvaza.uclient.client.main.me.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.client.main.find.bean.FindAttionBean;
import com.welvaza.uclient.client.main.index.activity.IndexSearchActivity;
import com.welvaza.uclient.client.main.me.adapter.AttionAdapter;
import com.welvaza.uclient.client.main.me.bean.AttentionBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 在住片区的关注
 *
 */

public class AttionFragment extends BaseFragment {

    private LinearLayout mLlNodata;
    private LRecyclerView mLrMeAttion;
    private AttionAdapter attionAdapter;
    private LRecyclerViewAdapter adapter;
    private View footView;
    /**
     * Row index of the last unfollow tap, kept until the unfollow reply reaches the handler, which
     * removes that row.
     */
    private int mCurentPosition;
    /**
     * The same list instance is handed to the adapter, and the handler clears and appends into it
     * in place.
     */
    private ArrayList<AttentionBean.DataBean.ListBean> mDataList = new ArrayList<>();
    /**
     * All replies from both requests are delivered here; the handler holds the fragment only
     * weakly.
     */
    private Handler mHandle = new MyHandle(this);

    //滚动分页
    public int page = 0;
    /**
     * Written from the reply's size field after each successful list load.
     */
    private int pageSize = 0;
    private int clickPage = 0;

    /**
     * 获取关注列表
     */
    public void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // What code 1 sends the reply to the list branch of MyHandle; the request carries only the
        // page number.
        OkHttpUtil.doPost(getActivity(), HttpUrls.ATTION_AQUARTER.getUrl(), params, AttentionBean.class, mHandle, 1);
    }

    @Override
    protected void main() {
        mLlNodata = mRootView.findViewById(R.id.ll_no_data);
        mLrMeAttion = mRootView.findViewById(R.id.rc_attion);
        mLrMeAttion.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLrMeAttion.setNoMore(false);
        attionAdapter = new AttionAdapter(getActivity(), mDataList);
        adapter = new LRecyclerViewAdapter(attionAdapter);
        //底部加载
        footView = View.inflate(getActivity(), R.layout.recycleview_foot_view_ddl, null);
        footView.setVisibility(View.GONE);
        adapter.addFooterView(footView);
        mLrMeAttion.setAdapter(adapter);
        //点击事件回调
        attionAdapter.setAdapterOnItemOnclick(new AttionAdapter.AdapterOnItemOnclick() {
            @Override
            public void onCanelClick(String aid, int position) {
                cancelAttion(aid);
                // cancelAttion only posts the request, and its reply arrives later through
                // mHandle, which reads this index.
                mCurentPosition = position;
            }

            @Override
            public void onSale(int position) {
                //出售房屋
                IndexSearchActivity.forwardIndexSearchActivity(getActivity(), mDataList.get(position).getAreaName(), "sale");
            }

            @Override
            public void onLease(int position) {
                //出租房屋
                IndexSearchActivity.forwardIndexSearchActivity(getActivity(), mDataList.get(position).getAreaName(), "lease");
            }
        });

        // The list is fetched only when a non-empty user id is stored; otherwise it stays empty
        // until a refresh.
        if (!SharedPreferencesUtil.getInstance().getUserid().equals("")) {
            initData();
        }
        //下拉刷新
        mLrMeAttion.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the handler clear mDataList before adding, so a refresh
                // replaces the list instead of extending it.
                page = 0;
                initData();
            }
        });
        //上拉加载
        mLrMeAttion.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page advances before the request is sent; a failed reply steps it back.
                page++;
                initData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 取消关注
     *
     * @param aid
     */
    public void cancelAttion(String aid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("aid", aid);
        OkHttpUtil.doPost(getActivity(), HttpUrls.AREA_CANCEL_ATTION.getUrl(), params, FindAttionBean.class, mHandle, 2);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attion;
    }

    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the fragment has been collected or detached, the message is dropped without
            // touching any views.
            AttionFragment activity = (AttionFragment) weakReference.get();
            if (activity == null || activity.getActivity() == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    //获取关注列表
                    if (msg.obj != null) {
                        AttentionBean attentionBean = (AttentionBean) msg.obj;
                        //停止下拉刷新
                        activity.mLrMeAttion.refreshComplete(1);
                        if (attentionBean.getCode().equals("OK")) {
                            //清空数据
                            if (activity.page == 0) {
                                activity.mDataList.clear();
                            }
                            for (int i = 0; i < attentionBean.getData().getList().size(); i++) {
                                activity.mDataList.add(attentionBean.getData().getList().get(i));
                            }
                            activity.attionAdapter.notiData(activity.mDataList);
                            // The size field is a string parsed to int, and a non-numeric value
                            // throws here. With size "10", a reply of 10 rows hides the footer and
                            // keeps load-more on; a reply of 4 rows sets no-more and shows the
                            // footer.
                            if (attentionBean.getData().getList().size() >= Integer.parseInt(attentionBean.getData().getSize())) {
                                activity.footView.setVisibility(View.GONE);
                                activity.mLrMeAttion.setNoMore(false);
                            } else {
                                activity.mLrMeAttion.setNoMore(true);
                                activity.footView.setVisibility(View.VISIBLE);
                            }
                            activity.pageSize = Integer.parseInt(attentionBean.getData().getSize());
                            //设置布局隐藏跟显示
                            if (activity.mDataList.size() == 0) {

                                activity.footView.setVisibility(View.GONE);
                                activity.mLrMeAttion.setVisibility(View.GONE);
                                activity.mLlNodata.setVisibility(View.VISIBLE);
                            } else {
                                activity.mLlNodata.setVisibility(View.GONE);
                                activity.mLrMeAttion.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtil.show(activity.getActivity(), ToastUtil.ERROR_TOAST, attentionBean.getMesg());
                        }
                    }
                    break;
                case 2:
                    //获取取消关注数据
                    if (msg.obj != null) {
                        FindAttionBean findAttionBean = (FindAttionBean) msg.obj;
                        if (findAttionBean.getCode().equals("OK")) {
                            // When the last remaining row is unfollowed, the list is fetched again
                            // instead of removed locally, so the empty-view branch of case 1 runs.
                            if (activity.mDataList.size() == 1) {
                                //重新获取数据
                                activity.initData();

                            } else {
                                // Otherwise only the tapped row is removed through the adapter,
                                // with no new request.
                                activity.attionAdapter.cancel(activity.mCurentPosition);
                            }

                        } else {
                            ToastUtil.show(activity.getActivity(), ToastUtil.ERROR_TOAST, findAttionBean.getCode());
                        }
                    }
                    break;
                case 10:
                    activity.mLrMeAttion.refreshComplete(1);
                    // The guard keeps page at 0 or above; a failed refresh at page 0 leaves it at
                    // 0.
                    if (activity.page > 0) {
                        activity.page--;
                    }
                    ToastUtil.show(activity.getActivity(), ToastUtil.WARDING_TOAST, activity.getActivity().getResources().getString(R.string.wlbj));
                    break;
            }

        }
    }
}
