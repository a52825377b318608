/*
 * Shows the user's houses in a pull-to-refresh list with load-more paging, and carries out
 * deleting a house with a chosen reason and changing its price. Every request goes through
 * OkHttpUtil.doPost with mHandle and a what code, and MyHandle routes each reply back to this
 * activity's fields. The field page decides whether a list reply replaces or extends the rows,
 * mReasons caches the reasons across taps, and mDeleteHouseId and mReasonPosition carry the chosen
 * house and reason from the tap to the dialog's confirm. A tap must set mDeleteHouseId before the
 * reasons dialog opens, because confirm reads it only then.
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.bean.DeleteBean;
import com.welvaza.uclient.client.main.me.adapter.MyHouseListAdapter;
import com.welvaza.uclient.client.main.me.bean.DeleteReasonBean;
import com.welvaza.uclient.client.main.me.bean.MyHouseListBean;
import com.welvaza.uclient.client.main.me.bean.TjBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的房源: the houses the user published, page by page. A row opens the house detail; its delete
 * button asks for a reason first, its price button opens the price dialog. Replies come back to
 * MyHandle: 1 list page, 2 delete reasons, 3 delete, 4 price change.
 */
public class MyHouseListActivity extends BaseActivity {

    /**
     * Public because MyHandle finishes the refresh through it.
     */
    public SmartRefreshLayout smartRefreshLayout;
    /**
     * Public because MyHandle replaces, appends and ends paging through it.
     */
    public MyHouseListAdapter myHouseListAdapter;
    private View mNoData;
    /**
     * Built during field initialization on the main thread, so replies are handled on the main
     * looper.
     */
    private Handler mHandle = new MyHandle(this);
    /**
     * 0 means the next list reply replaces the rows; a larger value means it is appended. Refresh
     * and reload reset it to 0, load-more raises it before the request, and a what 10 failure
     * during load-more lowers it again.
     */
    public int page = 0;
    /**
     * Reasons from the server, fetched on the first delete tap and kept for later ones.
     */
    private List<DeleteReasonBean.DataBean> mReasons;
    /**
     * Kept from the tap to the dialog's confirm, so a reason fetch in between still deletes the
     * tapped row.
     */
    private String mDeleteHouseId = "";
    /**
     * Index into mReasons, updated by the dialog's selete callback.
     */
    private int mReasonPosition = 0;

    public static void forwardActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MyHouseListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_house_list;
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        TextView title = findViewById(R.id.tv_title);
        title.setText("我的房源");
        findViewById(R.id.rl_left).setOnClickListener(v -> onBackPressed());
        mNoData = findViewById(R.id.ll_no_data);
        smartRefreshLayout = findViewById(R.id.srl_refresh);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        RecyclerView rvHouse = findViewById(R.id.rv_house_list);
        rvHouse.setLayoutManager(new LinearLayoutManager(this));
        myHouseListAdapter = new MyHouseListAdapter(R.layout.item_my_house_list);
        rvHouse.setAdapter(myHouseListAdapter);

