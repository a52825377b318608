/*
 * Shows the detail screen for one listed home. main() binds the views, starts a 60-second timer
 * and posts a detail request for the video id in the "databeanlist" argument. Each network call
 * hands the shared MyHandle a distinct what code. handleMessage routes each parsed reply into
 * setData, setAreaValue, the log list and the recommendation grid, or into the collect, uncollect
 * and leave-screen outcomes. mListBean is the listing state every click handler reads, and a
 * SharedPreferences id set decides which like icon updateCollect shows.
 */
package com.welvaza.uclient.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.icu.text.DecimalFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dyhdyh.support.countdowntimer.CountDownTimerSupport;
import com.dyhdyh.support.countdowntimer.OnCountDownTimerListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.RimMapActivity;
import com.welvaza.uclient.adapter.AquarterDetailAdapter;
import com.welvaza.uclient.adapter.HouseLogAdapter;
import com.welvaza.uclient.adapter.TagAdapter;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.bean.AreaDetailBean;
import com.welvaza.uclient.bean.ClientHouseDetailBean;
import com.welvaza.uclient.bean.CollectionBean;
import com.welvaza.uclient.bean.HotBean;
import com.welvaza.uclient.client.main.index.activity.ClientToAgentStoreActivity;
import com.welvaza.uclient.client.main.index.activity.OrderTableActivity;
import com.welvaza.uclient.client.main.index.adpter.SaleNewAdapter;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.event.NeedRefreshCollection;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.wj.base.intent.PhotoPreviewIntent;
import com.wj.base.preview.PhotoPagerAdapter;
import com.wj.base.preview.ViewPagerFixed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for most buttons in the layout and as the app bar offset listener;
 * both are registered in main(), so neither callback fires before main() has run.
 */
