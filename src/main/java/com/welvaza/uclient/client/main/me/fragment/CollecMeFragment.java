/*
 * Shows the user's collected houses in a list that loads more pages on scroll, with
 * pull-to-refresh turned off. main() builds the adapter over dataBeans, adds a footer and requests
 * page 0. Each load-more posts the next page through getVisiBle, and MyHandle takes the reply as
 * what 1. Each reply is first copied into mAddList, then either added to dataBeans and set on the
 * adapter for page 0, or appended through addData for later pages. The footer, no-more state and
 * empty view follow from the reply, and what 10 undoes a page advance.
 */
package com.welvaza.uclient.client.main.me.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.client.main.me.adapter.VisibleByMeAdapter;
import com.welvaza.uclient.client.main.me.bean.CollectHouseBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏的房
 */

public class CollecMeFragment extends BaseFragment {

    private LRecyclerView mRcVisibleByMe;
    private LinearLayout mLlNoData;
    private VisibleByMeAdapter visibleByMeAdapter;
    private LRecyclerViewAdapter adapter;
    private Handler mHandle = new MyHandle(this);
    /**
     * Handed to the adapter at construction; only page-0 replies are added into it here, and later
     * pages go through addData.
     */
    private ArrayList<CollectHouseBean.DataBean.ListBean> dataBeans= new ArrayList<>();
    private View footView;
    private int page = 0;
    /**
     * Scratch buffer reused for each reply; it is cleared before the new rows are copied in.
     */
    private ArrayList<CollectHouseBean.DataBean.ListBean> mAddList= new ArrayList<>();
    @Override
    protected void main() {
        mRcVisibleByMe = mRootView.findViewById(R.id.rc_visible_by_me);
        mLlNoData = mRootView.findViewById(R.id.ll_no_data);
        mRcVisibleByMe.setLayoutManager(new LinearLayoutManager(getActivity()));
        visibleByMeAdapter = new VisibleByMeAdapter(getActivity(), dataBeans);
        adapter = new LRecyclerViewAdapter(visibleByMeAdapter);

//底部加载
        footView = View.inflate(getActivity(), R.layout.agent_foot_view, null);
        adapter.addFooterView(footView);
        mRcVisibleByMe.setAdapter(adapter);
        // With refresh off, page changes only through load-more and the what 10 rollback, and page
        // 0 is requested only from main().
        mRcVisibleByMe.setPullRefreshEnabled(false);
        getVisiBle();

        mRcVisibleByMe.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page advances before the request; a network error steps it back.
                page++;
                getVisiBle();
            }
        });
    }

    private void getVisiBle() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // What code 1 sends the reply to the list branch of MyHandle.
        OkHttpUtil.doPost(getActivity(), HttpUrls.USER_COLLECT.getUrl(), params, CollectHouseBean.class, mHandle, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_by_me_visible;
    }

    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A collected or detached fragment makes the handler drop the message.
            CollecMeFragment activity = (CollecMeFragment) weakReference.get();
            if (activity == null || activity.getActivity() == null) {
                return;
            }

            switch (msg.what) {
                case 1: // 获取列表数据请求
                    if (msg.obj != null) {
                        CollectHouseBean collectHouseBean = (CollectHouseBean) msg.obj;
                        // The load indicator is stopped before the code check, so an error reply
                        // also ends it.
                        activity.mRcVisibleByMe.refreshComplete(1);
                        if (collectHouseBean.getCode().equals("OK")) {

                            activity.mAddList.clear();
                            //获取到了所有房子数据是list
                            for (int i = 0; i < collectHouseBean.getData().getList().size(); i++) {
                                activity.mAddList.add(collectHouseBean.getData().getList().get(i));
                            }
                            if (activity.page == 0) {
                                activity.dataBeans.addAll(activity.mAddList);
                                activity.visibleByMeAdapter.setData(activity.dataBeans);
                            } else {
                                activity.visibleByMeAdapter.addData(activity.mAddList);
                            }

                            // getSize is compared here as a number, with no parsing. With size 10,
                            // a reply of 10 rows hides the footer and keeps load-more on; 3 rows
                            // sets no-more and shows the footer.
                            if (collectHouseBean.getData().getList().size()>= collectHouseBean.getData().getSize()) {
                                activity.footView.setVisibility(View.GONE);
                                activity.mRcVisibleByMe.setNoMore(false);
                            } else {
                                activity.footView.setVisibility(View.VISIBLE);
                                activity.mRcVisibleByMe.setNoMore(true);
                            }

                            // The empty view depends on dataBeans, which this handler fills only
                            // from page-0 replies.
                            if (activity.dataBeans.size()==0){
                                activity.mRcVisibleByMe.setVisibility(View.GONE);
                                activity.mLlNoData.setVisibility(View.VISIBLE);
                            }else {
                                activity.mRcVisibleByMe.setVisibility(View.VISIBLE);
                                activity.mLlNoData.setVisibility(View.GONE);
                            }


                        }else{
                            ToastUtil.show(activity.getActivity(),ToastUtil.ERROR_TOAST,collectHouseBean.getMesg());
                        }
                    }
                    break;
                case 10:
                    activity.mRcVisibleByMe.refreshComplete(1);
                    // The guard keeps page at 0 or above when the first request fails.
                    if (activity.page > 0) {
                        activity.page--;
                    }
                    ToastUtil.show(activity.getActivity(), ToastUtil.WARDING_TOAST, activity.getActivity().getResources().getString(R.string.wlbj));
                    break;
            }

        }
    }
}
