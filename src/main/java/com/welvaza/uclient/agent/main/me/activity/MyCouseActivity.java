/*
 * Lists the user's saved courses with pull-to-refresh and paging. getCouseList posts the current
 * page and tags the reply 1 for page 0 or 5 for later pages, and the static MyHandle applies each
 * reply to the adapter on the main thread. Item taps open a video, toggle a like locally, or
 * remove the video; reportAddStudy and collectPosition are shared between the click handler and
 * MyHandle so only one removal runs at a time. An EventBus event triggers a refresh, so
 * registration in main is paired with unregistration in onDestroy.
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.find.activity.AgentStudyActivity;
import com.welvaza.uclient.agent.main.find.adpter.MyCouseListAdapter;
import com.welvaza.uclient.agent.main.find.bean.BaseData;
import com.welvaza.uclient.agent.main.find.bean.CouseListBean;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.event.RefreshMyCourseEvent;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCouseActivity extends BaseActivity {


    TextView tvTitle;
    RecyclerView rvCourse;
    SmartRefreshLayout srlRefresh;

    private MyCouseListAdapter couseListAdapter;
    /**
     * Zero-based page sent to the server. Refresh resets it to 0 and load-more increments it
     * before the request; a failed load-more steps it back so the next attempt asks for the same
     * page.
     */
    private int page = 0;
    /**
     * Adapter row of the video whose removal is pending; MyHandle case 2 removes this row when the
     * server reports OK.
     */
    private int collectPosition;
    /**
     * True while a removal request is outstanding, so further removal taps are ignored until a
     * reply or failure clears it.
     */
    private boolean reportAddStudy=false;


    /**
     * The handler reaches the activity only through a WeakReference, so a reply arriving after the
     * activity has been collected is dropped.
     */
    private Handler mHandle = new MyHandle(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_course;
    }

    @Override
    protected void main() {
        EventBus.getDefault().register(this);
        findViewById(R.id.rl_left).setOnClickListener(v -> {
            finish();
        });
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rvCourse = (RecyclerView) findViewById(R.id.rv_course);
        srlRefresh =(SmartRefreshLayout)findViewById(R.id.srl_refresh);
        tvTitle.setText("我的学堂");
        rvCourse.setLayoutManager(new LinearLayoutManager(this));
        couseListAdapter = new MyCouseListAdapter(R.layout.item_course_list);
        rvCourse.setAdapter(couseListAdapter);
        // The adapter shows this view in place of rows whenever its data list is empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.item_empty,null);
        ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
        iv_empty.setImageResource(R.mipmap.zwxtnr);
        couseListAdapter.setEmptyView(emptyView);
        srlRefresh.setRefreshHeader(new ClassicsHeader(this));
        // A refresh always restarts from page 0, and the reply (code 1) replaces the whole list.
        srlRefresh.setOnRefreshListener( refreshLayout -> {
                    page = 0;
                    getCouseList();
        });
        // The page is incremented before the request. If the reply fails, MyHandle decrements it
        // and calls loadMoreFail so the same page can be retried.
        couseListAdapter.setOnLoadMoreListener(() -> {
            page++;
            getCouseList();
        },rvCourse);
        couseListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()){
                case R.id.rl_play://跳转到视频详情
                    AgentStudyActivity.forwardActivity(MyCouseActivity.this,(CouseListBean.DataBean.ListBean)adapter.getData().get(position),"MyCouseActivity");
                    break;
                case R.id.ll_attention://点赞
                    CouseListBean.DataBean.ListBean listBean = (CouseListBean.DataBean.ListBean) couseListAdapter.getData().get(position);
                    HashMap<String,String> params = new HashMap<>();
                    params.put("videoId",listBean.getVideoId());
                    // A liked value of 0 means not yet liked, so LIKE is sent; otherwise
                    // DELETE_LIKE is sent. Their reply codes 3 and 4 fall to MyHandle's default
                    // branch, and the row is updated locally right away.
                    if (listBean.getLiked()==0){
                        OkHttpUtil.doPost(mContext,HttpUrls.LIKE.getUrl(),params, BaseData.class,mHandle,3);
                    }else {
                        OkHttpUtil.doPost(mContext,HttpUrls.DELETE_LIKE.getUrl(),params, BaseData.class,mHandle,4);
                    }
                    // This must run before the next line because it reads the old liked flag.
                    // Example: likes 7 and liked 0 become likes 8 and liked 1; a second tap gives
                    // 7 and 0.
                    listBean.setLikes(listBean.getLikes()+(listBean.getLiked()==0?1:-1));
                    listBean.setLiked(listBean.getLiked()==0?1:0);
                    couseListAdapter.notifyItemChanged(position);
                    break;
                case R.id.ll_add_study://移出学堂
                    // The flag is cleared again in MyHandle case 2 when the remove reply arrives,
                    // or in case 10 when a request fails.
                    if (!reportAddStudy){
                        reportAddStudy =true;
                        // Remembered so MyHandle case 2 knows which row to drop once the server
                        // confirms.
                        collectPosition = position;
                        addStudyList(((CouseListBean.DataBean.ListBean)adapter.getData().get(position)).getVideoId());
                    }
                    break;
            }
        });
        getCouseList();
    }

    private void getCouseList(){
        HashMap<String,String> map = new HashMap<>();
        map.put("page",page+"");
        // Page 0 tags the reply 1, which replaces the list and ends the refresh; any later page
        // tags it 5, which appends.
        OkHttpUtil.doPost(this, HttpUrls.myCourseItem.getUrl(),map,CouseListBean.class,mHandle,page == 0 ? 1 : 5);
    }

    public static void forwardActivity(Activity activity){
        activity.startActivity(new Intent(activity,MyCouseActivity.class));
    }


    /**
     * Message codes: 1 is the first course list page, 5 is a later course list page, 2 is the
     * result of removing a video from the study list, and 10 is a failed request.
     */
    private static class MyHandle extends Handler{
        private WeakReference<Activity> weakReference = null;
        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyCouseActivity activity = (MyCouseActivity) weakReference.get();
            if (activity == null){
                return;
            }
            switch (msg.what){
                case 1:
                case 5:
                    // Example: the user loads page 2, then pulls to refresh, which sets page to 0.
                    // When the page 2 reply then arrives with code 5, it is dropped instead of
                    // being appended to the fresh list.
                    if (msg.what == 5 && activity.page == 0){
                        // A later page requested before the latest refresh is out of date.
                        break;
                    }
                    if (msg.obj!=null){
                        CouseListBean couseListBean = (CouseListBean)msg.obj;
                        if (couseListBean.getCode().equals("OK")){
                            if (msg.what == 1){
                                activity.srlRefresh.finishRefresh();
                                activity.couseListAdapter.setNewData(couseListBean.getData().getList());
                            }else {
                                activity.couseListAdapter.addData(couseListBean.getData().getList());
                            }
                            // loadMoreComplete lets the adapter fire load-more again at the
                            // bottom; loadMoreEnd stops further load-more calls.
                            if (couseListBean.getData().isHasMore()){
                                activity.couseListAdapter.loadMoreComplete();
                            }else {
                                activity.couseListAdapter.loadMoreEnd();
                            }
                            break;
                        }
                    }
                    // Reached when the reply is missing or its code is not "OK". A first page only
                    // ends the refresh spinner, while a later page steps page back and marks
                    // load-more as failed.
                    if (msg.what == 1){
                        activity.srlRefresh.finishRefresh();
                    }else {
                        activity.page--;
                        activity.couseListAdapter.loadMoreFail();
                    }
                    break;
                case 10:
                    // A failed request comes back here whatever it was, with no result object.
                    activity.reportAddStudy =false;
                    activity.srlRefresh.finishRefresh();
                    // Only a load-more in progress had its page incremented, so only then is it
                    // stepped back. Example: a failing page 3 leaves page at 2, and the next
                    // load-more asks for 3 again.
                    if (activity.couseListAdapter.isLoading()){
                        activity.page--;
                        activity.couseListAdapter.loadMoreFail();
                    }
                    break;
                case 2://移除视频

                    if (msg.obj!=null){
                        BaseData data = (BaseData)msg.obj;
                        if (data.getCode().equals("OK")){
                            activity.reportAddStudy =false;
                            ToastUtil.show(activity,ToastUtil.ERROR_TOAST,"视频已移出我的学堂");
                            // Drops the remembered row from the list; the flag was cleared on the
                            // line before, so the next removal tap is accepted.
                            activity.couseListAdapter.remove(activity.collectPosition);
                        }else {
                            ToastUtil.show(activity,ToastUtil.ERROR_TOAST,data.getMesg());
                            activity.reportAddStudy =false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends a DELETE_FAVORITE request for one video; MyHandle handles the reply as code 2.
     */
    private void addStudyList(String videoId) {
        HashMap<String,String> params = new HashMap<>();
        params.put("videoId",videoId);
        OkHttpUtil.doPost(this, HttpUrls.DELETE_FAVORITE.getUrl(),params,BaseData.class,mHandle,2);
    }

    /**
     * autoRefresh runs the refresh listener set in main, which resets page to 0 and reloads. The
     * MAIN thread mode is needed because the call touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshMyCourseEvent event){
        srlRefresh.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in main so the bus stops delivering to a finished activity.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Target of the rl_left binding in MyCouseActivity_ViewBinding; like the listener set in main,
     * it closes the screen.
     */
    @OnClick(R.id.rl_left)
    public void onViewClicked() {
        finish();
    }
}
