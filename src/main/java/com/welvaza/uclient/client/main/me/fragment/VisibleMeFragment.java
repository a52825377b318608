/*
 * Lists the user's browsing records one page at a time in an LRecyclerView with a footer.
 * getVisiBle() posts the current page number, and the static MyHandle takes the reply as code 1,
 * or code 10 on failure. Load-more raises page before each request, and a failure lowers it again.
 * Page 0 is written into the list shared with the adapter; later pages go to the adapter through
 * addData(). Pull-to-refresh is off, so page only moves through load-more.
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
import com.welvaza.uclient.client.main.me.adapter.VisibleAdapter;
import com.welvaza.uclient.client.main.me.bean.VisibleBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class VisibleMeFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_visible_me;
    }

    private Handler mHandle = new MyHandle(this);
    private LRecyclerView mRcVisible;
    private LinearLayout mLlNoData;

    private LRecyclerViewAdapter adapter;
    private VisibleAdapter visibleAdapter;
    /**
     * Shared with VisibleAdapter from construction; page 0 is appended here and then passed to
     * setData().
     */
    private ArrayList<VisibleBean.DataBean.ListBean> dataBeans = new ArrayList<>();
    private View footView;
    /**
     * Zero-based. It goes up by one before each load-more request and goes back by one when that
     * request fails with a network error.
     */
    private int page = 0;
    /**
     * Reused buffer for one reply's rows; cleared before each fill.
     */
    private ArrayList<VisibleBean.DataBean.ListBean> mAddList = new ArrayList<>();

    @Override
    protected void main() {
        mRcVisible = mRootView.findViewById(R.id.rc_visible);
        mLlNoData = mRootView.findViewById(R.id.ll_no_data);
        mRcVisible.setLayoutManager(new LinearLayoutManager(getActivity())); // 线性管理器
        visibleAdapter = new VisibleAdapter(getActivity(),dataBeans);
        footView = View.inflate(getActivity(), R.layout.agent_foot_view, null);
        adapter = new LRecyclerViewAdapter(visibleAdapter);
        adapter.addFooterView(footView);
        mRcVisible.setAdapter(adapter);
        // With pull-to-refresh off, page is never reset to 0 after the first load.
        mRcVisible.setPullRefreshEnabled(false);
        mRcVisible.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                getVisiBle();
            }
        });
        getVisiBle();
    }

    /**
     * Sends the current page, so page must already be updated before the call; the reply comes
     * back as code 1.
     */
    private void getVisiBle(){
        HashMap<String, String> map = new HashMap<>(); // 填充
        map.put("page", String.valueOf(page));
        OkHttpUtil.doPost(getActivity(), HttpUrls.USER_VISIBLE.getUrl(), map, VisibleBean.class, mHandle, 1);
    }

    private static class MyHandle extends Handler { // 静态内部类Handler  避免Handler持有Fragment的引用  引起内存泄露
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            this.weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 通过弱引用获取Fragment
            VisibleMeFragment visiBleActivity = (VisibleMeFragment) weakReference.get();
            // Drops replies once the fragment is collected or detached, so no view is touched
            // after detach.
            if (visiBleActivity == null || !visiBleActivity.isAdded()) {
                return;
            }
            switch (msg.what) {
                case 1:  // 获取浏览记录
                    if (msg.obj != null) {
                        VisibleBean visibleBean = (VisibleBean) msg.obj;
                        // Ends the loading state for every non-empty reply, before the code is
                        // checked.
                        visiBleActivity.mRcVisible.refreshComplete(1);
                        if (visibleBean.getCode().equals("OK")) {
                            visiBleActivity.mAddList.clear();
                            for (int i = 0; i < visibleBean.getData().getList().size(); i++) {
                                visiBleActivity.mAddList.add(visibleBean.getData().getList().get(i));
                            }

                            // Integer.parseInt throws on a non-numeric size. A page of 10 items
                            // against a size of "10" hides the footer and passes false to
                            // setNoMore(); 4 items against "10" shows it and passes true.
                            if (visibleBean.getData().getList().size() >= Integer.parseInt(visibleBean.getData().getSize())) {
                                visiBleActivity.footView.setVisibility(View.GONE);
                                visiBleActivity.mRcVisible.setNoMore(false);
                            } else {
                                visiBleActivity.footView.setVisibility(View.VISIBLE);
                                visiBleActivity.mRcVisible.setNoMore(true);
                            }
                            // Page 0 fills the shared list and resets the adapter with it; later
                            // pages hand only the new rows to addData().
                            if (visiBleActivity.page == 0) {
                                visiBleActivity.dataBeans.addAll(visiBleActivity.mAddList);
                                visiBleActivity.visibleAdapter.setData(visiBleActivity.dataBeans);
                            } else {
                                visiBleActivity.visibleAdapter.addData(visiBleActivity.mAddList);
                            }

                            // The empty check looks at dataBeans, so "no data" shows when page 0
                            // came back empty.
                            if (visiBleActivity.dataBeans.size() == 0) {
                                visiBleActivity.mRcVisible.setVisibility(View.GONE);
                                visiBleActivity.mLlNoData.setVisibility(View.VISIBLE);
                            } else {
                                visiBleActivity.mRcVisible.setVisibility(View.VISIBLE);
                                visiBleActivity.mLlNoData.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.show(visiBleActivity.getActivity(), ToastUtil.ERROR_TOAST, visibleBean.getMesg());
                        }
                    }
                    break;
                case 10:
                    // After a failed load-more of page 2, page goes back to 1, so the next
                    // load-more asks for page 2 again; page 0 stays at 0.
                    if (visiBleActivity.page > 0) {
                        visiBleActivity.page--;
                    }
                    visiBleActivity.mRcVisible.refreshComplete(1);
                    ToastUtil.show(visiBleActivity.getActivity(), ToastUtil.WARDING_TOAST, visiBleActivity.getActivity().getResources().getString(R.string.wlbj));
                    break;
            }

        }
    }
}
