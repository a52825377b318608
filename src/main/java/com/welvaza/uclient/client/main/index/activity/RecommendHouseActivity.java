/*
 * Shows a two-column grid of recommended houses for a recommend id taken from the launching
 * intent. main() wires the grid and its click handler, then posts the id to RECOMMEND_HOUSE with
 * request code 1. MyHandle appends the reply's house videos to mRecommendList and shows or hides
 * the ll_has_video container. A tapped item opens the video player when its mediaType is "video",
 * and the house detail screen otherwise.
 */
package com.welvaza.uclient.client.main.index.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.index.adpter.RecommendHouseAdapter;
import com.welvaza.uclient.client.main.index.bean.RecommendBean;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class RecommendHouseActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRcRecommendVideo;
    private String recommendId="";
    /**
     * Bound to the looper of the thread constructing the activity, which is where request results
     * are delivered.
     */
    private Handler mHandle = new MyHandle(this);
    private ArrayList<VideoBean.DataBean.ListBean> mRecommendList = new ArrayList<>();
    private RecommendHouseAdapter recommendHouseAdapter;
    private LinearLayout mLlVideo;

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        mRcRecommendVideo = findViewById(R.id.rc_recommend_video);
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.wntj);
        findViewById(R.id.rl_left).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        // The key "recommendid" matches the one written by forwardRecommendActivity.
        recommendId = getIntent().getStringExtra("recommendid");

        mRcRecommendVideo.setLayoutManager(new GridLayoutManager(this, 2));
        recommendHouseAdapter = new RecommendHouseAdapter(this, mRecommendList);
        mRcRecommendVideo.setAdapter(recommendHouseAdapter);
        recommendHouseAdapter.setAdapterItemOnclik((position, extra) -> {
            //点击进视频或者房源详情
            if ("video".equals(mRecommendList.get(position).getMediaType())) {
                // Only the video branch has the rapid-tap guard; house detail opens on every tap.
                if (FastClick.isFastClick()){
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                // The whole recommendation list is passed along with the tapped item's videoId.
                VideoPlayActivity.forwardVideoPlay(this, 0,
                        false, mRecommendList, "", map, mRecommendList.get(position).getVideoId());
            } else {
                HouseDetailActivity.forwardHouseDetail(this, mRecommendList.get(position).getVideoId());
            }
        });

        mLlVideo = findViewById(R.id.ll_has_video);
        // Only an id exactly equal to "" skips the request, and the grid then stays empty.
        if (!"".equals(recommendId)) {
            initRecommend();
        }

    }

    /**
     * Finishes the calling activity right after starting this one, so the caller is removed from
     * the back stack.
     */
    public static void forwardRecommendActivity(Activity activity,String recommendId) {
        Intent intent = new Intent(activity, RecommendHouseActivity.class);
        intent.putExtra("recommendid", recommendId);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
            // The back arrow and the OK button both leave through onBackPressed.
            case R.id.btn_ok:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void initRecommend() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", recommendId);
        OkHttpUtil.doPost(this, HttpUrls.RECOMMEND_HOUSE.getUrl(), map, RecommendBean.class, mHandle, 1);
    }

    private static class MyHandle extends Handler {

        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity weakReference) {
            this.weakReference = new WeakReference<>(weakReference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null referent means the activity is gone, and the message is ignored.
            RecommendHouseActivity activity = (RecommendHouseActivity) weakReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (null == msg.obj) {
                        return;
                    }
                    RecommendBean recommendBean = (RecommendBean) msg.obj;
                    if (recommendBean.getCode().equals("OK")) {
                        // Items are appended, not replacing what is there, so each reply adds to
                        // the list.
                        for (int i = 0; i < recommendBean.getData().getHouseVideoList().size(); i++) {
                            activity.mRecommendList.add(recommendBean.getData().getHouseVideoList().get(i));
                        }
                        // An empty result hides the whole video container instead of showing an
                        // empty grid.
                        if(activity.mRecommendList.size()==0){
                            activity.mLlVideo.setVisibility(View.GONE);
                        }else{
                            activity.mLlVideo.setVisibility(View.VISIBLE);
                            activity.recommendHouseAdapter.setData(activity.mRecommendList);
                        }
                    } else {
                        // A code other than "OK" shows the server's message as an error toast.
                        ToastUtil.show(activity, ToastUtil.ERROR_TOAST, recommendBean.getMesg());
                    }
                    break;
                case 10:
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_recommend_house;
    }
}
