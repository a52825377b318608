/*
 * Plays a list of house videos on the first page of a two-page pager and shows the current video's
 * house details on the second page. It also sends the player's button actions (chat, collect,
 * praise, follow, share, navigate, nearby agent) to other screens or to POST requests. main reads
 * the launch bundle, keeps only the items whose media type is "video", finds the start position,
 * and wires both fragments before registering for EventBus. Every request goes through OkHttpUtil
 * with this activity's MyHandle and a numeric code, and the handler's switch on that code updates
 * local id lists, the current wrap and toasts. The collect and praise requests read the shared
 * videoId and agentId fields, and the agent detail request reads agentId, so these fields must be
 * set before each call; the collect and praise replies read videoId again when they arrive.
 */
package com.welvaza.uclient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.message.activity.AgentChatActivity;
import com.welvaza.uclient.base.AudioAbsActivity;
import com.welvaza.uclient.bean.CollectionBean;
import com.welvaza.uclient.bean.HotBean;
import com.welvaza.uclient.bean.VideoDetailBean;
import com.welvaza.uclient.client.main.index.activity.ClientToAgentStoreActivity;
import com.welvaza.uclient.client.main.index.activity.NearAgentNearActivity;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.client.main.me.bean.PraiseBean;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.event.AddNearAgentEvent;
import com.welvaza.uclient.event.NeedRefreshCollection;
import com.welvaza.uclient.event.WeiXin;
import com.welvaza.uclient.fragment.HouseDetailFragment;
import com.welvaza.uclient.fragment.VideoPlayFragment;
import com.welvaza.uclient.fragment.VideoShareFragment;
import com.welvaza.uclient.http.HttpCallback;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.inter.GlobalLayoutChangedListener;
import com.welvaza.uclient.inter.VideoChangeListener;
import com.welvaza.uclient.presenter.GlobalLayoutPresenter;
import com.welvaza.uclient.util.CustomViewPager;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.welvaza.uclient.util.VideoPlayWrap;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Listens to page changes of the two-page pager and hands layout-listener calls to
 * GlobalLayoutPresenter; its changeVideo callback does nothing here.
 */
public class VideoPlayActivity extends AudioAbsActivity implements ViewPager.OnPageChangeListener, GlobalLayoutChangedListener, VideoChangeListener {
    private FragmentManager mFragmentManager;
    private VideoPlayFragment mVideoPlayFragment;
    private HouseDetailFragment houseDetailFragment;
    private VideoShareFragment mShareFragment;
    /**
     * Holds only the launch items with media type "video", in their original order, plus every
     * page appended by load-more replies; mCurPosition and the fragment's list use these indexes.
     */
    private ArrayList<VideoBean.DataBean.ListBean> mVideoList = new ArrayList<>();
    /**
     * Scratch list for a single load-more reply. Each reply clears and refills it, then appends it
     * to mVideoList and hands it to the fragment adapter.
     */
    private ArrayList<VideoBean.DataBean.ListBean> mInsertVideoList = new ArrayList<>();
    public CustomViewPager mViewPager;
    /**
     * Index into mVideoList of the video whose id equals the launch videoId; the last matching
     * index wins, and the value stays 0 when nothing matches.
     */
    public int mCurPosition;
    private GlobalLayoutPresenter mPresenter;
    /**
     * When false, loadMoreData ignores the fragment's requests for more, so only the launch list
     * is shown.
     */
    public boolean isNeedLoad;
    /**
     * Raw launch list, which may also contain non-video items; main replaces it with the bundle's
     * list.
     */
    ArrayList<VideoBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * Page of the last request. It starts at the caller's videoPage and is incremented before each
     * load-more, so a launch with page 3 next asks for "4".
     */
    private int mPage = 0;
    private String agentId = "";
    /**
     * Id that the collect and praise actions work on; the reply handler reads this field again to
     * save or remove the id in local storage.
     */
    private String videoId = "";
    boolean isAgentFollowOrCancel = false;
    private boolean isGaode, isBaidu, isTencent, isNone;
    /**
     * Static, so the coordinates of the last navigation tap are shared by all instances and read
     * by the toHereBy methods after the map dialog returns.
     */
    private static String LAT_MAP = "";
    private static String LONG_MAP = "";
    /**
     * Real screen height in pixels, system bars included, which is passed to loadBg when an agent
     * detail reply reloads the current wrap.
     */
    private int height;
    /**
     * Forwarded to HouseDetailFragment; it is false when the launcher used the overload that does
     * not store it.
     */
    private boolean isZX;