        // Pull to refresh starts again at page 0; that reply replaces the rows and finishes the
        // refresh.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 0;
            getMyHouse();
        });
        // Page is raised before the request, so the request asks for the next page.
        myHouseListAdapter.setOnLoadMoreListener(() -> {
            page++;
            getMyHouse();
        }, rvHouse);
        myHouseListAdapter.setOnItemClickListener((adapter, view, position) -> {
            // FastClick drops a second tap that comes too soon, so one tap opens one detail
            // screen.
            if (!FastClick.isFastClick()) {
                HouseDetailActivity.forwardHouseDetail(this, myHouseListAdapter.getData().get(position).getVideoId());
            }
        });
        myHouseListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (FastClick.isFastClick()) {
                return;
            }
            MyHouseListBean.DataBean.ListBean item = myHouseListAdapter.getData().get(position);
            // Child clicks are told apart by view id; ids other than the two below do nothing.
            switch (view.getId()) {
                case R.id.iv_del:
                    mDeleteHouseId = item.getHouseId();
                    // Reasons are fetched once: the what 2 reply stores them and opens the dialog,
                    // and later taps open it straight from the cache.
                    if (mReasons == null) {
                        OkHttpUtil.doPost(this, HttpUrls.DELETE_HOUSE_REASON.getUrl(), new HashMap<>(), DeleteReasonBean.class, mHandle, 2);
                    } else {
                        showDeleteReasons();
                    }
                    break;
                case R.id.tv_change_price:
                    // The price dialog hands back the house id and the amount, which are posted
                    // and answered as what 4.
                    DialogUitl.showDialogTj(this, item, (houseId, money) -> {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("houseId", houseId);
                        map.put("price", money);
                        OkHttpUtil.doPost(this, HttpUrls.HOUSEVIDEO_ADJUSTPRICE.getUrl(), map, TjBean.class, mHandle, 4);
                    });
                    break;
            }
        });
        // First load, with page still 0.
        getMyHouse();
    }

    /**
     * Posts the current page; MyHandle reads page again when the what 1 reply arrives to choose
     * between replacing and appending.
     */
    private void getMyHouse() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        OkHttpUtil.doPost(this, HttpUrls.MY_HOUSE.getUrl(), map, MyHouseListBean.class, mHandle, 1);
    }

    /**
     * The dialog preselects its first reason, so the kept position starts at 0 on every opening.
     */
    private void showDeleteReasons() {
        // Reset on each opening, so a choice from an earlier dialog is not carried over.
        mReasonPosition = 0;
        DialogUitl.showDeleteResson(this, "请选择删除原因", mReasons, new DialogUitl.deleteResons() {
            @Override
            public void confirm() {
                HashMap<String, String> map = new HashMap<>();
                map.put("houseId", mDeleteHouseId);
                // Guards the index so an empty reason list sends an empty string; with three
                // reasons and selete(1), the second reason's text is sent.
                map.put("deleteReason", mReasonPosition < mReasons.size() ? mReasons.get(mReasonPosition).getText() : "");
                // The delete reply comes back as what 3.
                OkHttpUtil.doPost(MyHouseListActivity.this, HttpUrls.DELETE_HOUSE.getUrl(), map, DeleteBean.class, mHandle, 3);
            }

            @Override
            public void cancel() {
            }

            @Override
            public void selete(int pos) {
                mReasonPosition = pos;
            }
        });
    }

    /**
     * Reloads from page 0, so deleted rows leave and changed prices come back with their new unit
     * price.
     */
    private void reload() {
        page = 0;
        getMyHouse();
    }

    /**
     * Static and holding only a weak reference, so a pending reply does not keep a closed activity
     * in memory; it casts back to MyHouseListActivity to reach its fields.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyHouseListActivity activity = (MyHouseListActivity) weakReference.get();
            // Replies that arrive after the activity is gone or while it is finishing are dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        MyHouseListBean bean = (MyHouseListBean) msg.obj;
                        // The refresh header is finished only for a first-page reply, whatever the
                        // code says.
                        if (activity.page == 0) {
                            activity.smartRefreshLayout.finishRefresh();
                        }
                        if (bean.getCode().equals("OK")) {
                            // Page 0 replaces the rows, so a refresh or reload drops rows the
                            // server no longer returns.
                            if (activity.page == 0) {
                                activity.myHouseListAdapter.setNewData(bean.getData().getList());
                            } else {
                                activity.myHouseListAdapter.addData(bean.getData().getList());
                            }
                            // With no more pages, load-more is ended; the flag passed is true only
                            // when the first page is also the last.
                            if (bean.getData().isHasMore()) {
                                activity.myHouseListAdapter.loadMoreComplete();
                            } else {
                                activity.myHouseListAdapter.loadMoreEnd(activity.page == 0);
                            }
                            // The no-data view shows only when the adapter holds zero rows after
                            // this update.
                            activity.mNoData.setVisibility(activity.myHouseListAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        DeleteReasonBean bean = (DeleteReasonBean) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            // A null data becomes an empty list, so the cache is set and the
                            // reasons are not fetched again.
                            activity.mReasons = bean.getData() == null ? new ArrayList<>() : bean.getData();
                            activity.showDeleteReasons();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                        }
                    }
                    break;
                case 3:
                    if (msg.obj != null) {
                        DeleteBean bean = (DeleteBean) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            ToastUtil.show(activity, ToastUtil.SUCCESS_TOAST, "删除成功");
                            // Reloads from page 0 so the deleted row leaves the list.
                            activity.reload();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                        }
                    }
                    break;
                case 4:
                    if (msg.obj != null) {
                        TjBean bean = (TjBean) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            ToastUtil.show(activity, ToastUtil.NORMAL_TOAST_WITHOUTICON, "调价成功");
                            activity.hideInput();
                            // Reloads from page 0 so the row comes back with its new price.
                            activity.reload();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                        }
                    }
                    break;
                // Warning case: a toast, then whichever of refresh or load-more is running is
                // ended. For load-more the page increment is undone, so a failure on page 2 sets
                // page back to 1 and the next load-more asks for 2 again.
                case 10:
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    if (activity.smartRefreshLayout.isRefreshing()) {
                        activity.smartRefreshLayout.finishRefresh();
                    } else if (activity.myHouseListAdapter.isLoading()) {
                        activity.page--;
                        activity.myHouseListAdapter.loadMoreFail();
                    }
                    break;
            }
        }
    }
}
