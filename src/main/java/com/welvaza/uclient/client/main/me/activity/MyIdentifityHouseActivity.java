/*
 * Shows the user's certified house listings as a paged list with pull-to-refresh and load-more.
 * main sets up the views and fetches page 0. A refresh resets page to 0, and load-more raises it
 * by one, before either calls getIdentifityHouse, which posts the page number and sends the reply
 * to the static MyHandle. The handler replaces the list for page 0 and appends for later pages.
 * When a later page fails, it steps page back by one so the next load-more asks for that page
 * again. Tapping a row opens the detail screen for that row's video id.
 */
package com.welvaza.uclient.client.main.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.me.adapter.MyIdentifityListAdapter;
import com.welvaza.uclient.client.main.me.bean.MyHouseListBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 我认证的房源
 */
public class MyIdentifityHouseActivity extends BaseActivity {
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_house_list)
    RecyclerView rvHouseList;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private Unbinder bind;
    public MyIdentifityListAdapter myIdentifityListAdapter;
    /**
     * MyHandle holds the activity only through a weak reference, so a reply that arrives after the
     * screen is gone is dropped and does not keep the activity alive.
     */
    private Handler mHandle = new MyHandle(this);

    public static void forwardActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MyIdentifityHouseActivity.class));
    }

    @Override
    public void main() {
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        bind = ButterKnife.bind(this);
        tvTitle.setText("我认证的房源");
        rvHouseList.setLayoutManager(new LinearLayoutManager(this));
        myIdentifityListAdapter = new MyIdentifityListAdapter(R.layout.item_my_identifity_house_list);
        rvHouseList.setAdapter(myIdentifityListAdapter);
        // The adapter must be bound to the RecyclerView before setEmptyView with a layout id is
        // called below, because that call inflates the layout against the bound RecyclerView.
        myIdentifityListAdapter.bindToRecyclerView(rvHouseList);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        myIdentifityListAdapter.setEmptyView(R.layout.item_empty_my_identifity_house);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            // A refresh that starts while a load-more request is pending is ended at once, so the
            // two requests do not both change page.
            if (myIdentifityListAdapter.isLoading()) {
                refreshLayout1.finishRefresh();
                return;
            }
            page = 0;
            getIdentifityHouse();
        });
        myIdentifityListAdapter.setOnLoadMoreListener(() -> {
            // page is raised before the request and stepped back by the handler if that page
            // fails; for example, a failed page 2 returns page to 1, and the next load-more asks
            // for 2 again.
            page += 1;
            getIdentifityHouse();
        }, rvHouseList);
        myIdentifityListAdapter.setOnItemClickListener((adapter, view, position) -> {
            HouseDetailActivity.forwardHouseDetail(MyIdentifityHouseActivity.this,myIdentifityListAdapter.getData().get(position).getVideoId());
        });
        getIdentifityHouse();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_identifity_house;
    }

    /**
     * Zero-based index of the page most recently requested; both listeners change it and MyHandle
     * reads it to tell a first load from an appended one.
     */
    public int page = 0;

    private void getIdentifityHouse() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        // The reply goes to mHandle with what = 1; a network failure comes as what = 10.
        OkHttpUtil.doPost(this, HttpUrls.MY_CERTIFICATEHOUSE.getUrl(), map, MyHouseListBean.class, mHandle, 1);
    }


    @Override
    public void onDestroy() {
        if (bind != null) {
            bind.unbind();
        }
        super.onDestroy();
    }

    @OnClick(R.id.rl_left)
    public void onViewClicked() {
        finish();
    }

    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast relies on the handler having been built with this activity, as the field
            // initializer does.
            MyIdentifityHouseActivity myIdentifityHouseActivity = (MyIdentifityHouseActivity) weakReference.get();
            if (myIdentifityHouseActivity == null) {
                return;
            }
            if (msg.what == 1) {
                if (msg.obj != null) {
                    // Only a page-0 request comes from the refresh header or the first load, so
                    // only then is the header stopped; it is stopped before the result code is
                    // checked.
                    if (myIdentifityHouseActivity.page == 0) {
                        myIdentifityHouseActivity.refreshLayout.finishRefresh();
                    }
                    MyHouseListBean resultData = (MyHouseListBean) msg.obj;
                    if (resultData.getCode().equals("OK")) {

                        if(myIdentifityHouseActivity.page==0){
                            myIdentifityHouseActivity.myIdentifityListAdapter.setNewData(resultData.getData().getList());
                        }else {
                            myIdentifityHouseActivity.myIdentifityListAdapter.addData(resultData.getData().getList());
                        }

                        if (resultData.getData().isHasMore()) {
                            myIdentifityHouseActivity.myIdentifityListAdapter.loadMoreComplete();
                        } else {

                            // On the first page with no further data, isUseEmpty(true) keeps the
                            // empty view in use and loadMoreEnd(true) ends paging with the footer
                            // hidden.
                            if(myIdentifityHouseActivity.page==0){
                                myIdentifityHouseActivity.myIdentifityListAdapter.isUseEmpty(true);
                                myIdentifityHouseActivity.myIdentifityListAdapter.loadMoreEnd(true);
                            }

                            myIdentifityHouseActivity.myIdentifityListAdapter.loadMoreEnd();
                        }
                    } else {
                        // A failed later page steps page back and marks load-more as failed so it
                        // can be retried. A failed first page only shows the server's message.
                        if (myIdentifityHouseActivity.page > 0) {
                            myIdentifityHouseActivity.page -= 1;
                            myIdentifityHouseActivity.myIdentifityListAdapter.loadMoreFail();
                        }
                        ToastUtil.show(myIdentifityHouseActivity, ToastUtil.ERROR_TOAST, resultData.getMesg());
                    }
                }
            } else if (msg.what == 10) {
                // A network failure stops the refresh header, or steps a load-more back.
                myIdentifityHouseActivity.refreshLayout.finishRefresh();
                if (myIdentifityHouseActivity.page > 0) {
                    myIdentifityHouseActivity.page -= 1;
                    myIdentifityHouseActivity.myIdentifityListAdapter.loadMoreFail();
                }
            }
        }
    }
}
