/*
 * Shows one property listing, fetched by the videoId passed in its Intent, with a photo pager or
 * video cover, floor plan, tags, community details, a log list and recommended listings. main()
 * binds every view and then posts one detail request whose reply reaches MyHandle as message what
 * 5, which fills the screen through setData and setAreaValue. Collect, uncollect and view-time
 * reports are also posted to the same handler under their own what codes, so all network replies
 * come back on the main thread through one switch. A 60-second countdown starts on open and
 * measures how long the page was viewed. Pressing back reports that time (in seconds, when at
 * least 3) before the page closes.
 */
package com.welvaza.uclient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dyhdyh.support.countdowntimer.CountDownTimerSupport;
import com.dyhdyh.support.countdowntimer.OnCountDownTimerListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.adapter.AquarterDetailAdapter;
import com.welvaza.uclient.adapter.HouseLogAdapter;
import com.welvaza.uclient.adapter.TagAdapter;
import com.welvaza.uclient.base.BaseActivity;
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
import com.welvaza.uclient.fragment.HouseDetailShareFragment;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own listener for the app bar offset (to fade the toolbar) and for most view clicks;
 * the rest of the clicks are lambdas set in main().
 */
public class HouseDetailActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    /**
     * Request code for a phone-call permission prompt; it is not passed to any request in this
     * class.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    private AppBarLayout appBarLayout;
    private FragmentManager mFragmentManager;//碎片管理者
    private HouseDetailShareFragment mShareFragment;
    /**
     * toolbar
     */
    private Toolbar toolbar;
    /**
     * 价格
     */
    private TextView mTvPrice;
    /**
     * 房型
     */
    private TextView mTvRoomType;
    /**
     * 建筑面积
     */
    private TextView mTvArea;
    /**
     * 小区名称
     */
    private TextView mTvAquarterName;
    /**
     * 单价及其标题
     */
    private TextView mTvDanjia, mTvDanjiaTitle;
    /**
     * 房源描述
     */
    private TextView mTvContent;
    /**
     * 建筑年代
     */
    private TextView mTvJfnd;
    /**
     * 产权年限
     */
    private TextView mTvCqnx;
    /**
     * 物业费
     */
    private TextView mTVWyf;
    /**
     * 物业公司
     */
    private TextView mTvWygs;
    /**
     * 开发商
     */
    private TextView mTvKfS;
    /**
     * 停车场
     */
    private TextView mTvTcf;
    /**
     * 楼层
     */
    private TextView mTvLc;
    /**
     * 底部的联系经纪人
     */
    private TextView tvBottom;
    /**
     * 媒体和户型图 按钮
     */
    private TextView mTvMediaType, mTvHxt;
    /**
     * 收藏按钮
     */
    private ImageView mIvCollect;
    /**
     * 户型图
     */
    private ImageView mIvHxt;
    /**
     * 房型类布局
     */
    private LinearLayout mLlRoomType, mLlMj, mLlPrice;
    /**
     * 小区的一些东西
     */
    private LinearLayout llCommunity;
    /**
     * 价格 房型 面积 标题
     */
    private TextView mTvPriceTitle, mTvRoomtypeTitle, mTvmjTitle;
    /**
     * 标签列表
     */
    private List<String> mTagsList;
    /**
     * 媒体栏布局
     */
    private RelativeLayout mRlMediaType, mRlHxt;
    private RelativeLayout mRlImages;
    /**
     * 小区详细信息
     */
    private RecyclerView mRcXqxq;

    /**
     * Total countdown length in milliseconds; onTick subtracts the remaining time from it, so it
     * also caps TIME at 60000.
     */
    private int MAX_TIME = 60 * 1000;
    /**
     * Created once in main() and stopped in onDestroy; its ticks keep TIME up to date.
     */
    private CountDownTimerSupport mTimer;

    private TextView mPreView;//序号指示
    private ViewPagerFixed mViewPager;//图片轮播
    private PhotoPagerAdapter mPagerAdapter;//图片适配器
    /**
     * Starts empty so the pager and the "n/total" indicator work before data arrives; setData
     * swaps in a new list, and the click listener in initEvent reads this field at click time, so
     * it always previews the current list.
     */
    private List<String> paths = new ArrayList<>();

    private ImageView mIvCover;//视频封面

    private RelativeLayout mRlVideo;//视频布局
    /**
     * 标签类布局
     */
    private RecyclerView mRcTags;
    private TagAdapter tagAdapter;
    /**
     * 底部布局
     */
    private LinearLayout mLlBottom;
    /**
     * 经纪人头像
     */
    private RoundedImageView mRiAgentHead;
    /**
     * 经纪人名字
     */
    private TextView mTvAgentName;
    /**
     * 视频Bean
     */
    private VideoBean.DataBean.ListBean mListBean;
    /**
     * 当前缩略图位置
     */
    private int currentItem = 0;
    /**
     * 小区相册适配器
     */
    private AquarterDetailAdapter aquarterDetailAdapter;
    /**
     * 小区图片列表
     */
    private List<String> mAquarterPicList = new ArrayList<>();
    /**
     * 户型图地址
     */
    private String hxtUrl = "";
    /**
     * Public so the static MyHandle can reach them through the activity reference when the detail
     * reply arrives.
     */
    public RecyclerView rvLogs;
    public TextView tvRecommendTitle;
    public SaleNewAdapter saleNewAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_house_detail;
    }

    @Override
    protected void main() {
        // The recommended listings use a 2-column grid; tapping one opens another
        // HouseDetailActivity for that item's videoId, stacking a new detail page on this one.
        RecyclerView rv_recommend = findViewById(R.id.rv_recommend);
        rv_recommend.setLayoutManager(new GridLayoutManager(this, 2));
        saleNewAdapter = new SaleNewAdapter(R.layout.sale_item);
        rv_recommend.setAdapter(saleNewAdapter);
        saleNewAdapter.setOnItemClickListener((adapter, view1, position) -> HouseDetailActivity.forwardHouseDetail(this, saleNewAdapter.getData().get(position).getVideoId()));
        tvRecommendTitle = findViewById(R.id.tv_recommend_title);
        rvLogs = findViewById(R.id.rv_logs);
        rvLogs.setLayoutManager(new LinearLayoutManager(this));
        llCommunity = findViewById(R.id.ll_community);

        tvBottom = findViewById(R.id.tv_bottom);
        tvBottom.setOnClickListener(this);
        mFragmentManager = getSupportFragmentManager();
        appBarLayout = findViewById(R.id.appBar_layout);
        toolbar = findViewById(R.id.toolbar);

        mTvPrice = findViewById(R.id.tv_price);
        mTvRoomType = findViewById(R.id.tv_room_type);
        mTvArea = findViewById(R.id.tv_mj);
        mTvAquarterName = findViewById(R.id.tv_aquare_name);
        mTvDanjia = findViewById(R.id.tv_danjia);
        mTvDanjiaTitle = findViewById(R.id.tv_danjia_title);

        mTvContent = findViewById(R.id.tv_content);
        mTvJfnd = findViewById(R.id.tv_jfnd);
        mTvCqnx = findViewById(R.id.tv_cqnx);
        mTVWyf = findViewById(R.id.tv_wyf);
        mTvWygs = findViewById(R.id.tv_wygs);
        mTvKfS = findViewById(R.id.tv_kfs);
        mTvTcf = findViewById(R.id.tv_tcf);
        mTvLc = findViewById(R.id.tv_lc);
        mTvMediaType = findViewById(R.id.tv_media_type);
        mTvHxt = findViewById(R.id.tv_hxt);

        mIvCollect = findViewById(R.id.iv_collect);
        // Toggles the favourite. Whether the listing counts as collected comes only from the
        // locally stored "collectionId" ids, not from the server, so the local list must stay in
        // step with the replies handled in MyHandle cases 2 and 3.
        mIvCollect.setOnClickListener(v -> {
            // Before the detail reply arrives there is no listing to collect, so taps are ignored.
            if (mListBean == null) return;
            if (SharedPreferencesUtil.getInstance().getLocalId("collectionId").contains(mListBean.getVideoId())) {//已收藏
                cancelCollection(mListBean.getVideoId());
            } else {
                // videoType "housevideo" is sent to the server as type "house"; any other
                // videoType is sent as "agent".
                if (mListBean.getVideoType().equals("housevideo")) {//房源
                    collection(mListBean.getVideoId(), "house");
                } else {//经纪人视频
                    collection(mListBean.getVideoId(), "agent");
                }
            }
        });
        mIvHxt = (ImageView) findViewById(R.id.iv_hxt_user);
        mIvHxt.setOnClickListener(this);

        findViewById(R.id.tv_zx).setOnClickListener(this);
        // Opens the appointment form for this listing; ignored until the detail has loaded.
        findViewById(R.id.tv_yykf).setOnClickListener(v -> {
            if (mListBean != null) OrderTableActivity.forwardOrderTableActivity(this, mListBean.getVideoId());
        });

        mTvMediaType.setOnClickListener(this);
        mTvHxt.setOnClickListener(this);

        mLlRoomType = findViewById(R.id.ll_room_type);
        mLlMj = findViewById(R.id.ll_mj);
        mLlPrice = findViewById(R.id.ll_price);

        mLlPrice.setOnClickListener(this);
        mLlRoomType.setOnClickListener(this);
        mLlMj.setOnClickListener(this);

        mTvPriceTitle = findViewById(R.id.tv_price_title);
        mTvRoomtypeTitle = findViewById(R.id.tv_room_type_title);
        mTvmjTitle = findViewById(R.id.tv_mj_title);

        mRlMediaType = findViewById(R.id.rl_media_type);
        mRlHxt = findViewById(R.id.rl_hxt);
        // Registers onOffsetChanged, which fades the toolbar background as the header collapses.
        appBarLayout.addOnOffsetChangedListener(this);

        mRlImages = findViewById(R.id.rl_images);
        mRlVideo = findViewById(R.id.rl_video);

        mPreView = findViewById(R.id.preview_content);
        mIvCover = findViewById(R.id.iv_cover);
        mRcTags = findViewById(R.id.rc_tags);
        mLlBottom = findViewById(R.id.ll_bottom);
        mRiAgentHead = findViewById(R.id.ri_agent_head);
        mRiAgentHead.setOnClickListener(this);
        mTvAgentName = findViewById(R.id.tv_agent_name);

        findViewById(R.id.iv_play).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_left).setOnClickListener(this);

        // mTagsList has not been assigned yet at this point; the real tags are handed to the
        // adapter later through setData.
        mRcTags.setLayoutManager(new GridLayoutManager(this, 4));//标签栏是4列网格排列
        tagAdapter = new TagAdapter(this, mTagsList);
        mRcTags.setAdapter(tagAdapter);

        mRcXqxq = findViewById(R.id.rc_xqxq);
        LinearLayoutManager mLayoutManage = new LinearLayoutManager(this);
        mLayoutManage.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRcXqxq.setLayoutManager(mLayoutManage);
        aquarterDetailAdapter = new AquarterDetailAdapter(this, mAquarterPicList);
        // Tapping a community photo opens the full-screen preview over the whole community list,
        // starting at the tapped index.
        aquarterDetailAdapter.setOnClick((data, index) -> {
            //跳转到预览界面
            ViewPicture(data, index);
        });
        mRcXqxq.setAdapter(aquarterDetailAdapter);
        //设置圆角矩形背景
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#4d000000"));
        gradientDrawable.setCornerRadius(50f);
        mPreView.setBackgroundDrawable(gradientDrawable);

        mViewPager = (ViewPagerFixed) findViewById(R.id.vp_photos);
        mPreView.setVisibility(View.VISIBLE);
        mPagerAdapter = new PhotoPagerAdapter(this, paths);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(currentItem);
        // Keeps up to 5 pages on each side of the current one alive, so swiping back and forth
        // does not reload images.
        mViewPager.setOffscreenPageLimit(5);
        // The timer starts as soon as the page opens, before any data is loaded, so the measured
        // time covers the whole visit.
        if (null == mTimer) {
            mTimer = new CountDownTimerSupport(MAX_TIME, 1000);
            mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Stores elapsed milliseconds: with 60000 total and 55000 remaining, TIME
                    // becomes 5000. onBackPressed reads it.
                    TIME = (int) (MAX_TIME - millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    Log.e("CountDownTimerSupport", "onFinish");
                }
            });
            mTimer.start();
        }
        // Must run after mViewPager and mPagerAdapter are created, since it attaches listeners to
        // both.
        initEvent();
        // Without a non-empty videoId extra no request is sent and the page keeps its empty
        // layout; the guarded taps then do nothing.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("videoId"))) {
            initAllData(getIntent().getStringExtra("videoId"));
        }
    }


    /**
     * Entry point for other screens: puts the listing id under the "videoId" extra that main()
     * reads.
     */
    public static void forwardHouseDetail(Context context, String videoId) {
        Intent intent = new Intent(context, HouseDetailActivity.class);
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }


    /**
     * requiredRecommend "1" asks for recommended listings in the same reply; the result is
     * delivered to mHandle with what 5.
     */
    private void initAllData(String videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put("requiredRecommend", "1");
        OkHttpUtil.doPost(this, HttpUrls.HOUSE_DETAIL_WIDTH_AREA.getUrl(), params, ClientHouseDetailBean.class, mHandle, 5);
    }

    /**
     * Holds the activity only weakly so a pending network reply does not keep a closed activity in
     * memory. Each what code matches the code passed to OkHttpUtil.doPost: 2 collect, 3 uncollect,
     * 4 view-time report, 5 detail; what 10 shows the string R.string.wlbj as a warning toast.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HouseDetailActivity activity = (HouseDetailActivity) weakReference.get();
            switch (msg.what) {
                case 10:
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
                // Collect reply: on code "OK" the id is added to the local "collectionId" store
                // first, so updateCollect right after finds it and shows the selected heart;
                // NeedRefreshCollection tells other screens to reload their favourites.
                case 2: {
                    if (msg.obj != null) {
                        CollectionBean obj = (CollectionBean) msg.obj;
                        if (obj.getCode().equals("OK")) {
                            SharedPreferencesUtil.getInstance().savaLocalId("collectionId", activity.mListBean.getVideoId());
                            ToastUtil.show(activity, ToastUtil.SUCCESS_TOAST, "收藏成功");
                            EventBus.getDefault().post(new NeedRefreshCollection());
                            activity.updateCollect();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, obj.getMesg());
                        }
                    }

                }
                break;
                // Uncollect reply: mirrors case 2, removing the id locally before updateCollect so
                // the icon turns back to unselected.
                case 3: {
                    if (msg.obj != null) {
                        CollectionBean obj = (CollectionBean) msg.obj;
                        if (obj.getCode().equals("OK")) {
                            SharedPreferencesUtil.getInstance().removeLocalId("collectionId", activity.mListBean.getVideoId());
                            EventBus.getDefault().post(new NeedRefreshCollection());
                            ToastUtil.show(activity, ToastUtil.SUCCESS_TOAST, "取消成功");
                            activity.updateCollect();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, obj.getMesg());
                        }
                    }
                }
                break;
                // View-time report reply: on "OK" it calls onBackPressed again, so the page closes
                // only after the report succeeds; on failure a toast shows and the page stays
                // open.
                case 4: {
                    if (msg.obj != null) {
                        HotBean hotBean = (HotBean) msg.obj;
                        if (hotBean.getCode().equals("OK")) {
                            activity.onBackPressed();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, hotBean.getMesg());
                        }
                    }
                }
                break;
                // Detail reply: mListBean must be set before setData, because setData ends with
                // updateCollect, which reads mListBean. The area block, logs and recommendations
                // all come from the same reply object.
                case 5: {
                    if (msg.obj != null) {
                        ClientHouseDetailBean obj = (ClientHouseDetailBean) msg.obj;
                        if (obj.getCode().equals("OK")) {
                            if (obj.getData() == null) return;
                            activity.mListBean = obj.getData().getHouse();
                            activity.setData(obj.getData().getHouse());
                            activity.setAreaValue(obj.getData().getArea());
                            activity.rvLogs.setAdapter(new HouseLogAdapter(R.layout.item_house_log, obj.getData().getLogs()));
                            activity.saleNewAdapter.setNewData(obj.getData().getRecommendHouses());
                            // With no recommended listings the section title is hidden; it is not
                            // shown again by this code.
                            if (activity.saleNewAdapter.getData().size() == 0) {
                                activity.tvRecommendTitle.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, obj.getMesg());
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Created during field initialisation, so it exists before main() sends any request.
     */
    private Handler mHandle = new MyHandle(this);

    /**
     * Fills the header and listing fields from one listing. A null listing leaves the screen
     * unchanged; a null tags or images string leaves the previous tags or photos in place.
     */
    public void setData(final VideoBean.DataBean.ListBean data) {
        if (data == null) return;

        mTvAquarterName.setText(data.getHouseName());
        if (data.getTags() != null) {
            // Tags come as one comma-separated string, e.g. "a,b,c" gives three tags in the
            // 4-column grid.
            mTagsList = Arrays.asList(data.getTags().split(","));
            tagAdapter.setData(mTagsList);
        }
        // Only mediaType "video" shows the video cover with a play button; any other value shows
        // the photo pager instead.
        if ("video".equals(data.getMediaType())) {
            mRlVideo.setVisibility(View.VISIBLE);
            mRlImages.setVisibility(View.GONE);
            ImgLoader.display(data.getCoverUrl(), mIvCover);
            mTvMediaType.setText("视频");
        } else {
            mRlVideo.setVisibility(View.GONE);
            mRlImages.setVisibility(View.VISIBLE);
            mTvMediaType.setText("图片");
        }
        // Only an exactly empty description hides the text view; a null description falls through
        // to setText.
        if ("".equals(data.getContent())) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(data.getContent());
        }
        if (!TextUtils.isEmpty(data.getImages()) && !"".equals(data.getImages())) {
            // Images also come comma-separated; after replacing the pager data the index text is
            // refreshed so it shows "1/total" with the new count.
            paths = Arrays.asList(data.getImages().split(","));
            mPagerAdapter.setData(paths);
            updateActionBarTitle();
        }
        // agentId "0" means no agent is attached: the agent bar is hidden and the single contact
        // button (tv_bottom) is shown instead.
        if ("0".equals(data.getAgentId())) {
            mLlBottom.setVisibility(View.GONE);
            tvBottom.setVisibility(View.VISIBLE);
        } else {
            mLlBottom.setVisibility(View.VISIBLE);
            tvBottom.setVisibility(View.GONE);
        }
        mTvLc.setText(data.getFloor());
        mTvAgentName.setText(data.getAgentName());
        ImgLoader.display(data.getAgentHeaderImg(), mRiAgentHead);

        // The map click is bound here rather than in main() because it needs this listing's name
        // and coordinates.
        findViewById(R.id.tv_map).setOnClickListener(view -> RimMapActivity.forwardActivity(HouseDetailActivity.this, data.getHouseName(), data.getLat(), data.getLng()));
        // A shared rental (cate "part") shows only the bedroom kind: bedroom "master" gives 主卧,
        // anything else 次卧. Otherwise rooms, halls and baths are joined, e.g. 3, 2, 1 gives
        // "3室2厅1卫".
        mTvRoomType.setText("part".equals(data.getCate()) ? ("master".equals(data.getBedroom()) ? "主卧" : "次卧") : data.getRoom() + "室" + data.getRoomHalls() + "厅" + data.getRoomBath() + "卫");
        mTvRoomtypeTitle.setText("part".equals(data.getCate()) ? "卧室类型" : "房型");
        // type "sale" is labelled as a sale price; every other type is treated as rent.
        mTvPriceTitle.setText(data.getType().equals("sale") ? "售价" : "租金");
        mTvArea.setText(data.getArea() + "m²");
        mTvmjTitle.setText("面积");
        // The unit follows the same sale/rent split, e.g. price 120 on a sale gives "120万", and
        // 3000 on a rental gives "3000元/月".
        mTvPrice.setText(data.getPrice() + (data.getType().equals("sale") ? "万" : "元/月"));
        hxtUrl = data.getFormImage();
        // An empty floor-plan URL shows the placeholder image. The floor-plan image click also
        // returns early on an empty URL.
        if ("".equals(hxtUrl)) {
            mIvHxt.setBackground(getResources().getDrawable(R.mipmap.house_zwhxt));
        } else {
            ImgLoader.display(hxtUrl, mIvHxt);
        }
        // Unit price per square metre is shown only for sales and hidden for rentals.
        if (data.getType().equals("sale")) {
            mTvDanjiaTitle.setVisibility(View.VISIBLE);
            mTvDanjia.setVisibility(View.VISIBLE);
            mTvDanjia.setText(data.getUnitPrice() + "元/㎡");
        } else {
            mTvDanjia.setVisibility(View.GONE);
            mTvDanjiaTitle.setVisibility(View.GONE);
        }
        updateCollect();
    }

    /**
     * 序号指示器
     */
    private void initEvent() {
        // The index text is refreshed on every scroll callback, so it already reads correctly
        // while a swipe settles on a new page.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                updateActionBarTitle();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {

            }

        });
        // Tapping a photo previews the full current list starting at that photo.
        mPagerAdapter.setPhotoViewClickListener(position -> ViewPicture(paths, position));
    }

    /**
     * Shows the 1-based page over the total, e.g. page index 2 of 5 photos gives the values 3 and
     * 5 to the string resource.
     */
    public void updateActionBarTitle() {
        mPreView.setText(getString(
                R.string.preview_image_index,
                mViewPager.getCurrentItem() + 1, paths.size()));
    }

    /**
     * Fades the toolbar background from transparent to opaque as the header collapses. minHeight
     * is the scroll distance over which the fade runs: the app bar height less the toolbar, the
     * description and the status bar height.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        int top;
        int minHeight;
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        top = rect.top;
        minHeight = appBarLayout.getHeight() - toolbar.getHeight() - mTvContent.getHeight() - top;
        int length = Math.abs(i);
        // Example: app bar 900, toolbar 150, description 100 and status bar 50 give minHeight 600;
        // an offset of -300 gives length 300 and alpha round(300 / 600 * 255) = 128. Lengths of
        // 600 or more stay at 255.
        if (length <= 0) {
            toolbar.getBackground().setAlpha(0);
        } else if (length > 0 && length < minHeight) {
            int alpha = Math.round((float) (length - 0) / (minHeight - 0) * 255);
            toolbar.getBackground().setAlpha(alpha);
        } else if (length >= minHeight) {
            toolbar.getBackground().setAlpha(255);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_hxt_user:
                // Nothing to preview without a floor-plan URL; otherwise the single floor plan
                // opens in the preview screen.
                if ("".equals(hxtUrl)) {
                    return;
                }

                List<String> pic = new ArrayList<>();
                pic.add(hxtUrl);
                ViewPicture(pic, 0);
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            // Single contact button shown when no agent is attached: the chat goes to the
            // listing's own IM user, and the listing summary travels with it in ChatInfo.
            case R.id.tv_bottom: {
                if (mListBean == null) return;
                MobclickAgent.onEvent(HouseDetailActivity.this, "chat_text_voice");
                ChatInfo info = new ChatInfo();
                info.setToUserid(mListBean.getImUserId());
                info.setChatName(mListBean.getNickname());

                info.setVideoId(mListBean.getVideoId());
                info.setCate(mListBean.getCate());
                info.setMediaType(mListBean.getMediaType());
                info.setArea(mListBean.getArea());
                info.setPrice(mListBean.getPrice());
                info.setRoom(mListBean.getRoom());
                info.setRoomHalls(mListBean.getRoomHalls());
                info.setRoomBath(mListBean.getRoomBath());
                // The bedroom kind is sent only for shared rentals, matching the room-type text
                // shown in setData.
                if (mListBean.getCate().equals("part")) {
                    info.setBedroom(mListBean.getBedroom());
                }
                info.setCoverUrl(mListBean.getCoverUrl());
                info.setHouseName(mListBean.getHouseName());
                info.setVideoUrl(mListBean.getVideoTranscodeUrl());

                Intent intent2 = new Intent(HouseDetailActivity.this, ChatActivity.class);
                intent2.putExtra("chatInfo", info);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
            }
            break;
            case R.id.iv_play:
                //播放视频
                if (mListBean == null) return;
                DialogUitl.playurl(this, mListBean.getVideoTranscodeUrl());
                break;
            case R.id.tv_zx: {
                if (mListBean == null) return;
                ChatInfo info = new ChatInfo();
                // When an agent is attached (agentId above 0) the chat goes to the agent's IM
                // account; otherwise it goes to the listing's own user, like tv_bottom.
                if (Integer.valueOf(mListBean.getAgentId()) > 0) {
                    info.setToUserid(mListBean.getImAgentId());
                    info.setChatName(mListBean.getAgentName());
                } else {
                    info.setToUserid(mListBean.getImUserId());
                    info.setChatName(mListBean.getNickname());
                }
                MobclickAgent.onEvent(HouseDetailActivity.this, "chat_text_voice");
                info.setVideoId(mListBean.getVideoId());
                info.setCate(mListBean.getCate());
                info.setMediaType(mListBean.getMediaType());
                info.setArea(mListBean.getArea());
                info.setPrice(mListBean.getPrice());
                info.setRoom(mListBean.getRoom());
                info.setRoomHalls(mListBean.getRoomHalls());
                info.setRoomBath(mListBean.getRoomBath());
                if (mListBean.getCate().equals("part")) {
                    info.setBedroom(mListBean.getBedroom());
                }
                info.setCoverUrl(mListBean.getCoverUrl());
                info.setHouseName(mListBean.getHouseName());
                info.setVideoUrl(mListBean.getVideoTranscodeUrl());

                Intent intent2 = new Intent(HouseDetailActivity.this, ChatActivity.class);
                intent2.putExtra("chatInfo", info);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
            }
            break;
            // Switches the media block to photos/video and marks its tab selected; tv_hxt below is
            // the mirror case for the floor plan.
            case R.id.tv_media_type:
                mTvMediaType.setBackground(getResources().getDrawable(R.drawable.house_detail_select));
                mTvHxt.setBackground(getResources().getDrawable(R.drawable.house_detail_unselect));

                mTvMediaType.setTextColor(getResources().getColor(R.color.black));
                mTvHxt.setTextColor(getResources().getColor(R.color.ban_black));
                mRlMediaType.setVisibility(View.VISIBLE);
                mRlHxt.setVisibility(View.GONE);
                break;
            case R.id.ri_agent_head:
                if (mListBean == null) return;
                ClientToAgentStoreActivity.forwardActivity(this, mListBean.getAgentId());
                break;
            case R.id.tv_hxt:
                mTvHxt.setBackground(getResources().getDrawable(R.drawable.house_detail_select));
                mTvMediaType.setBackground(getResources().getDrawable(R.drawable.house_detail_unselect));

                mTvHxt.setTextColor(getResources().getColor(R.color.black));
                mTvMediaType.setTextColor(getResources().getColor(R.color.ban_black));
                mRlMediaType.setVisibility(View.GONE);
                mRlHxt.setVisibility(View.VISIBLE);
                break;
            // A previous share dialog that is not showing is reused with fresh arguments;
            // otherwise a new one is built. The new dialog's action listener shows a "deleted"
            // toast and leaves through onBackPressed, so the view-time report still runs.
            case R.id.iv_share: {
                if (mListBean == null) return;
                if (mShareFragment != null && !mShareFragment.isAdded()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoBean", mListBean);
                    bundle.putString("tagtype", "2");
                    mShareFragment.setArguments(bundle);
                    mShareFragment.show(mFragmentManager, "HouseDetailActivity");
                } else {
                    mShareFragment = new HouseDetailShareFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoBean", mListBean);
                    bundle.putString("tagtype", "2");
                    mShareFragment.setArguments(bundle);
                    mShareFragment.setActionListener(() -> {
                        ToastUtil.show(HouseDetailActivity.this, ToastUtil.NORMAL_TOAST_WITHOUTICON, "删除成功");
                        onBackPressed();
                    });
                    mShareFragment.show(mFragmentManager, "HouseDetailActivity");
                }
            }
            break;
            default:
                break;
        }
    }


    /**
     * 获取成功后填充数据
     *
     * @param data
     */
    public void setAreaValue(AreaDetailBean.DataBean data) {
        // Without community data every field shows the no-data text and the community photo row
        // and its section are hidden.
        if (data == null) {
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
        if ("".equals(data.getBuildTime())) {
            mTvJfnd.setText(getString(R.string.area_no_data));
        } else {
            mTvJfnd.setText(data.getBuildTime());
        }
        if ("".equals(data.getPropertyYears())) {
            mTvCqnx.setText(getString(R.string.area_no_data));
        } else {
            mTvCqnx.setText(data.getPropertyYears());
        }
        // A fee of "" or "0.0" counts as unknown; otherwise the unit is appended, e.g. "2.5" gives
        // "2.5元/米/月".
        if ("".equals(data.getPropertyFee()) || data.getPropertyFee().equals("0.0")) {
            mTVWyf.setText(getString(R.string.area_no_data));
        } else {
            mTVWyf.setText(data.getPropertyFee() + "元/米/月");
        }
        if ("".equals(data.getPropertyCompany())) {
            mTvWygs.setText(getString(R.string.area_no_data));
        } else {
            mTvWygs.setText(data.getPropertyCompany());
        }
        if ("".equals(data.getDeveloper())) {
            mTvKfS.setText(getString(R.string.area_no_data));
        } else {
            mTvKfS.setText(data.getDeveloper());
        }

        if ("".equals(data.getParkingSpace())) {
            mTvTcf.setText(getString(R.string.area_no_data));
        } else {
            mTvTcf.setText(data.getParkingSpace());
        }

        // Community photos come comma-separated. An empty string hides both the row and the
        // section; the section is not made visible again here.
        if ("".equals(data.getImages())) {
            mRcXqxq.setVisibility(View.GONE);
            llCommunity.setVisibility(View.GONE);
        } else {
            mAquarterPicList = Arrays.asList(data.getImages().split(","));
            mRcXqxq.setVisibility(View.VISIBLE);
            aquarterDetailAdapter.setData(mAquarterPicList);
        }
    }


    /**
     * 更新收藏状态
     */
    public void updateCollect() {
        // Reads mListBean without a null check, so it may only run once the detail has loaded; the
        // collect click and the handler replies both happen after that.
        if (SharedPreferencesUtil.getInstance().getLocalId("collectionId").contains(String.valueOf(mListBean.getVideoId()))) {//已收藏
            mIvCollect.setBackground(getResources().getDrawable(R.mipmap.like_selected));
        } else {
            mIvCollect.setBackground(getResources().getDrawable(R.mipmap.like_unselect));
        }
    }

    /**
     * @param videoId 房源iD
     * @param type    类型
     */
    public void collection(String videoId, String type) {
        // The reply arrives at MyHandle as what 2, which updates the local id store and the heart
        // icon.
        Map<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put("type", type);
        OkHttpUtil.doPost(this, HttpUrls.COLLECTION.getUrl(), params, CollectionBean.class, mHandle, 2);
    }


    /**
     * @param videoId 房源iD
     */
    public void cancelCollection(String videoId) {
        // The reply arrives at MyHandle as what 3, which removes the id locally and updates the
        // icon.
        Map<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        OkHttpUtil.doPost(this, HttpUrls.CANCEL_COLLECTION.getUrl(), params, CollectionBean.class, mHandle, 3);
    }

    /**
     * Opens the full-screen preview over the given URLs, starting at position.
     */
    private void ViewPicture(List<String> urls, int position) {
        PhotoPreviewIntent intent = new PhotoPreviewIntent(this);
        intent.setPhotoPaths(urls);
        intent.setCurrentItem(position);
        startActivity(intent);
    }

    /**
     * Elapsed viewing time in milliseconds, written by the countdown ticks and zeroed once it has
     * been reported.
     */
    private int TIME = 0;

    /**
     * Sends the viewing time as whole seconds in the "hot" field; the reply comes back as what 4.
     */
    public void addVideoHot(String id, String time) {
        Map<String, String> params = new HashMap<>();
        params.put("videoId", id);
        params.put("hot", time);
        OkHttpUtil.doPost(this, HttpUrls.VIDEO_HOT.getUrl(), params, HotBean.class, mHandle, 4);
    }


    @Override
    public void onBackPressed() {
        // Viewing time is reported only after at least 3 whole seconds: TIME 7400 gives 7 and
        // sends "7", while TIME 2900 gives 2 and the page just closes.
        if (TIME / 1000 >= 3) {
            mTimer.reset();
            // On this path the page is not closed here; it closes when the what-4 reply calls
            // onBackPressed again. If the listing never loaded, the page closes without a report.
            if (TIME != 0 && mListBean != null && mListBean.getVideoId() != null) {
                addVideoHot(mListBean.getVideoId(), String.valueOf(TIME / 1000));
                TIME = 0;
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Pause and resume are paired with the analytics agent so it can record the time spent on this
     * page.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before the activity is torn down so no more ticks write TIME after
        // the page is gone.
        mTimer.stop();
        super.onDestroy();
    }
}