    /**
     * Receives every network reply of this activity; msg.what equals the code passed as the last
     * argument of doPost.
     */
    private MyHandle mHandle = new MyHandle(this);
    /**
     * Request code used to start NearAgentNearActivity; onActivityResult compares against it to
     * tell that result apart from all others.
     */
    public static int REQUEST_CODE;
    public String httpUrl = "";
    /**
     * Request parameters passed in by the launcher. searchKey writes page and mediaType into it on
     * every load, overwriting the values of the load before, and load-more is skipped while it is
     * null.
     */
    private HashMap<String, String> map = null;

    /**
     * Packs all arguments into a Bundle stored under the "bundle" extra, where main reads every
     * key; isZX is not stored, so main reads it as false.
     */
    public static void forwardVideoPlay(Context context, int videoPage, boolean isNeedload, ArrayList<VideoBean.DataBean.ListBean> databeanList, String httpurl, HashMap<String, String> MAP,String videoId) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("databeanlist", databeanList);
        bundle.putInt("videoPage", videoPage);
        bundle.putBoolean("isneedload", isNeedload);
        bundle.putSerializable("MAP", MAP);
        bundle.putString("httpurl", httpurl);
        bundle.putString("videoId", videoId);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Same as the other overload but also stores isZX; a null isZX throws on unboxing inside
     * putBoolean.
     */
    public static void forwardVideoPlay(Context context, int videoPage, boolean isNeedload, ArrayList<VideoBean.DataBean.ListBean> databeanList, String httpurl, HashMap<String, String> MAP,String videoId,
                                        Boolean isZX) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("databeanlist", databeanList);
        bundle.putInt("videoPage", videoPage);
        bundle.putBoolean("isZX", isZX);
        bundle.putBoolean("isneedload", isNeedload);
        bundle.putSerializable("MAP", MAP);
        bundle.putString("httpurl", httpurl);
        bundle.putString("videoId", videoId);
        intent.putExtra("bundle", bundle);

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // The flags are added before the layout id is returned, so the screen turns on and stays
        // lit for as long as this window is shown.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_video_play;
    }
    /**
     * Receives WeiXin events while registered, which is from the end of main until onDestroy. Only
     * type 2 is handled: a user cancel shows a toast, denial and success are only logged, and
     * every other code is ignored.
     */
    @Subscribe
    public void onEventMainThread(WeiXin response) {
        Log.i("WxShare","收到eventbus请求 type:"+response.getType());

        if(response.getType() == 2){
            //微信分享回调
            switch (response.getErrCode()) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Log.i("WxShare","微信分享被拒绝.....");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.i("WxShare", "微信分享取消.....");
                    ToastUtil.show(this, ToastUtil.NORMAL_TOAST_WITHOUTICON, "分享失败");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    Log.i("WxShare","微信分享成功.....");
                    break;

            }
        }
    }
    @Override
    protected void main() {
        super.main();

        // getRealMetrics measures the whole display rather than the app area, so height covers the
        // full screen.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        height = metrics.heightPixels;

        mFragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = new ArrayList<>();
        // Every value is read from the Bundle under the "bundle" extra; a launch without that
        // extra fails on the first read.
        mPage = getIntent().getBundleExtra("bundle").getInt("videoPage");
        httpUrl = getIntent().getBundleExtra("bundle").getString("httpurl");
        isNeedLoad = getIntent().getBundleExtra("bundle").getBoolean("isneedload");
        videoId = getIntent().getBundleExtra("bundle").getString("videoId");
        map = (HashMap<String, String>) getIntent().getBundleExtra("bundle").getSerializable("MAP");
        isZX = getIntent().getBundleExtra("bundle").getBoolean("isZX", false);
        mVideoList.clear();
        mList.clear();
        mList = (ArrayList<VideoBean.DataBean.ListBean>) getIntent().getBundleExtra("bundle").getSerializable("databeanlist");

        // Keeps only items whose media type is exactly "video", so positions shift: the launch
        // list [image, video A, video B] gives mVideoList [A, B].
        for (int i = 0; i < mList.size(); i++) {
            if ("video".equals(mList.get(i).getMediaType())) {
                mVideoList.add(mList.get(i));
            }
        }
        // Scans the whole list without stopping at the first match, so a duplicate id resolves to
        // its later index; getVideoId must not return null here.
        for (int i = 0; i < mVideoList.size(); i++) {
            if (mVideoList.get(i).getVideoId().equals(videoId)) {
                mCurPosition = i;
            }
        }

        mVideoPlayFragment = new VideoPlayFragment();
        houseDetailFragment = new HouseDetailFragment();
        // Lets the fragment pull its start page, position and list and ask for more; initData is
        // empty because the list already came from the launcher.
        mVideoPlayFragment.setDataHelper(new VideoPlayFragment.DataHelper() {
            @Override
            public void initData(HttpCallback callback) {

            }

            @Override
            public void loadMoreData() {
                // mPage is incremented before the call, so each load-more asks for the next page
                // even when the previous reply has not arrived yet.
                if (isNeedLoad) {
                    mPage++;
                    searchKey(mPage + "");
                }
            }

            @Override
            public int getInitPage() {
                return mPage;
            }

            @Override
            public int getInitPosition() {
                return mCurPosition;
            }

            @Override
            public List<VideoBean.DataBean.ListBean> getInitVideoList() {
                return mVideoList;
            }
        });
        mVideoPlayFragment.setActionListener(mActionListener);

        fragmentList.add(mVideoPlayFragment);

        // The detail fragment starts with the video at mCurPosition, which needs mVideoList to
        // hold at least one item; later page switches replace it through setData.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isZX", isZX);
        bundle.putSerializable("databeanlist", mVideoList.get(mCurPosition));
        houseDetailFragment.setArguments(bundle);

        fragmentList.add(houseDetailFragment);
        mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
        // Fixed two-page adapter: page 0 is the player and page 1 the house detail, both built
        // above.
        mViewPager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        mViewPager.addOnPageChangeListener(this);

        // The presenter gets the pager; addLayoutListener, removeLayoutListener and onDestroy all
        // go through it.
        mPresenter = new GlobalLayoutPresenter(this, mViewPager);

        // Registered last, after both fragments exist, so a WeiXin event cannot arrive before
        // setup; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Gets every button action from a VideoPlayWrap. The overrides left empty (avatar, right
     * event, qiang, hot init) make those taps do nothing on this screen.
     */
    private VideoPlayWrap.ActionListener mActionListener = new VideoPlayWrap.ActionListener() {
        @Override
        public void onAvatarClick(String imageUrl) {

        }

        @Override
        public void onRightEvent(VideoPlayWrap wrap, VideoBean.DataBean.ListBean bean) {

        }

        @Override
        public void onQiangClick(VideoBean.DataBean.ListBean bean) {

        }

        @Override
        public void onSendMsg(VideoPlayWrap wrap, VideoBean.DataBean.ListBean bean) {
            // Pauses first, so the video does not keep playing behind the chat screen.
            if (mVideoPlayFragment.mPlayView != null) {
                mVideoPlayFragment.mPlayView.pausePlay();
            }
            ChatInfo info = new ChatInfo();
            info.setType(TIMConversationType.C2C);
            // An agent IM id that is empty or "0" sends the chat to the uploading user instead,
            // with the user's id stored in the agentId slot.
            if (!TextUtils.isEmpty(bean.getImAgentId()) && !bean.getImAgentId().equals("0")) {
                info.setToUserid(bean.getImAgentId());
                info.setAgentId(bean.getAgentId());
                info.setChatName(bean.getAgentName());
            } else {
                info.setToUserid(bean.getImUserId());
                info.setAgentId(bean.getUserId());
                info.setChatName(bean.getNickname());
            }

            info.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
            // House fields are copied only for video items, and bedroom only when the category is
            // "part", so other items open a plain chat.
            if ("video".equals(bean.getMediaType())) {
                info.setVideoId(bean.getVideoId());
                info.setCate(bean.getCate());
                info.setArea(bean.getArea());
                info.setMediaType(bean.getMediaType());
                info.setPrice(bean.getPrice());
                info.setRoom(bean.getRoom());
                info.setRoomHalls(bean.getRoomHalls());
                info.setRoomBath(bean.getRoomBath());
                if (bean.getCate().equals("part")) {
                    info.setBedroom(bean.getBedroom());
                }
                info.setCoverUrl(bean.getCoverUrl());
                info.setHouseName(bean.getHouseName());
                info.setVideoUrl(bean.getVideoTranscodeUrl());
            }
            Intent intent;
            // Identity "1" opens the client chat screen; any other value, empty included, opens
            // the agent chat screen.
            if ("1".equals(SharedPreferencesUtil.getInstance().getIndentity())) {
                intent = new Intent(VideoPlayActivity.this, ChatActivity.class);
            } else {
                intent = new Intent(VideoPlayActivity.this, AgentChatActivity.class);
            }

            MobclickAgent.onEvent(VideoPlayActivity.this, "chat_text_voice");

            intent.putExtra("chatInfo", info);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // The isCollected argument is not used: the saved local collection ids decide between
        // collect and cancel. videoId is stored first because the reply handler saves or removes
        // that field's value.
        @Override
        public void onClickCollection(VideoPlayWrap wrap, VideoBean.DataBean.ListBean bean, boolean isCollected) {
            videoId = String.valueOf(bean.getVideoId());
            if (SharedPreferencesUtil.getInstance().getLocalId("collectionId").contains(videoId)) {
                cancelCollection(bean.getVideoId());
            } else {
                // "housevideo" items are collected as type "house" and every other video type as
                // "agent"; getVideoType must not return null.
                if (bean.getVideoType().equals("housevideo")) {
                    collection(bean.getVideoId(), "house");
                } else {
                    collection(bean.getVideoId(), "agent");
                }
            }
        }

        @Override
        public void onAddressNavigation(VideoPlayWrap wrap, VideoBean.DataBean.ListBean bean) {
            // The coordinates go into static strings because the dialog callbacks later call the
            // toHereBy methods, which read them from there.
            LAT_MAP = String.valueOf(bean.getLat());
            LONG_MAP = String.valueOf(bean.getLng());
            isGaode = isAvilible(VideoPlayActivity.this, "com.autonavi.minimap");
            isBaidu = isAvilible(VideoPlayActivity.this, "com.baidu.BaiduMap");
            isTencent = isAvilible(VideoPlayActivity.this, "com.tencent.map");
            // isNone is true only when none of the three map packages is installed, which tells
            // the dialog that no app can be offered.
            if (isGaode | isBaidu | isTencent) {
                isNone = false;
            } else {
                isNone = true;
            }
            DialogUitl.showChooseMap(VideoPlayActivity.this, isGaode, isBaidu, isTencent, isNone, new DialogUitl.mapDialogCallback() {
                @Override
                public void gaode() {
                    toHereByGaode( bean.getHouseName());
                }

                @Override
                public void baidu() {
                    toHereByBaidu(bean.getHouseName());
                }

                @Override
                public void tencent() {
                    toHereByTengxun(bean.getHouseName());
                }
            });

        }

        @Override
        public void onVideoHotinit(VideoBean.DataBean.ListBean bean) {

        }

        @Override
        public void onVideoHotEnd(VideoBean.DataBean.ListBean bean, String hot) {
            // Only non-null house videos report their hot value; items of any other video type
            // send nothing.
            if (bean != null) {
                if (bean.getVideoType().equals("housevideo")) {
                    addVideoHot(bean.getVideoId(), hot);
                }
            }
        }

        @Override
        public void onShareClick(VideoPlayWrap wrap, VideoBean.DataBean.ListBean bean) {
            // An existing share fragment is reused only while it is not added. Otherwise, the
            // first tap included, a new one is built with an empty success callback.
            if (mShareFragment != null && !mShareFragment.isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoBean", bean);
                mShareFragment.setArguments(bundle);
                mShareFragment.show(mFragmentManager, "VideoShareFragment");
            } else {
                mShareFragment = new VideoShareFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoBean", bean);
                mShareFragment.setArguments(bundle);
                mShareFragment.setActionListener(new VideoShareFragment.ActionListener() {
                    @Override
                    public void onShareSuccess() {

                    }
                });
                mShareFragment.show(mFragmentManager, "VideoShareFragment");
            }
        }

        @Override
        public void onContactClick(VideoPlayWrap wrap, VideoBean.DataBean.ListBean bean) {
            // Follows the video's agent; the reply comes back with code 5.
            isAgentFollowOrCancel = true;
            FollowAction(String.valueOf(bean.getAgentId()), "agent");
        }

        @Override
        public void onCancelContactClick(VideoPlayWrap wrap, VideoBean.DataBean.ListBean bean) {
            isAgentFollowOrCancel = true;
        }

        @Override
        public void onAgentAvatarClick(String agentId) {
            ClientToAgentStoreActivity.forwardActivity(VideoPlayActivity.this, agentId);
        }

        @Override
        public void onAgentNear(VideoBean.DataBean.ListBean bean) {

            // The video, city and house ids must all be non-null and non-empty, or the tap does
            // nothing; "".equals(null) is false, so a null id is caught by the null check after
            // it.
            if (!"".equals(bean.getVideoId()) && bean.getVideoId() != null) {
                if (!"".equals(bean.getCityId()) && bean.getCityId() != null) {
                    if (!"".equals(bean.getHouseId()) && bean.getHouseId() != null) {
                        Intent intent = new Intent(VideoPlayActivity.this, NearAgentNearActivity.class);
                        intent.putExtra("cityId", String.valueOf(bean.getCityId()));
                        intent.putExtra("videoId", String.valueOf(bean.getVideoId()));
                        intent.putExtra("houseId", String.valueOf(bean.getHouseId()));
                        // The agent picked on that screen comes back through onActivityResult
                        // under REQUEST_CODE.
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                }
            }
        }

        @Override
        public void onUserContactClick(VideoPlayWrap wrap, VideoBean.DataBean.ListBean bean) {
            // Follows the uploading user, with type "user"; the reply also uses code 5.
            isAgentFollowOrCancel = false;
            FollowAction(String.valueOf(bean.getUserId()), "user");
        }

        @Override
        public void onCancelUserContactClick(VideoPlayWrap wrap, VideoBean.DataBean.ListBean bean) {
            isAgentFollowOrCancel = false;
        }

        @Override
        public void onAgentPraise(VideoPlayWrap wrap, VideoBean.DataBean.ListBean bean) {
            // Both ids are kept in fields because videoPraise and videoCancelPraise read them, and
            // the praise reply uses videoId to update the local "videoprasieId" list.
            videoId = bean.getVideoId();
            agentId = bean.getAgentId();
            if (SharedPreferencesUtil.getInstance().getLocalId("videoprasieId").contains(videoId)) {
                videoCancelPraise();
            } else {
                videoPraise();
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Switching to page 1 pauses the video and loads the current item into the detail page,
        // but only while a play view exists; page 0 refreshes the current wrap's collect state.
        // The fragment is then told the new position in both cases.
        if (position == 1) {
            if (mVideoPlayFragment.mPlayView != null) {
                mVideoPlayFragment.mPlayView.clickPausePlay();
                if (houseDetailFragment != null) {
                    houseDetailFragment.setData(mVideoPlayFragment.getCurListBean());
                }
            }
        } else {
            mVideoPlayFragment.getCurWrap().updateCollect();
        }
        if (mVideoPlayFragment != null) {
            mVideoPlayFragment.onOuterPageSelected(position);
        }
    }

    /**
     * The parameter shadows the mPage field. Nothing is sent unless the launcher passed both a
     * non-empty URL and a parameter map; the reply arrives as code 1 and is appended to the list.
     */
    public void searchKey(String mPage) {
        if (!"".equals(httpUrl) && map != null) {
            map.put("page", mPage);
            map.put("mediaType", "video");
            OkHttpUtil.doPost(this, httpUrl, map, VideoBean.class, mHandle, 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        // Pager listeners and fragment callbacks are dropped before super.onDestroy, so they can
        // no longer call into this activity; the EventBus unregister matches the register in main.
        if (mViewPager != null) {
            mViewPager.clearOnPageChangeListeners();
        }
        if (mVideoPlayFragment != null) {
            mVideoPlayFragment.setDataHelper(null);
            mVideoPlayFragment.setActionListener(null);
        }
        removeLayoutListener();
        if (mPresenter != null) {
            mPresenter.release();
        }


        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void addLayoutListener() {
        if (mPresenter != null) {
            mPresenter.addLayoutListener();
        }
    }

    @Override
    public void removeLayoutListener() {
        if (mPresenter != null) {
            mPresenter.removeLayoutListener();
        }
    }

    @Override
    public void onBackPressed() {
        // The play view is destroyed before the default back handling, so playback stops before
        // the activity finishes.
        if (mVideoPlayFragment != null) {
            if (mVideoPlayFragment.mPlayView != null) {
                mVideoPlayFragment.mPlayView.destroy();
            }
            mVideoPlayFragment.backDestroyPlayView();
        }
        super.onBackPressed();
    }

    @Override
    public void changeVideo(VideoBean.DataBean.ListBean videoBean) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A REQUEST_CODE result that carries data gives the chosen agent id and fetches its
        // details as code 7; one without data is ignored, and a result for any other request code
        // resumes playback.
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                agentId = data.getStringExtra("agentId");
                agentDetail();
            }
        } else {
            if (mVideoPlayFragment.mPlayView != null) {
                mVideoPlayFragment.mPlayView.resumePlay();
            }
        }
    }

    /**
     * Sends a follow for an agent id ("agent") or a user id ("user"); the reply comes back with
     * code 5.
     */
    public void FollowAction(String attentionId, final String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("attentionId", attentionId);
        map.put("type", type);

        OkHttpUtil.doPost(this, HttpUrls.MOMENT_ATTION.getUrl(), map, CollectionBean.class, mHandle, 5);

    }

    /**
     * The request uses the parameter, but the code 2 reply saves the videoId field, which
     * onClickCollection sets to the same id just before calling.
     */
    public void collection(String videoId, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("videoId", videoId);
        map.put("type", type);

        OkHttpUtil.doPost(this, HttpUrls.COLLECTION.getUrl(), map, CollectionBean.class, mHandle, 2);

    }

    /**
     * The code 3 reply removes the videoId field's value from the local collection ids and
     * refreshes the collect icon.
     */
    public void cancelCollection(String videoId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("videoId", videoId);

        OkHttpUtil.doPost(this, HttpUrls.CANCEL_COLLECTION.getUrl(), map, CollectionBean.class, mHandle, 3);
    }

    /**
     * Code 4: a successful reply changes nothing, and only a failure shows the server's message.
     */
    public void addVideoHot(String videoId, String hot) {
        HashMap<String, String> map = new HashMap<>();
        map.put("videoId", videoId);
        map.put("hot", hot);

        OkHttpUtil.doPost(this, HttpUrls.VIDEO_HOT.getUrl(), map, HotBean.class, mHandle, 4);
    }

    /**
     * Sends the agentId field, which onActivityResult sets just before calling; the code 7 reply
     * writes the agent into the current item.
     */
    public void agentDetail() {
        HashMap<String, String> map = new HashMap<>();
        map.put("agentId", agentId);

        OkHttpUtil.doPost(this, HttpUrls.AGENT_DETAIL.getUrl(), map, VideoDetailBean.class, mHandle, 7);
    }

    /**
     * Code 8: on success the reply adds videoId to the local "videoprasieId" list and refreshes
     * the praise view.
     */
    private void videoPraise() {
        HashMap<String, String> map = new HashMap<>();
        map.put("videoId", videoId);
        map.put("agentId", agentId);

        OkHttpUtil.doPost(this, HttpUrls.AGENT_PRAISE.getUrl(), map, PraiseBean.class, mHandle, 8);
    }


    /**
     * Code 9: on success the reply removes videoId from "videoprasieId" and refreshes the praise
     * view.
     */
    private void videoCancelPraise() {
        HashMap<String, String> map = new HashMap<>();
        map.put("videoId", videoId);
        map.put("agentId", agentId);

        OkHttpUtil.doPost(this, HttpUrls.CANCEL_AGENT_PRAISE.getUrl(), map, PraiseBean.class, mHandle, 9);
    }

    /**
     * Collects the name of every installed package and checks whether the given name is among
     * them; a null package list gives false. It is called on each navigation tap, so it reflects
     * what is installed at that moment.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    //lat 参数为目的地的纬度
    //lon 参数为目的地的经度
    //appName 参数为目的地名称
    public void goToNaviActivity(String lat, String lon, String appName) {
        // Takes the raw stored coordinates with no conversion; setPackage limits the intent to
        // that one app, and only the destination name is URI-encoded.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.autonavi.minimap");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Latitude goes to dlat and longitude to dlon. The destination name is URI-encoded.
        intent.setData(Uri.parse("androidamap://route?sourceApplication=2131689548&sname=我的位置&dlat=" + lat + "&dlon=" + lon + "&dname=" + Uri.encode(appName) + "&dev=0&m=0&t=0"));
        startActivity(intent);
    }

    /**
     * Takes coordinates already converted by gaoDeToBaidu. latlng is written as lat then lon, and
     * no package is set, so any app handling the scheme may open it.
     */
    public void goToBaiduActivity(String lat, String lon, String appName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("baidumap://map/direction?origin=我的位置&destination=name:" + Uri.encode(appName) + "|latlng:" + lat + "," + lon + "&mode=&sy=3&index=0&target=1"));
        startActivity(intent);
    }

    /**
     * The start is written as the fixed label with coordinates 0,0; the destination gets the raw
     * lat and lon in that order.
     */
    public void gotoTengxun(String lat, String lon, String appName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("qqmap://map/routeplan?type=&from=我的位置&fromcoord=0,0&to=" + Uri.encode(appName) + "&tocoord=" + lat + "," + lon + "&policy=1&referer=myapp"));
        startActivity(intent);
    }

    /**
     * Checks the install again. If the app is missing, it shows a toast and opens the store page
     * for that package.
     */
    public void toHereByGaode(String houseName) {
        boolean wantInstall = isAvilible(this, "com.autonavi.minimap");
        if (wantInstall) {
            goToNaviActivity(LAT_MAP, LONG_MAP, houseName);
        } else {
            Toast.makeText(this, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }

    public void toHereByBaidu(String houseName) {
        boolean wantInstall = isAvilible(this, "com.baidu.BaiduMap");
        if (wantInstall) {
            // Each converted value comes from a separate call to gaoDeToBaidu: lat from [0] and
            // lng from [1]. parseDouble throws if LAT_MAP or LONG_MAP is not a number.
            goToBaiduActivity(String.valueOf(gaoDeToBaidu(Double.parseDouble(LAT_MAP), Double.parseDouble(LONG_MAP))[0]), String.valueOf(gaoDeToBaidu(Double.parseDouble(LAT_MAP), Double.parseDouble(LONG_MAP))[1]), houseName);
        } else {
            Toast.makeText(this, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }

    }

    /**
     * Same flow as the Gaode route, but with the Tencent package and no coordinate conversion.
     */
    public void toHereByTengxun(String houseName) {
        boolean wantInstall = isAvilible(this, "com.tencent.map");
        if (wantInstall) {
            gotoTengxun(LAT_MAP, LONG_MAP, houseName);
        } else {
            Toast.makeText(this, "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.tencent.map");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }

    }

    /**
     * Java经纬度坐标系转换 高德-百度  高德转百度 经纬度
     * 需带入参数即为高德的经度经度值
     * lng 经度
     * lat 纬度
     */
    private static double[] gaoDeToBaidu(double lat, double lng) {
        // Returns {lat, lng}, in the same order as the arguments. Example: input (0, 0) gives z =
        // 0 and theta = 0.000003, so the result is {0.006, 0.0065}.
        double[] tempArray = new double[2];
        final double pi = 3.14159265358979324;
        // xPi = 3.14159... * 3000 / 180, about 52.36, which scales the inputs of the small sine
        // and cosine corrections.
        final double xPi = pi * 3000.0 / 180.0;
        double x, y, z, theta;
        x = Double.valueOf(lng);
        y = Double.valueOf(lat);
        // x is the longitude and y the latitude, so the small sine and cosine corrections are
        // keyed to those axes.
        z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        // Turns the polar pair (z, theta) back into x and y, then shifts longitude by +0.0065 and
        // latitude by +0.006.
        lng = z * Math.cos(theta) + 0.0065;
        lat = z * Math.sin(theta) + 0.006;
        tempArray[0] = lat;
        tempArray[1] = lng;
        return tempArray;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused when the screen goes to the background; onResume does not restart it,
        // while onActivityResult does for results other than REQUEST_CODE.
        if (mVideoPlayFragment != null) {
            if (mVideoPlayFragment.mPlayView != null) {
                mVideoPlayFragment.mPlayView.onPause();
            }
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Static and holding only a weak reference, so queued replies do not keep a finished activity
     * alive. The referent is cast to VideoPlayActivity, so it must be built with one.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Replies that arrive after the activity was collected are ignored.
            VideoPlayActivity activity = (VideoPlayActivity) weakReference.get();
            if (activity == null || activity.mVideoPlayFragment == null) {
                return;
            }

            // Handles codes 1 to 4 and 7 to 9; any other code falls to default and does nothing.
            // Each case ignores a null obj and shows the server's message when the code is not
            // "OK".
            switch (msg.what) {
                case 1://加载更多
                    if (msg.obj != null) {
                        VideoBean videoBean = (VideoBean) msg.obj;
                        if (videoBean.getCode().equals("OK")) {
                            // The scratch list is cleared so each reply inserts only its own
                            // items; the same items go into mVideoList and the adapter, so both
                            // grow by the same count.
                            activity.mInsertVideoList.clear();
                            for (int i = 0; i < videoBean.getData().getList().size(); i++) {
                                activity.mInsertVideoList.add(videoBean.getData().getList().get(i));
                            }
                            activity.mVideoList.addAll(activity.mInsertVideoList);

                            activity.mVideoPlayFragment.mAdapter.insertList(activity.mInsertVideoList);
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, videoBean.getMesg());
                        }
                    }

                    break;
                case 2://收藏
                    if (msg.obj != null) {
                        CollectionBean collectionBean = (CollectionBean) msg.obj;
                        if (collectionBean.getCode().equals("OK")) {
                            // Saves the videoId field, which holds the id of the last collect tap,
                            // then refreshes the icon and tells other screens to reload their
                            // collections.
                            SharedPreferencesUtil.getInstance().savaLocalId("collectionId", activity.videoId);
                            activity.mVideoPlayFragment.getCurWrap().updateCollect();
                            ToastUtil.show(activity, ToastUtil.SUCCESS_TOAST, "收藏成功");
                            EventBus.getDefault().post(new NeedRefreshCollection());
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, collectionBean.getMesg());
                        }
                    }
                    break;
                case 3://取消收藏
                    if (msg.obj != null) {
                        CollectionBean cancelcollectionBean = (CollectionBean) msg.obj;
                        if (cancelcollectionBean.getCode().equals("OK")) {
                            SharedPreferencesUtil.getInstance().removeLocalId("collectionId", activity.videoId);
                            activity.mVideoPlayFragment.getCurWrap().updateCollect();
                            EventBus.getDefault().post(new NeedRefreshCollection());
                            ToastUtil.show(activity, ToastUtil.SUCCESS_TOAST, "取消成功");
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, cancelcollectionBean.getMesg());
                        }
                    }
                    break;
                case 4:
                    if (msg.obj != null) {
                        HotBean hotbenBean = (HotBean) msg.obj;
                        // A successful hot report needs no update.
                        if (hotbenBean.getCode().equals("OK")) {

                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, hotbenBean.getMesg());
                        }
                    }
                    break;
                case 7:
                    if (msg.obj != null) {
                        VideoDetailBean videoDetailBean = (VideoDetailBean) msg.obj;
                        if (videoDetailBean.getCode().equals("OK")) {
                            // Updates the current item in place with the new agent id and header
                            // image, then reloads the wrap's background at full screen height and
                            // its data.
                            activity.mVideoPlayFragment.getCurListBean().setAgentId(videoDetailBean.getData().getAgentId());
                            activity.mVideoPlayFragment.getCurListBean().setAgentHeaderImg(videoDetailBean.getData().getHeaderImg());
                            activity.mVideoPlayFragment.getCurWrap().loadBg(activity.mVideoPlayFragment.getCurListBean(), activity.height);
                            activity.mVideoPlayFragment.getCurWrap().loadData(activity.mVideoPlayFragment.getCurListBean());
                            EventBus.getDefault().post(new AddNearAgentEvent());

                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, videoDetailBean.getMesg());
                        }
                    }

                    break;
                case 8:
                    if (msg.obj != null) {
                        PraiseBean praiseBean = (PraiseBean) msg.obj;
                        if (praiseBean.getCode().equals("OK")) {
                            // Adds the praised id to local storage before refreshing, so the
                            // praise view reads the new state.
                            SharedPreferencesUtil.getInstance().savaLocalId("videoprasieId", activity.videoId);
                            activity.mVideoPlayFragment.getCurWrap().updateAgentPraise();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, praiseBean.getMesg());
                        }
                    }
                    break;
                case 9:
                    if (msg.obj != null) {
                        PraiseBean praiseBean = (PraiseBean) msg.obj;
                        if (praiseBean.getCode().equals("OK")) {
                            // Removes the id first so the refreshed praise view shows it as not
                            // praised.
                            SharedPreferencesUtil.getInstance().removeLocalId("videoprasieId", activity.videoId);
                            activity.mVideoPlayFragment.getCurWrap().updateAgentPraise();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, praiseBean.getMesg());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
