/*
 * Plays a course video in a list player, shows its like and study-list state, and lists related
 * videos that can be queued and played in turn. The launching intent carries the video bean and a
 * "from" tag, and the tag decides whether the study button adds or removes the video and which
 * refresh event is posted on close. Replies to the network requests come back through MyHandle,
 * which updates the related list or the study button. A timer counts time spent in the foreground,
 * and on destroy a view duration is posted once at least three seconds were counted.
 */
package com.welvaza.uclient.agent.main.find.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dyhdyh.support.countdowntimer.CountDownTimerSupport;
import com.dyhdyh.support.countdowntimer.OnCountDownTimerListener;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.find.adpter.CorrelationAdapter;
import com.welvaza.uclient.agent.main.find.bean.BaseData;
import com.welvaza.uclient.agent.main.find.bean.CorrelationBean;
import com.welvaza.uclient.agent.main.find.bean.CouseListBean;
import com.welvaza.uclient.event.RefreshCouseListEvent;
import com.welvaza.uclient.event.RefreshMyCourseEvent;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AgentStudyActivity extends GSYBaseActivityDetail<ListGSYVideoPlayer> {
    ListGSYVideoPlayer detailPlayer;
    /**
     * MyHandle switches on the same numbers that the requests below pass with it: 1 for the
     * related list and 2 for both study-list requests.
     */
    private Handler mHandle = new MyHandle(this);
    private LinearLayout llAddStudy;
    private RecyclerView recyclerView;
    private ImageView ivAttention;
    private TextView tvAttention, tvStudy;
    private ImageView ivStudy;
    private CorrelationAdapter correlationAdapter;
    /**
     * Stays null until the related-list reply arrives, so the study click loops over it only when
     * it is set, and item clicks index into it by adapter position.
     */
    private List<CouseListBean.DataBean.ListBean> data;
    private CouseListBean.DataBean.ListBean listBean;
    private String videoId;
    /**
     * Set by the like and study clicks, so onDestroy posts a refresh event only when the user
     * changed something here.
     */
    private boolean isClick = false;
    /**
     * Grows by one model for each related video tapped, and duplicates are kept, so the player can
     * step through everything watched so far.
     */
    private List<GSYVideoModel> urls;
    /**
     * The countdown length in milliseconds, far longer than a normal stay, so the timer serves as
     * a stopwatch and TIME holds elapsed milliseconds.
     */
    private int MAX_TIME = 1000000;
    private int TIME = 0;
    private CountDownTimerSupport mTimer;
    /**
     * True only when launched from MyCouseActivity; it turns the study button into a remove action
     * and picks RefreshMyCourseEvent on close.
     */
    private boolean equals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_study);

        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        detailPlayer = (ListGSYVideoPlayer) findViewById(R.id.video_player);
        llAddStudy = findViewById(R.id.ll_add_study);
        recyclerView = findViewById(R.id.rv_correlation_video);
        ivAttention = findViewById(R.id.iv_attention);
        tvAttention = findViewById(R.id.tv_attention);
        tvStudy = findViewById(R.id.tv_study);
        ivStudy = findViewById(R.id.iv_study);

        Bundle extras = getIntent().getExtras();
        // "from" must not be null, because equals is called on it here and again in onDestroy.
        equals = extras.getString("from").equals("MyCouseActivity");
        tvStudy.setText(equals?"移出学堂":"加入学堂");
        ivStudy.setImageResource(equals?R.mipmap.remove_study_list: R.mipmap.add_study_list);

        findViewById(R.id.ll_attention).setOnClickListener(v -> {
            isClick = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("videoId", listBean.getVideoId());
            // The request is chosen from the state before the toggle below. For example, liked 0
            // with likes 5 posts LIKE, then shows 6 likes and liked 1.
            if (listBean.getLiked() == 0) {
                OkHttpUtil.doPost(this, HttpUrls.LIKE.getUrl(), params, BaseData.class, mHandle, 3);

            } else {
                OkHttpUtil.doPost(this, HttpUrls.DELETE_LIKE.getUrl(), params, BaseData.class, mHandle, 4);
            }

            // The counter and icon change at once, without waiting for the server reply.
            listBean.setLikes(listBean.getLikes() + (listBean.getLiked() == 0 ? 1 : -1));
            listBean.setLiked(listBean.getLiked() == 0 ? 1 : 0);
            ivAttention.setImageResource(listBean.getLiked()==1?R.mipmap.video_praise_red:R.mipmap.video_prasise);
            tvAttention.setText(""+listBean.getLikes());
            tvAttention.setTextColor(Color.parseColor(listBean.getLiked()==1?"#F15755":"#CECECE"));
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        correlationAdapter = new CorrelationAdapter(R.layout.item_corrleation_list);
        recyclerView.setAdapter(correlationAdapter);
        correlationAdapter.setOnItemClickListener((adapter, view, position) -> {
            // listBean becomes the tapped video, so later like and study clicks act on it.
            listBean = data.get(position);
            urls.add(new GSYVideoModel(listBean.getVideoUrl(), listBean.getTitle()));
            // Setting up at the second-to-last index and then calling playNext starts the entry
            // just appended. With one video playing, urls grows to 2, setUp selects index 0 and
            // playNext moves to index 1.
            detailPlayer.setUp(urls, true, urls.size() - 2);
            ((ListGSYVideoPlayer) detailPlayer.getCurrentPlayer()).playNext();
            setValue();
        });
        findViewById(R.id.rl_left).setOnClickListener(v -> finish());


        Bundle bundle = getIntent().getExtras();

        listBean = (CouseListBean.DataBean.ListBean) bundle.getSerializable("bean");
        videoId = listBean.getVideoId();

        llAddStudy.setOnClickListener(v -> {
            isClick=true;
            // Copies the new favourite flag into the matching related entries, so setValue shows
            // the right button state if one of them is tapped later.
            for (int i = 0; data != null && i < data.size(); i++) {
                if (data.get(i).getVideoId().equals(listBean.getVideoId())) {
                    data.get(i).setFavorited(equals?0:1);
                }
            }
            if(equals){
                removeStudyList(listBean.getVideoId());
            }else{
                addStudyList(listBean.getVideoId());
            }
        });

        // getCorrelation only sends the request. Its reply fills data through the handler later,
        // so the related list starts out empty.
        initVideo();
        getCorrelation();
        urls = new ArrayList<>();
        // The list starts with only the launching video, which is set up at index 0.
        urls.add(new GSYVideoModel(listBean.getVideoUrl(), listBean.getTitle()));
        detailPlayer.setUp(urls, true, 0);

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImgLoader.display(listBean.getCoverUrl(), imageView);
        detailPlayer.setThumbImageView(imageView);
        resolveNormalVideoUI();

        detailPlayer.setIsTouchWiget(true);
        detailPlayer.setRotateViewAuto(false);
        detailPlayer.setLockLand(false);
        detailPlayer.setShowFullAnimation(false);
        detailPlayer.setAutoFullWithSize(false);
        detailPlayer.setVideoAllCallBack(this);


        // While the player is locked, orientationUtils from the base class is disabled, so the
        // screen does not rotate.
        detailPlayer.setLockClickListener((view, lock) -> {
            if (orientationUtils != null) {
                orientationUtils.setEnable(!lock);
            }
        });
        setValue();

        if (null == mTimer) {
            mTimer = new CountDownTimerSupport(MAX_TIME, 1000);
            mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                @Override
                public void onTick(long l) {
                    // onTick gets the remaining milliseconds. With 997000 left, TIME becomes
                    // 1000000 - 997000 = 3000.
                    TIME = (int) (MAX_TIME - l);
                }

                @Override
                public void onFinish() {
                }
            });
        }
        mTimer.start();
        detailPlayer.startPlayLogic();
    }

    /**
     * Refreshes the title, study button and like display from listBean. It runs on create and
     * after each related-video tap.
     */
    private void setValue() {
        TextView title = findViewById(R.id.tv_title);
        title.setText(listBean.getTitle());
        // Hidden once the video is favourited (from my study, where it removes: while it is not).
        // INVISIBLE keeps its space in the layout.
        llAddStudy.setVisibility(listBean.getFavorited()==1 != equals? View.INVISIBLE:View.VISIBLE);
        ivAttention.setImageResource(listBean.getLiked()==1?R.mipmap.video_praise_red:R.mipmap.video_prasise);
        tvAttention.setText(""+listBean.getLikes());
        tvAttention.setTextColor(Color.parseColor(listBean.getLiked()==1?"#F15755":"#CECECE"));
    }

    /**
     * Pausing the timer here and resuming it in onResume means TIME counts only the time the
     * activity is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != mTimer) {
            mTimer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mTimer) {
            mTimer.resume();
        }
    }

    @Override
    public ListGSYVideoPlayer getGSYVideoPlayer() {
        return detailPlayer;
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        return null;
    }

    @Override
    public void clickForFullScreen() {
    }


    @Override
    public boolean getDetailOrientationRotateAuto() {
        // Returning true lets the base class rotate the detail screen automatically.
        return true;
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        super.onEnterFullscreen(url, objects);
        // The second callback argument is cast to the full-screen player so its back button can be
        // hidden, as resolveNormalVideoUI does for the normal view.
        GSYVideoPlayer gsyVideoPlayer = (GSYVideoPlayer) objects[1];
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
    }

    private void resolveNormalVideoUI() {
        detailPlayer.getTitleTextView().setVisibility(View.GONE);
        detailPlayer.getBackButton().setVisibility(View.GONE);
    }

    private GSYVideoPlayer getCurPlay() {
        if (detailPlayer.getFullWindowPlayer() != null) {
            return detailPlayer.getFullWindowPlayer();
        }
        return detailPlayer;
    }

    @Override
    protected void onDestroy() {
        // The event type follows the same "from" test as the equals field.
        if (isClick) {
            Bundle extras = getIntent().getExtras();
            if(extras.getString("from").equals("MyCouseActivity")){
                EventBus.getDefault().post(new RefreshMyCourseEvent());
            }else{
                EventBus.getDefault().post(new RefreshCouseListEvent());
            }
        }
        // Durations are in whole seconds. For example, TIME 3500 gives 3, which meets the
        // threshold and is sent as "3", while 2999 gives 2 and sends nothing.
        if ((TIME / 1000) >= 3 && videoId != null) {
            addVideoHot();
        }
        if (null != mTimer) {
            mTimer.stop();
            mTimer.reset();
        }
        // The refresh event and view report go out before the base class tears down the player.
        super.onDestroy();
    }

    /**
     * Reports the total foreground time of this screen against the launching video's id, even when
     * related videos were played afterwards.
     */
    public void addVideoHot() {
        HashMap<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put("duration", (TIME / 1000) + "");
        OkHttpUtil.doPost(this, HttpUrls.UPDATE_VIEWS.getUrl(), params, BaseData.class, mHandle, 4);
    }

    /**
     * Use this to open the screen: onCreate reads both the "bean" and "from" extras without
     * checking for null.
     */
    public static void forwardActivity(Context context, CouseListBean.DataBean.ListBean listBean,String from) {
        Intent intent = new Intent(context, AgentStudyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from",from);
        bundle.putSerializable("bean", listBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //添加至我的学堂
    private void addStudyList(String videoId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        OkHttpUtil.doPost(this, HttpUrls.FAVORITE.getUrl(), params, BaseData.class, mHandle, 2);
    }
    /**
     * Uses the same reply code 2 as addStudyList, and the handler tells the two apart through the
     * equals field.
     */
    private void removeStudyList(String videoId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        OkHttpUtil.doPost(this, HttpUrls.DELETE_FAVORITE.getUrl(), params, BaseData.class, mHandle, 2);
    }
    //获取相关推荐视屏列表
    private void getCorrelation() {
        // The request is keyed by the launching video's course id and id.
        HashMap<String, String> params = new HashMap<>();
        params.put("courseId", "" + listBean.getCourseId());
        params.put("id", "" + listBean.getId());
        OkHttpUtil.doPost(this, HttpUrls.RELATED_LIST.getUrl(), params, CorrelationBean.class, mHandle, 1);
    }

    /**
     * Holds the activity weakly, so a reply that arrives late does not keep a finished activity in
     * memory, and a reply for a collected activity is dropped.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AgentStudyActivity view = (AgentStudyActivity) weakReference.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (null != msg.obj) {
                        CorrelationBean bean = (CorrelationBean) msg.obj;
                        // The list is replaced only when the reply code is "OK". On any other
                        // reply, data stays as it was.
                        if (bean.getCode().equals("OK")) {
                            view.data = bean.getData();
                            view.correlationAdapter.setNewData(bean.getData());
                        }
                    }
                    break;
                case 2:
                    if (null != msg.obj) {
                        BaseData bean = (BaseData) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            // On success the message depends on equals, and the button is hidden
                            // afterwards, so each visit allows only one add or remove.
                            ToastUtil.show(view, ToastUtil.ERROR_TOAST, view.equals ? "视频已移出我的学堂" : "视频已添加我的学堂");
                            view.llAddStudy.setVisibility(View.INVISIBLE);
                        } else {
                            ToastUtil.show(view, ToastUtil.ERROR_TOAST, bean.getMesg());
                        }
                    }
                    break;
                case 10:
                    // Code 10 carries no reply object and only shows a warning toast from a string
                    // resource.
                    ToastUtil.show(view, ToastUtil.WARDING_TOAST, view.getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }
}