public class HouseDetailFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    /**
     * Image URLs for the photo pager. Empty at first, then replaced by the split images string in
     * setData; the pager's tap listener reads this field at tap time, so it always uses the newest
     * list.
     */
    private List<String> paths = new ArrayList<>();
    private PhotoPagerAdapter mPagerAdapter;
    private TextView mPreView;
    private ViewPagerFixed mViewPager;
    /**
     * Starting pager page, applied once in main().
     */
    private int currentItem = 0;
    private AppBarLayout appBarLayout;
    private LinearLayout llCommunity;
    private Toolbar toolbar;
    private TextView mTvPrice, mTvRoomType, mTvArea, mTvAquarenName, mTvLc, mTvmjTitle, mTvRoomtypeTitle, mTvPriceTitle,
            mTvDanjia, mTvContent, mTvJfnd, mTVWyf, mTvWygs, mTvKfS, mTvCqnx, mTvTcf, mTvDanjiaTitle, mTvMediaType, mTvHxt;
    private ImageView mIvCover;
    private RelativeLayout mRlVideo, mRlImages, mRlMediaType, mRlHxt;
    private LinearLayout mLlPrice, mLlRoomType, mLlBottom, mLlMj;
    private View mVePrice;
    private RecyclerView mRcTags, mRcXqxq;
    private RoundedImageView mRiAgentHead;
    private List<String> mTagsList;
    /**
     * Listing on screen: first the argument passed in, then the house from the detail response.
     * The click handlers and updateCollect dereference it, so it must be non-null once main() has
     * run.
     */
    private VideoBean.DataBean.ListBean mListBean;
    private FragmentManager mFragmentManager;
    private HouseDetailShareFragment mShareFragment;
    private TextView mTvAgentName;
    private TextView tvBottom;
    public RecyclerView rvLogs;
    private ImageView mIvCollect;
    private ImageView mIvHxt;
    private AquarterDetailAdapter aquarterDetailAdapter;
    private List<String> mAquarterPicList = new ArrayList<>();
    private TagAdapter tagAdapter;
    /**
     * Floor-plan image URL. An empty string means there is no plan, and both setData and the
     * iv_hxt_user click test for it.
     */
    private String hxtUrl = "";
    /**
     * Every OkHttpUtil.doPost call in this class passes this handler, and msg.what tells which
     * request answered: 2 collect, 3 uncollect, 4 watch time, 5 full detail.
     */
    private Handler mHandle = new MyHandle(this);

    public SaleNewAdapter saleNewAdapter;
    public TextView tvRecommendTitle;
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    private CountDownTimerSupport mTimer;
    /**
     * Elapsed milliseconds since the timer started, rewritten on each tick and reported in whole
     * seconds by the back arrow.
     */
    private int TIME = 0;//视频播放时间
    /**
     * Timer length in milliseconds (60 seconds), which bounds the watch time that can be reported.
     */
    private int MAX_TIME = 60000;//视频播放时间最大值

    /**
     * Holds the fragment only through a WeakReference, so a reply that arrives late neither keeps
     * the fragment in memory nor writes to views that no longer exist.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment act) {
            weakReference = new WeakReference<Fragment>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HouseDetailFragment fragment = (HouseDetailFragment) weakReference.get();
            // Drops the message when the fragment has been collected or detached, because every
            // branch that shows a toast or navigates needs the activity.
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                // what 1 carries community details alone; an OK code fills the community panel,
                // any other code shows the server message.
                case 1: {
                    if (msg.obj != null) {
                        AreaDetailBean areaDetailBean = (AreaDetailBean) msg.obj;
                        if (areaDetailBean.getCode().equals("OK")) {
                            //设置小区详情数据
                            fragment.setAreaValue(areaDetailBean.getData());
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, areaDetailBean.getMesg());
                        }
                    }
                    break;
                }
                // what 2 answers collection(). On OK the id goes into the local collectionId set
                // before updateCollect runs, because updateCollect picks the icon from that set.
                // NeedRefreshCollection is then posted to any EventBus subscriber.
                case 2: {
                    if (msg.obj != null) {
                        CollectionBean collectionBean = (CollectionBean) msg.obj;
                        if (collectionBean.getCode().equals("OK")) {
                            SharedPreferencesUtil.getInstance().savaLocalId("collectionId", fragment.mListBean.getVideoId());
                            ToastUtil.show(fragment.getActivity(), ToastUtil.SUCCESS_TOAST, "收藏成功");
                            EventBus.getDefault().post(new NeedRefreshCollection());
                            fragment.updateCollect();
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, collectionBean.getMesg());
                        }
                    }
                    break;
                }
                // what 3 answers cancelCollection() and mirrors case 2, removing the id so
                // updateCollect switches back to the unselected icon.
                case 3: {
                    if (msg.obj != null) {
                        CollectionBean collectionBean = (CollectionBean) msg.obj;
                        if (collectionBean.getCode().equals("OK")) {
                            SharedPreferencesUtil.getInstance().removeLocalId("collectionId", fragment.mListBean.getVideoId());
                            EventBus.getDefault().post(new NeedRefreshCollection());
                            ToastUtil.show(fragment.getActivity(), ToastUtil.SUCCESS_TOAST, "取消成功");
                            fragment.updateCollect();
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, collectionBean.getMesg());
                        }
                    }
                    break;
                }

                // what 4 answers addVideoHot(). Only an OK reply leaves the screen; a failed
                // report keeps the user here and shows an error toast.
                case 4: {
                    if (msg.obj != null) {
                        HotBean hotBean = (HotBean) msg.obj;
                        if (hotBean.getCode().equals("OK")) {
                            fragment.getActivity().onBackPressed();
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, hotBean.getMesg());
                        }
                    }
                    break;
                }

                // what 5 answers initAllData(). The house replaces mListBean before setData
                // renders it, then the logs, community data and recommendations are filled from
                // the same response. A null area reaches setAreaValue, which then shows
                // placeholders.
                case 5: {
                    ClientHouseDetailBean houseDetailBean = (ClientHouseDetailBean) msg.obj;
                    if (houseDetailBean.getCode().equals("OK")) {
                        if (houseDetailBean.getData() != null) {
                            fragment.mListBean = houseDetailBean.getData().getHouse();
                            fragment.setData(fragment.mListBean);

                            fragment.rvLogs.setAdapter(new HouseLogAdapter(R.layout.item_house_log, houseDetailBean.getData().getLogs()));

                            fragment.setAreaValue(houseDetailBean.getData().getArea());

                            fragment.saleNewAdapter.setNewData(houseDetailBean.getData().getRecommendHouses());

                            // Hides the recommendation heading when no houses came back.
                            if (fragment.saleNewAdapter.getData().size() == 0) {
                                fragment.tvRecommendTitle.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, houseDetailBean.getMesg());
                    }
                    break;
                }
                // what 10 shows a warning toast with the R.string.wlbj text.
                case 10:
                    ToastUtil.show(fragment.getActivity(), ToastUtil.WARDING_TOAST, fragment.getActivity().getResources().getString(R.string.wlbj));
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_house_detail;
    }

    /**
     * Builds the screen in a fixed order: adapters, views and listeners are all bound first, and
     * initAllData runs last. The reply is handled on mHandle and writes straight into these views
     * and adapters, so they must exist before it arrives.
     */
    @Override
    protected void main() {
        RecyclerView rvRecommend = mRootView.findViewById(R.id.rv_recommend);
        // Recommendations show two per row. Tapping one opens a new detail screen for that house's
        // video id.
        rvRecommend.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        saleNewAdapter = new SaleNewAdapter(R.layout.sale_item);
        rvRecommend.setAdapter(saleNewAdapter);
        saleNewAdapter.setOnItemClickListener((adapter, view, position) ->
                HouseDetailActivity.forwardHouseDetail(getActivity(), saleNewAdapter.getData().get(position).getVideoId()));

        tvRecommendTitle = mRootView.findViewById(R.id.tv_recommend_title);

        rvLogs = mRootView.findViewById(R.id.rv_logs);
        rvLogs.setLayoutManager(new LinearLayoutManager(getActivity()));

        llCommunity = mRootView.findViewById(R.id.ll_community);
        tvBottom = mRootView.findViewById(R.id.tv_bottom);
        tvBottom.setOnClickListener(this);

        /*添加倒计时*/
        if (mTimer == null) {
            // The surrounding null check stops a second main() call from starting another timer.
            // It ticks every 1000 ms for 60000 ms, and TIME is MAX_TIME minus the tick's value:
            // 55000 gives TIME 5000, which the back arrow reports as "5".
            mTimer = new CountDownTimerSupport(MAX_TIME, 1000);
            mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    TIME = (int) (MAX_TIME - millisUntilFinished);
                }

                @Override
                public void onFinish() {

                }
            });
            mTimer.start();
        }


        // The caller must put a serialized listing under "databeanlist". It supplies the video id
        // for the first request and is what the click handlers read until the response replaces
        // it.
        mListBean = (VideoBean.DataBean.ListBean) getArguments().getSerializable("databeanlist");
        // Activity-level fragment manager, used to show the share sheet.
        mFragmentManager = getActivity().getSupportFragmentManager();
        appBarLayout = mRootView.findViewById(R.id.appBar_layout);
        toolbar = mRootView.findViewById(R.id.toolbar);
        mTvPrice = mRootView.findViewById(R.id.tv_price);
        mTvRoomType = mRootView.findViewById(R.id.tv_room_type);
        mTvArea = mRootView.findViewById(R.id.tv_mj);

        mTvAquarenName = mRootView.findViewById(R.id.tv_aquare_name);
        mTvDanjia = mRootView.findViewById(R.id.tv_danjia);
        mTvContent = mRootView.findViewById(R.id.tv_content);

        mTvJfnd = mRootView.findViewById(R.id.tv_jfnd);
        mTVWyf = mRootView.findViewById(R.id.tv_wyf);
        mTvWygs = mRootView.findViewById(R.id.tv_wygs);
        mTvKfS = mRootView.findViewById(R.id.tv_kfs);
        mTvCqnx = mRootView.findViewById(R.id.tv_cqnx);
        mTvTcf = mRootView.findViewById(R.id.tv_tcf);
        mTvLc = mRootView.findViewById(R.id.tv_lc);

        mTvDanjiaTitle = mRootView.findViewById(R.id.tv_danjia_title);
        mVePrice = mRootView.findViewById(R.id.ve_price);
        mTvMediaType = mRootView.findViewById(R.id.tv_media_type);
        mTvHxt = mRootView.findViewById(R.id.tv_hxt);

        mIvCollect = mRootView.findViewById(R.id.iv_collect);
        mIvCollect.setOnClickListener(this);

        mIvHxt = mRootView.findViewById(R.id.iv_hxt_user);
        mIvHxt.setOnClickListener(this);

        mRootView.findViewById(R.id.tv_zx).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_yykf).setOnClickListener(this);

        /*查看多媒体*/
        mTvMediaType.setOnClickListener(this);
        /*查看户型图*/
        mTvHxt.setOnClickListener(this);

        mLlPrice = mRootView.findViewById(R.id.ll_price);
        mLlRoomType = mRootView.findViewById(R.id.ll_room_type);
        mLlBottom = mRootView.findViewById(R.id.ll_bottom);
        mLlMj = mRootView.findViewById(R.id.ll_mj);
        mLlPrice.setOnClickListener(this);
        mLlRoomType.setOnClickListener(this);
        mLlMj.setOnClickListener(this);
        mTvPriceTitle = mRootView.findViewById(R.id.tv_price_title);
        mTvRoomtypeTitle = mRootView.findViewById(R.id.tv_room_type_title);
        mTvmjTitle = mRootView.findViewById(R.id.tv_mj_title);

        mRlMediaType = mRootView.findViewById(R.id.rl_media_type);
        mRlHxt = mRootView.findViewById(R.id.rl_hxt);

        /*添加折叠监听*/
        appBarLayout.addOnOffsetChangedListener(this);

        mRlImages = mRootView.findViewById(R.id.rl_images);
        mRlVideo = mRootView.findViewById(R.id.rl_video);

        mPreView = mRootView.findViewById(R.id.preview_content);
        mIvCover = mRootView.findViewById(R.id.iv_cover);
        mRcTags = mRootView.findViewById(R.id.rc_tags);
        mRiAgentHead = mRootView.findViewById(R.id.ri_agent_head);
        // Tapping the agent's avatar opens that agent's store page.
        mRiAgentHead.setOnClickListener(this);

        mTvAgentName = mRootView.findViewById(R.id.tv_agent_name);
        /*添加视频播放监听*/
        mRootView.findViewById(R.id.iv_play).setOnClickListener(this);
        /*添加分享监听*/
        mRootView.findViewById(R.id.iv_share).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_left).setOnClickListener(this);

        // Tags show four per row. mTagsList is still null at this point; setData fills it with the
        // split tags.
        mRcTags.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        tagAdapter = new TagAdapter(getActivity(), mTagsList);
        mRcTags.setAdapter(tagAdapter);

        mRcXqxq = mRootView.findViewById(R.id.rc_xqxq);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Community pictures scroll sideways. A tap opens the full-screen preview at the tapped
        // position.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRcXqxq.setLayoutManager(layoutManager);
        aquarterDetailAdapter = new AquarterDetailAdapter(getActivity(), mAquarterPicList);
        aquarterDetailAdapter.setOnClick((list, position) -> {
            ViewPicture(list, position);
        });
        mRcXqxq.setAdapter(aquarterDetailAdapter);

        // Rounded, semi-transparent black badge behind the page counter; the radius of 50 is in
        // pixels.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#4d000000"));
        background.setCornerRadius(50);
        mPreView.setBackgroundDrawable(background);

        mViewPager = mRootView.findViewById(R.id.vp_photos);
        // Starts empty, so the pager has no pages until setData supplies the images.
        paths = new ArrayList<>();

        mPreView.setVisibility(View.VISIBLE);
        mPagerAdapter = new PhotoPagerAdapter(getActivity(), paths);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(currentItem);
        // Keeps up to five pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(5);
        initEvent();

        // An empty video id sends no request, so the views keep their initial content.
        if (!TextUtils.isEmpty(mListBean.getVideoId())) {
            initAllData(mListBean.getVideoId());
        }

    }

    /**
     * Posts the video id with requiredRecommend "1". The parsed ClientHouseDetailBean comes back
     * on mHandle as what 5.
     */
    private void initAllData(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("videoId", id);
        params.put("requiredRecommend", "1");
        OkHttpUtil.doPost(getActivity(), HttpUrls.HOUSE_DETAIL_WIDTH_AREA.getUrl(), params, ClientHouseDetailBean.class, mHandle, 5);
    }

    /**
     * Renders one listing into the views; a null bean changes nothing. It is called from the
     * what-5 branch after mListBean is replaced, and it ends with updateCollect so the like icon
     * matches the local set.
     */
    public void setData(VideoBean.DataBean.ListBean bean) {

        if (bean == null) {
            return;
        }
        mListBean = bean;

        /*添加地图*/
        mRootView.findViewById(R.id.tv_map).setOnClickListener(v -> {
            RimMapActivity.forwardActivity(getActivity(), bean.getHouseName(), bean.getLat(), bean.getLng());
        });

        mTvAquarenName.setText(mListBean.getHouseName());
        /*添加标签*/
        if (bean.getTags() != null) {
            // Tags arrive as one comma-separated string, so "a,b,c" yields three tags.
            mTagsList = Arrays.asList(bean.getTags().split(","));
            tagAdapter.setData(mTagsList);
        }

        /*设置媒体类型*/
        if ("video".equals(bean.getMediaType())) {
            mRlVideo.setVisibility(View.VISIBLE);
            mRlImages.setVisibility(View.GONE);
            ImgLoader.display(bean.getCoverUrl(), mIvCover);
            mTvMediaType.setText("视频");
        } else {
            mRlVideo.setVisibility(View.GONE);
            mRlImages.setVisibility(View.VISIBLE);
            mTvMediaType.setText("图片");
            // An empty images string leaves the pager untouched. Otherwise it is split on commas:
            // "u1,u2" gives two pages, and the counter is formatted with 1 and 2.
            if (!"".equals(bean.getImages())) {
                String[] images = bean.getImages().split(",");
                paths = Arrays.asList(images);
                mPagerAdapter.setData(paths);
                updateActionBarTitle();
            }
        }

        // Empty text hides the description instead of showing a blank line.
        if ("".equals(bean.getContent())) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(bean.getContent());
        }

        mTvLc.setText(bean.getFloor());

        mTvAgentName.setText(bean.getAgentName());
        ImgLoader.display(bean.getAgentHeaderImg(), mRiAgentHead);

        // Cate "part" shows the bedroom kind: "master" gives 主卧, anything else 次卧. Other cates
        // compose the layout, e.g. room 3, halls 2, bath 1 gives "3室2厅1卫".
        mTvRoomType.setText("part".equals(bean.getCate()) ?
                ("master".equals(bean.getBedroom()) ? "主卧" : "次卧") : bean.getRoom() + "室" + bean.getRoomHalls() + "厅" + bean.getRoomBath() + "卫");

        mTvRoomtypeTitle.setText("part".equals(bean.getCate()) ? "卧室类型" : "房型");


        // Only "sale" counts as a sale; every other type is labelled as rent.
        mTvPriceTitle.setText(bean.getType().equals("sale") ? "售价" : "租金");

        mTvArea.setText(bean.getArea() + "m²");
        mTvmjTitle.setText("面积");

        // Price 120 with type "sale" reads "120万", and a rental price of 3000 reads "3000元/月".
        mTvPrice.setText(bean.getPrice() + (bean.getType().equals("sale") ? "万" : "元/月"));
        hxtUrl = bean.getFormImage();
        // An empty floor-plan URL shows the placeholder drawable, and iv_hxt_user clicks then open
        // nothing.
        if ("".equals(hxtUrl)) {
            mIvHxt.setBackground(getResources().getDrawable(R.mipmap.house_zwhxt));
        } else {
            ImgLoader.display(hxtUrl, mIvHxt);
        }

        // Agent id "0" means no agent, so the two-button bar is swapped for tv_bottom, which chats
        // with the poster.
        if ("0".equals(bean.getAgentId())) {
            mLlBottom.setVisibility(View.GONE);
            tvBottom.setVisibility(View.VISIBLE);
        } else {
            mLlBottom.setVisibility(View.VISIBLE);
            tvBottom.setVisibility(View.GONE);
        }

        // Only cate "old" shows the unit price, e.g. "15000元/㎡". All other cates hide both the
        // value and its title.
        if (!TextUtils.isEmpty(bean.getCate()) && bean.getCate().equals("old")) {

            mTvDanjia.setVisibility(View.VISIBLE);
            mTvDanjiaTitle.setVisibility(View.VISIBLE);
            mTvDanjia.setText(bean.getUnitPrice() + "元/㎡");
        } else {
            mTvDanjia.setVisibility(View.GONE);
            mTvDanjiaTitle.setVisibility(View.GONE);
        }

        updateCollect();
    }


    /**
     * Keeps the page counter current and opens the full-screen preview when a photo is tapped.
     */
    private void initEvent() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Runs on every scroll callback, not just when a page is selected, so the counter
                // follows getCurrentItem() as soon as it changes.
                updateActionBarTitle();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mPagerAdapter.setPhotoViewClickListener(position -> {
            // Reads the paths field when the tap happens, so it sees the list set by setData
            // rather than the empty list built in main().
            ViewPicture(paths, position);
        });

    }

    /**
     * Uses a 1-based index: on the first of four photos getCurrentItem() is 0, so the string
     * receives 1 and 4.
     */
    public void updateActionBarTitle() {

        mPreView.setText(
                getString(R.string.preview_image_index,
                        mViewPager.getCurrentItem() + 1, paths.size()));

    }

    /**
     * Fades the toolbar background as the app bar collapses. spaceHeight is the app bar height
     * minus the toolbar, description and status bar, e.g. 900 - 150 - 100 - 50 = 600, and an
     * offset of -300 gives alpha round(300 / 600 * 255) = 128.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Top of the visible window frame, used as the status bar height.
        int statusBarHeight = rect.top; //状态栏高度
        // At 0 the fade starts as soon as the bar moves.
        int lessHeight = 0;//小区攻略高度
        int spaceHeight = 0;//能滚动的高度
        int currentHeight;//滚动前真实高度

        spaceHeight = appBarLayout.getHeight() - toolbar.getHeight() - mTvContent.getHeight() - statusBarHeight;
        currentHeight = Math.abs(offset);

        // Fully expanded (offset 0) leaves the toolbar transparent.
        if (currentHeight <= 0) {//防止上滑
            toolbar.getBackground().setAlpha(0);//透明
        } else if ((currentHeight > lessHeight) && (currentHeight < spaceHeight)) {//透明度随滑动而变化
            int alpha = Math.round(((float) (currentHeight - lessHeight) / (spaceHeight - lessHeight)) * 255);
            toolbar.getBackground().setAlpha(alpha);
        } else if (currentHeight >= spaceHeight) {//完全不透明
            toolbar.getBackground().setAlpha(255);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_share:
                // Builds a new share sheet when none exists or the old one is still added, so the
                // same instance is never shown twice. Otherwise it reuses the instance with fresh
                // arguments. The action listener set on a new sheet shows a delete toast and
                // leaves the screen.
                if (mShareFragment == null || mShareFragment.isAdded()) {
                    mShareFragment = new HouseDetailShareFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoBean", mListBean);
                    bundle.putString("tagtype", "1");
                    mShareFragment.setArguments(bundle);
                    mShareFragment.setActionListener(() -> {
                        ToastUtil.show(getActivity(), ToastUtil.NORMAL_TOAST_WITHOUTICON, "删除成功");
                        getActivity().onBackPressed();
                    });
                    mShareFragment.show(mFragmentManager, "HouseDetailFragment");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoBean", mListBean);
                    bundle.putString("tagtype", "1");
                    mShareFragment.setArguments(bundle);
                    mShareFragment.show(mFragmentManager, "HouseDetailFragment");
                }
                break;
            // Back arrow. With 3 or more whole seconds elapsed (TIME of 3000 or more), the timer
            // is reset and the watch time is posted; leaving then happens in handler case 4 once
            // the server answers OK. Under 3 seconds it goes back at once without reporting.
            case R.id.iv_left:
                //返回前提交视频观看时间，
                if (TIME / 1000 >= 3) {
                    /*重置倒计时*/
                    mTimer.reset();
                    //调接口提交视频播放时间接口
                    if (TIME != 0) {
                        // Seconds are truncated, so TIME 7800 posts "7". Clearing TIME means a
                        // second tap goes straight back unless new ticks raise it again.
                        addVideoHot(mListBean.getVideoId(), String.valueOf(TIME / 1000));
                        TIME = 0;
                    }
                } else {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.iv_play:
                // Plays the transcoded video URL in a dialog.
                DialogUitl.playurl(getActivity(), mListBean.getVideoTranscodeUrl());
                break;
            case R.id.ri_agent_head:
                ClientToAgentStoreActivity.forwardActivity(getActivity(), mListBean.getAgentId());
                break;
            // Toggles the like. An id already in the local set is uncollected; otherwise it is
            // collected as "house" for videoType "housevideo" and as "agent" for any other type.
            case R.id.iv_collect:
                Set<String> videoIds = SharedPreferencesUtil.getInstance().getLocalId("collectionId");
                if (videoIds.contains(mListBean.getVideoId())) {
                    cancelCollection(mListBean.getVideoId());
                } else {
                    if (mListBean.getVideoType().equals("housevideo")) {
                        collection(mListBean.getVideoId(), "house");
                    } else {
                        collection(mListBean.getVideoId(), "agent");
                    }

                }
                break;
            // An empty floor-plan URL makes the tap do nothing; otherwise the single image opens
            // in the preview.
            case R.id.iv_hxt_user:
                if ("".equals(hxtUrl)) {
                    return;
                }
                List<String> strings = new ArrayList<>();
                strings.add(hxtUrl);
                ViewPicture(strings, 0);
                break;
            // The two tabs swap the select and unselect backgrounds and text colours, and show
            // either the media area or the floor-plan area.
            case R.id.tv_media_type:/*点击查看多媒体*/

                mTvMediaType.setBackground(getResources().getDrawable(R.drawable.house_detail_select));
                mTvHxt.setBackground(getResources().getDrawable(R.drawable.house_detail_unselect));
                mTvMediaType.setTextColor(getResources().getColor(R.color.black));
                mTvHxt.setTextColor(getResources().getColor(R.color.ban_black));

                mRlMediaType.setVisibility(View.VISIBLE);
                mRlHxt.setVisibility(View.GONE);

                break;
            case R.id.tv_hxt:/*点击查看户型图*/
                mTvHxt.setBackground(getResources().getDrawable(R.drawable.house_detail_select));
                mTvMediaType.setBackground(getResources().getDrawable(R.drawable.house_detail_unselect));
                mTvHxt.setTextColor(getResources().getColor(R.color.black));
                mTvMediaType.setTextColor(getResources().getColor(R.color.ban_black));

                mRlMediaType.setVisibility(View.GONE);
                mRlHxt.setVisibility(View.VISIBLE);
                break;
            // Bottom button shown when the agent id is "0". It opens a chat with the poster's IM
            // id and, unlike tv_zx, does no self-chat check.
            case R.id.tv_bottom:
                MobclickAgent.onEvent(getActivity(), "chat_text_voice");
                ChatInfo chatInfo1 = new ChatInfo();
                chatInfo1.setToUserid(mListBean.getImUserId());
                chatInfo1.setChatName(mListBean.getNickname());
                chatInfo1.setVideoId(mListBean.getVideoId());
                chatInfo1.setCate(mListBean.getCate());
                chatInfo1.setMediaType(mListBean.getMediaType());
                chatInfo1.setArea(mListBean.getArea());
                chatInfo1.setPrice(mListBean.getPrice());
                chatInfo1.setRoom(mListBean.getRoom());
                chatInfo1.setRoomHalls(mListBean.getRoomHalls());
                chatInfo1.setRoomBath(mListBean.getRoomBath());
                // The bedroom kind is sent only for cate "part", matching the room-type text in
                // setData.
                if (mListBean.getCate().equals("part")) {
                    chatInfo1.setBedroom(mListBean.getBedroom());
                }
                chatInfo1.setCoverUrl(mListBean.getCoverUrl());
                chatInfo1.setHouseName(mListBean.getHouseName());
                chatInfo1.setVideoUrl(mListBean.getVideoTranscodeUrl());
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.tv_zx:
                ChatInfo chatInfo = new ChatInfo();
                // agentId must parse as a decimal integer here. A positive id chats with the
                // agent's IM account, otherwise with the poster's, and a target equal to the
                // logged-in IM user is refused with a toast.
                if (Integer.valueOf(mListBean.getAgentId()) > 0) {
                    if (TIMManager.getInstance().getLoginUser().equals(mListBean.getImAgentId())) {
                        ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, "不可与自己聊天");
                        return;
                    }
                    chatInfo.setToUserid(mListBean.getImAgentId());
                    chatInfo.setChatName(mListBean.getAgentName());
                } else {
                    if (TIMManager.getInstance().getLoginUser().equals(mListBean.getImUserId())) {
                        ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, "不可与自己聊天");
                        return;
                    }
                    chatInfo.setToUserid(mListBean.getImUserId());
                    chatInfo.setChatName(mListBean.getNickname());
                }
                MobclickAgent.onEvent(getActivity(), "chat_text_voice");
                chatInfo.setVideoId(mListBean.getVideoId());
                chatInfo.setCate(mListBean.getCate());
                chatInfo.setMediaType(mListBean.getMediaType());
                chatInfo.setArea(mListBean.getArea());
                chatInfo.setPrice(mListBean.getPrice());
                chatInfo.setRoom(mListBean.getRoom());
                chatInfo.setRoomHalls(mListBean.getRoomHalls());
                chatInfo.setRoomBath(mListBean.getRoomBath());
                if (mListBean.getCate().equals("part")) {
                    chatInfo.setBedroom(mListBean.getBedroom());
                }
                chatInfo.setCoverUrl(mListBean.getCoverUrl());
                chatInfo.setHouseName(mListBean.getHouseName());
                chatInfo.setVideoUrl(mListBean.getVideoTranscodeUrl());
                Intent intent1 = new Intent(getActivity(), ChatActivity.class);
                intent1.putExtra("chatInfo", chatInfo);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                break;
            // Opens the booking form for this video id.
            case R.id.tv_yykf:
                OrderTableActivity.forwardOrderTableActivity(getActivity(), mListBean.getVideoId());
                break;
        }
    }


    /**
     * Posts the watch seconds under "hot" for the video. The reply arrives as what 4, which leaves
     * the screen on success.
     */
    public void addVideoHot(String videoId, String time) {
        HashMap<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put("hot", time);
        OkHttpUtil.doPost(getActivity(), HttpUrls.VIDEO_HOT.getUrl(), params, HotBean.class, mHandle, 4);
    }

    /**
     * Fills the community panel. Null data, or any empty field, shows the area_no_data string;
     * null data also hides the picture strip and the community block.
     */
    public void setAreaValue(AreaDetailBean.DataBean dataBean) {
        if (dataBean == null) {
            mTvJfnd.setText(getString(R.string.area_no_data));
            mTvCqnx.setText(getString(R.string.area_no_data));
            mTVWyf.setText(getString(R.string.area_no_data));
            mTvWygs.setText(getString(R.string.area_no_data));
            mTvKfS.setText(getString(R.string.area_no_data));
            mTvTcf.setText(getString(R.string.area_no_data));
            mRcXqxq.setVisibility(View.GONE);
            llCommunity.setVisibility(View.GONE);
            return;
        }
        if ("".equals(dataBean.getBuildTime())) {
            mTvJfnd.setText(getString(R.string.area_no_data));
        } else {
            mTvJfnd.setText(dataBean.getBuildTime());
        }

        if ("".equals(dataBean.getPropertyYears())) {
            mTvCqnx.setText(getString(R.string.area_no_data));
        } else {
            mTvCqnx.setText(dataBean.getPropertyYears());
        }

        // A fee of "0.0" also counts as missing. Otherwise 元/米/月 is appended, so "2.5" reads
        // "2.5元/米/月".
        if ("".equals(dataBean.getPropertyFee()) || dataBean.getPropertyFee().equals("0.0")) {
            mTVWyf.setText(getString(R.string.area_no_data));
        } else {
            mTVWyf.setText(dataBean.getPropertyFee() + "元/米/月");
        }


        if ("".equals(dataBean.getPropertyCompany())) {
            mTvWygs.setText(getString(R.string.area_no_data));
        } else {
            mTvWygs.setText(dataBean.getPropertyCompany());
        }
        if ("".equals(dataBean.getDeveloper())) {
            mTvKfS.setText(getString(R.string.area_no_data));
        } else {
            mTvKfS.setText(dataBean.getDeveloper());
        }
        if ("".equals(dataBean.getParkingSpace())) {
            mTvTcf.setText(getString(R.string.area_no_data));
        } else {
            mTvTcf.setText(dataBean.getParkingSpace());
        }

        // Pictures come as one comma-separated string. An empty one hides the strip and block; a
        // non-empty one is split and handed to the adapter.
        if ("".equals(dataBean.getImages())) {
            mRcXqxq.setVisibility(View.GONE);
            llCommunity.setVisibility(View.GONE);
        } else {
            mAquarterPicList = Arrays.asList(dataBean.getImages().split(","));
            mRcXqxq.setVisibility(View.VISIBLE);
            aquarterDetailAdapter.setData(mAquarterPicList);
        }
    }

    /**
     * Formats to one decimal place, e.g. 3.14159 gives "3.1" and 2 gives "2.0". android.icu
     * DecimalFormat needs API 24, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public String returnOne(double value) {
        DecimalFormat df = new DecimalFormat("0.0");
        String format = df.format(value);
        return format;
    }

    /**
     * Picks the like icon from the local collectionId set, not from the server, so it reflects
     * what handler cases 2 and 3 last saved there.
     */
    public void updateCollect() {
        Set<String> videoIds = SharedPreferencesUtil.getInstance().getLocalId("collectionId");
        if (videoIds.contains(String.valueOf(mListBean.getVideoId()))) {
            mIvCollect.setBackground(getResources().getDrawable(R.mipmap.like_selected));
        } else {
            mIvCollect.setBackground(getResources().getDrawable(R.mipmap.like_unselect));
        }
    }

    /**
     * Type is "house" or "agent", chosen by the iv_collect click. The reply arrives as what 2.
     */
    public void collection(String videoId, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put("type", type);
        OkHttpUtil.doPost(getActivity(), HttpUrls.COLLECTION.getUrl(), params, CollectionBean.class, mHandle, 2);
    }

    /**
     * The reply arrives as what 3, which removes the id from the local set on success.
     */
    public void cancelCollection(String videoId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        OkHttpUtil.doPost(getActivity(), HttpUrls.CANCEL_COLLECTION.getUrl(), params, CollectionBean.class, mHandle, 3);
    }

    /*查看大图*/
    private void ViewPicture(List<String> mRoleList, int pos) {
        // Opens the full-screen preview of the given list at pos. It serves the listing photos,
        // the community pictures and the floor plan.
        PhotoPreviewIntent photoPicker = new PhotoPreviewIntent(getActivity());
        photoPicker.setPhotoPaths(mRoleList);
        photoPicker.setCurrentItem(pos);
        startActivity(photoPicker);
    }

    /**
     * Pairs with onResume so Umeng analytics can time this screen's session.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onDestroy() {
        // Resets the countdown before teardown; the null check covers a fragment destroyed before
        // main() created the timer.
        if (mTimer != null) {
            mTimer.reset();
        }
        super.onDestroy();
    }
}
