/*
 * Shows the signed-in agent's own videos as a paged list with pull-to-refresh and load-more, and
 * lets each row be played, praised or un-praised, and deleted. main() wires the list and the row
 * callbacks, then initData() posts the first page request. Every request goes through
 * OkHttpUtil.doPost with the shared MyHandle and a code in what: 1 for the list, 2 for delete, 3
 * for praise and 4 for cancel praise. The handler applies each reply on the main thread. The
 * fields page, videoId, agentId and mPosition are set before a request and read back when its
 * reply arrives, so they always describe the most recent action.
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.me.adapter.WddtAdapter;
import com.welvaza.uclient.agent.main.me.bean.WddtBean;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.bean.Data;
import com.welvaza.uclient.client.main.me.bean.PraiseBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class WddtActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backing list given to WddtAdapter at construction; a page 0 reply clears and refills it, and
     * its size decides whether the no-data view shows.
     */
    private ArrayList<WddtBean.DataBean.ListBean> mDataList = new ArrayList<>();
    /**
     * Scratch buffer for the rows of the latest list reply, cleared before every fill.
     */
    private ArrayList<WddtBean.DataBean.ListBean> mAddList = new ArrayList<>();
    private LRecyclerView mRcWddt;
    private LRecyclerViewAdapter adapter;
    private View footView;
    /**
     * Zero-based page index sent with each list request; refresh resets it to 0, load-more
     * increments it, and a non-OK list reply steps it back when above 0.
     */
    private int page = 0;
    private LinearLayout mLlNoData;
    private WddtAdapter wddtAdapter;
    /**
     * Set by a praise tap and read by the handler when the praise or cancel reply arrives, so the
     * id saved or removed is the one from the last tap.
     */
    private String videoId, agentId;
    /**
     * Row index kept for the delete reply, which removes that row through the adapter.
     */
    private int mPosition;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_wddt;
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        findViewById(R.id.rl_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.wddt));
        mRcWddt = (LRecyclerView) findViewById(R.id.rc_wddt);
        mRcWddt.setLayoutManager(new LinearLayoutManager(this));
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        // The adapter is constructed with mDataList itself, the list the handler clears and
        // refills on page 0.
        wddtAdapter = new WddtAdapter(this, mDataList);
        adapter = new LRecyclerViewAdapter(wddtAdapter);
        // The footer starts hidden; the list handler shows it only when a page comes back shorter
        // than the page size.
        footView = View.inflate(this, R.layout.recycleview_foot_view_ddl, null);
        footView.setVisibility(View.GONE);
        adapter.addFooterView(footView);
        mRcWddt.setAdapter(adapter);
        mRcWddt.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                initData();
            }
        });
        mRcWddt.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                initData();
            }
        });

        wddtAdapter.setOnItemClickListener(new WddtAdapter.OnItemContentClickListener() {
            @Override
            public void onItemClick(WddtBean.DataBean.ListBean wddtListBean, int s) {
                // Plays the row's transcoded video, looked up by position s in mDataList rather
                // than from the item passed in.
                DialogUitl.playurl(WddtActivity.this, mDataList.get(s).getVideoTranscodeUrl());

            }

            @Override
            public void onPraiseClick(int position) {
                videoId = mDataList.get(position).getVideoId();
                agentId = mDataList.get(position).getAgentId();
                // If the locally saved praise ids already contain this video, the tap cancels the
                // praise; otherwise it praises. The saved ids change only when the server answers
                // OK.
                if (SharedPreferencesUtil.getInstance().getLocalId("videoprasieId").contains(mDataList.get(position).getVideoId())) {
                    videoCancelPraise();
                } else {
                    videoPraise();
                }
            }

            @Override
            public void onDelClick(int position) {
                mPosition = position;
                // The position is stored first because the delete reply handler needs it to know
                // which row to remove.
                deleteVideo( mDataList.get(position).getVideoId());
            }

            @Override
            public void onItemLongClick(int s) {

            }
        });
        initData();
    }

    private void videoPraise() {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("videoId", videoId);
        params.put("agentId", agentId);
        // The reply is parsed as PraiseBean and handled as what 3.
        OkHttpUtil.doPost(this, HttpUrls.AGENT_PRAISE.getUrl(), params, PraiseBean.class, mHandle, 3);

    }
    private void videoCancelPraise() {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("videoId", videoId);
        params.put("agentId", agentId);
        OkHttpUtil.doPost(this, HttpUrls.CANCEL_AGENT_PRAISE.getUrl(), params, PraiseBean.class, mHandle, 4);

    }

    private void deleteVideo(String videoId){
        HashMap<String, String> params = new HashMap<>(1);
        params.put("videoId",videoId);
        // Uses the agent form of the delete URL; the reply is parsed as Data and handled as what
        // 2.
        OkHttpUtil.doPost(this, HttpUrls.VIDEO_DELETE.getAgentUrl(), params, Data.class, mHandle, 2);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left: {
                onBackPressed();
            }
            break;
        }
    }
    public static void forwardWddtActivity(Activity activity) {
        Intent intent = new Intent(activity, WddtActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Sends the current page and the stored user id as agentId; refresh and load-more both call
     * this after adjusting page.
     */
    public void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("agentId", SharedPreferencesUtil.getInstance().getUserid());
        OkHttpUtil.doPost(this, HttpUrls.AGENT_VIDEO_LIST.getUrl(), params, WddtBean.class, mHandle, 1);
    }

    /**
     * Created when the activity is constructed, so it exists before main() sends the first
     * request.
     */
    private Handler mHandle = new MyHandle(this);

    /**
     * Static and holding only a weak reference, so queued replies do not keep the activity alive;
     * once it is collected, messages are dropped.
     */
    private static class MyHandle extends Handler {

        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WddtActivity activity = (WddtActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        WddtBean wddtBean = (WddtBean) msg.obj;
                        // Ends the refresh or load-more spinner before the reply is examined.
                        activity.mRcWddt.refreshComplete(1);
                        if (wddtBean.getCode().equals("OK")) {
                            // Page 0 replaces the whole list; later pages are appended through the
                            // adapter's addData.
                            if (activity.page == 0) {
                                activity.mDataList.clear();
                            }
                            activity.mAddList.clear();
                            for (int i = 0; i < wddtBean.getData().getList().size(); i++) {
                                activity.mAddList.add(wddtBean.getData().getList().get(i));
                            }
                            if (activity.page == 0) {
                                activity.mDataList.addAll(activity.mAddList);
                                activity.wddtAdapter.setData(activity.mDataList);
                            } else {
                                activity.wddtAdapter.addData(activity.mAddList);
                            }
                            // Compares the rows received with the numeric size field. For size
                            // "10", a reply of 10 rows leaves load-more open with the footer
                            // hidden, while 4 rows sets no-more and shows the footer.
                            // Integer.parseInt throws NumberFormatException if the field is not a
                            // number.
                            if (wddtBean.getData().getList().size() >= Integer.parseInt(wddtBean.getData().getSize())) {
                                activity.footView.setVisibility(View.GONE);
                                activity.mRcWddt.setNoMore(false);
                            } else {
                                activity.mRcWddt.setNoMore(true);
                                activity.footView.setVisibility(View.VISIBLE);
                            }
                            // An empty list after the update shows the no-data view and hides the
                            // footer.
                            if (activity.mDataList.size() == 0) {
                                activity.footView.setVisibility(View.GONE);
                                activity.mLlNoData.setVisibility(View.VISIBLE);
                            } else {
                                activity.mLlNoData.setVisibility(View.GONE);
                            }
                        } else {
                            activity.mRcWddt.refreshComplete(1);
                            // Undoes the load-more increment so the next attempt asks for the same
                            // page; page 0 stays 0.
                            if (activity.page > 0) {
                                activity.page--;
                            }
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, wddtBean.getMesg());
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        Data data = (Data) msg.obj;
                        if (data.getCode().equals("OK")) {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, "动态删除成功");
                            // Removes the row recorded in mPosition, then rechecks the empty
                            // state.
                            activity.wddtAdapter.delNotifity(activity.mPosition);
                            if (activity.mDataList.size()==0){
                                activity.footView.setVisibility(View.GONE);
                                activity.mLlNoData.setVisibility(View.VISIBLE);
                            }else {
                                activity.mLlNoData.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, "动态删除失败");
                        }
                    }
                    break;
                case 3:
                    if (msg.obj != null) {
                        PraiseBean praiseBean = (PraiseBean) msg.obj;
                        if (praiseBean.getCode().equals("OK")) {
                            ToastUtil.show(activity, ToastUtil.SUCCESS_TOAST, "点赞成功");
                            // Records the video as praised so the next tap on it cancels instead.
                            SharedPreferencesUtil.getInstance().savaLocalId("videoprasieId", activity.videoId);
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, praiseBean.getMesg());
                        }
                    }
                    break;
                case 4:
                    if (msg.obj != null) {
                        PraiseBean praiseBean = (PraiseBean) msg.obj;
                        if (praiseBean.getCode().equals("OK")) {
                            // Forgets the praised id so the next tap praises again.
                            SharedPreferencesUtil.getInstance().removeLocalId("videoprasieId", activity.videoId);
                            ToastUtil.show(activity, ToastUtil.SUCCESS_TOAST, "取消点赞成功");
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, praiseBean.getMesg());
                        }
                    }
                    break;
                // Handled without reading msg.obj: stops the spinner and shows the wlbj warning
                // string, leaving page as it is.
                case 10:
                    activity.mRcWddt.refreshComplete(1);
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }

    /**
     * Only defers to the default back handling; the title-bar back button reaches it through
     * onClick.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
