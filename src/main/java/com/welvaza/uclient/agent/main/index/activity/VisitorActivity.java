/*
 * Shows the paginated list of visitors for one video. main builds a load-more list with a footer
 * and requests page 0. initData posts the videoId and page number through OkHttpUtil, which
 * reports back to MyHandle with what 1 for a parsed response or 10 when there is no network. The
 * handler merges each page into the adapter, sets the footer and no-more state from the page size,
 * and toggles the empty view. On any failure it steps page back so the next load-more retries the
 * same page.
 */
package com.welvaza.uclient.agent.main.index.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.index.adpter.VisitorItemAdapter;
import com.welvaza.uclient.agent.main.index.bean.VisitorBean;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VisitorActivity extends BaseActivity {

    private LRecyclerView mRcVistor;
    private VisitorItemAdapter visitorItemAdapter;
    private LRecyclerViewAdapter adapter;
    /**
     * Accumulates the first page; later pages go straight to the adapter through addData.
     */
    private List<VisitorBean.DataBean.ListBean> list = new ArrayList<>();
    /**
     * Scratch list, refilled from each successful response.
     */
    private List<VisitorBean.DataBean.ListBean> mAddList = new ArrayList<>();
    private RelativeLayout mRlNoData;

    private View footView;
    /**
     * Zero-based; bumped before each load-more request and rolled back when that request fails.
     */
    private int page = 0;
    /**
     * Set from the "videoId" extra; initData sends nothing while it equals the empty string.
     */
    private String videoId= "";

    /**
     * Holds the activity only through a WeakReference, so a late response cannot keep a closed
     * screen alive.
     */
    private Handler mHandle = new MyHandle(VisitorActivity.this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vistor;
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);

        videoId = getIntent().getStringExtra("videoId");
        mRcVistor = findViewById(R.id.rc_vistor);
        mRlNoData = findViewById(R.id.rl_no_data);
        mRcVistor.setLayoutManager(new LinearLayoutManager(this));

        visitorItemAdapter = new VisitorItemAdapter(VisitorActivity.this, list);
        adapter = new LRecyclerViewAdapter(visitorItemAdapter);
        footView = View.inflate(this, R.layout.agent_foot_view, null);
        // The footer stays hidden until a page comes back shorter than the page size.
        footView.setVisibility(View.GONE);
        adapter.addFooterView(footView);

        mRcVistor.setAdapter(adapter);
        // Only load-more is enabled, so data grows page by page and is never reloaded from the
        // top.
        mRcVistor.setPullRefreshEnabled(false);

        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView textView = findViewById(R.id.tv_title);
        textView.setText("访客");

        mRcVistor.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request; the handler undoes this if the request
                // fails.
                page++;
                initData();
            }
        });
        initData();

    }

    public static void forwardVistorActivity(Activity activity, String videoId){
        Intent intent = new Intent(activity, VisitorActivity.class);
        intent.putExtra("videoId", videoId);
        activity.startActivity(intent);
    }


    public void initData() {
        if("".equals(videoId)) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("videoId", videoId);
        map.put("page" , String.valueOf(page));
        // what=1 tags the reply so MyHandle routes it to the success branch.
        OkHttpUtil.doPost(this, HttpUrls.VIDEO_DETAIL_VISTORLIST.getUrl(), map, VisitorBean.class, mHandle ,1);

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
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            VisitorActivity activity = (VisitorActivity) weakReference.get();
            // the activity may already be gone when the response arrives
            if (activity == null) return;

            switch (msg.what)
            {

                case 1://请求服务器成功
                    if (msg.obj != null) {
                        VisitorBean resultdata = (VisitorBean) msg.obj;
                        // Loading is ended before the code check so the indicator also stops on an
                        // error response.
                        activity.mRcVistor.refreshComplete(1);
                        if (resultdata.getCode().equals("OK")) {
                            activity.mAddList.clear();
                            for (int i = 0; i < resultdata.getData().getList().size(); i++) {
                                activity.mAddList.add(resultdata.getData().getList().get(i));
                            }

                            // Page 0 goes into list and replaces the adapter data; any later page
                            // is appended.
                            if (activity.page == 0) {
                                activity.list.addAll(activity.mAddList);
                                activity.visitorItemAdapter.setData(activity.list);

                            } else {
                                activity.visitorItemAdapter.addData(activity.mAddList);
                            }

                            // The server's size is the page size as a string, e.g. size "20": 20
                            // rows means more may follow and the footer hides, while 7 rows marks
                            // the last page, showing the footer and setting no-more.
                            if (resultdata.getData().getList().size() >= Integer.parseInt(resultdata.getData().getSize())) {
                                activity.footView.setVisibility(View.GONE);
                                activity.mRcVistor.setNoMore(false);
                            } else {
                                activity.footView.setVisibility(View.VISIBLE);
                                activity.mRcVistor.setNoMore(true);
                            }

                            // The empty view appears only when list, which holds page 0, is empty.
                            if (activity.list.size() == 0) {
                                activity.mRlNoData.setVisibility(View.VISIBLE);
                                activity.mRcVistor.setVisibility(View.GONE);
                            } else {
                                activity.mRlNoData.setVisibility(View.GONE);
                                activity.mRcVistor.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, resultdata.getMesg());
                            // Rolling back lets the next load-more ask for the same page, e.g. a
                            // failed page 3 returns to 2 and the next request sends 3 again.
                            if (activity.page > 0) activity.page--;
                        }
                    }
                    break;

                // Code 10 means no network connection; the loading state ends and page is rolled
                // back as above.
                case 10://网络未连接
                    activity.mRcVistor.refreshComplete(1);
                    String no_net = activity.getResources().getString(R.string.wlbj);
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, no_net);
                    if (activity.page > 0) activity.page--;
                    break;

            }
        }
    }

}
