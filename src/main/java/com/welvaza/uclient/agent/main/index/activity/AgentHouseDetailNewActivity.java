/*
 * Shows one house listing to an agent. It takes a listing id from the launching Intent, posts it
 * to the house-and-area detail endpoint, and fills the page from the reply. The reply comes back
 * through a static Handler that holds the screen only weakly; it stores the listing in mListBean,
 * then calls setData for the listing and setAreaValue for its residential area. Share, video, chat
 * and phone clicks read mListBean, so they do nothing until that reply has arrived. Storage and
 * call permissions are requested at runtime on API 23 and above, and the grant callback resumes
 * the action that asked for them.
 */
package com.welvaza.uclient.agent.main.index.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dyhdyh.support.countdowntimer.CountDownTimerSupport;
import com.dyhdyh.support.countdowntimer.OnCountDownTimerListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.adapter.TagAdapter;
import com.welvaza.uclient.agent.main.index.MyPoiOverlay;
import com.welvaza.uclient.agent.main.index.adpter.AquarterAgentDetailAdapter;
import com.welvaza.uclient.agent.main.index.bean.AgentHouseAndAreaDetailBean;
import com.welvaza.uclient.agent.main.message.activity.AgentChatActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.bean.AreaDetailBean;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.fragment.HouseDetailShareFragment;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.RoundRectLayout;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.wj.base.intent.PhotoPreviewIntent;
import com.wj.base.preview.PhotoPagerAdapter;
import com.wj.base.preview.ViewPagerFixed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AgentHouseDetailNewActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.preview_content)
    TextView mPreView;

    @BindView(R.id.iv_hxt)
    ImageView mIvHxt;

    @BindView(R.id.iv_aquare_no_data)
    ImageView mIvAquarterNoData;

    @BindView(R.id.iv_cover)
    ImageView mIvCover;

    @BindView(R.id.sl_scroll)
    ScrollView scrollView;
    @BindView(R.id.tv_title)
    TextView tvTitle;//标题
    @BindView(R.id.tv_edit)
    TextView mTvEdit;//编辑



    @BindView(R.id.et_jfnd)
    EditText mEtJfnd;     //竣工年代

    @BindView(R.id.et_tcw)
    EditText mEtTcw;      //停车位

    @BindView(R.id.et_cqnx)
    EditText mEtCqnx;     //产权年限

    @BindView(R.id.et_wyf)
    EditText mEtWyf;      //物业费

    @BindView(R.id.et_wygs)
    EditText mEtWygs;    //物业公司

    @BindView(R.id.et_kfs)
    EditText mEtKfs;     //开发商

    @BindView(R.id.rc_tags)
    RecyclerView mRcTags;

    @BindView(R.id.rl_aquare_imgs)
    RecyclerView mRlAquareImgs;     //小区配图

    @BindView(R.id.tv_qxdl)
    Button mTvQxdl;

    @BindView(R.id.tv_room_type_title)
    TextView mTvRoomTypeTitle;      //户型ttile

    @BindView(R.id.tv_room_type)
    TextView mTvRoomType;           //户型

    @BindView(R.id.tv_area_title)
    TextView mTvAreaTitle;          //面积ttlie

    @BindView(R.id.tv_area)
    TextView mTvArea;               //面积


    @BindView(R.id.tv_price_title)
    TextView mTvPriceTitle;           //售价title

    @BindView(R.id.tv_price)
    TextView mTvPrice;                //售价

    @BindView(R.id.tv_danjia_title)
    TextView mTvDanjiaTitle;        //单价title

    @BindView(R.id.tv_danjia)
    TextView mTvDanjia;             //单价

    @BindView(R.id.tv_content)
    TextView mTvContent;            //描述

    @BindView(R.id.tv_housename)
    TextView mTvHouseName;

    private Unbinder unbinder;

    @BindView(R.id.ll_other_publish)
    LinearLayout mLlOtherPublish;

    @BindView(R.id.agent_detail_edit)
    TextView mTvAgentDetailEdit;

    @BindView(R.id.ll_room_type)
    LinearLayout mLlRoomType;

    @BindView(R.id.rl_video)
    RoundRectLayout mRlVideo;

    @BindView(R.id.rl_images)
    RoundRectLayout mRlImages;

    @BindView(R.id.vp_photos)
    ViewPagerFixed mViewPager;

    @BindView(R.id.tv_views_num)
    TextView mTvViewNum;        //浏览次数

    @BindView(R.id.tv_gp_data)
    TextView mTvGpData;        //挂牌日期

    /**
     * Created on the first share tap and reused on later taps while it is not attached.
     */
    private HouseDetailShareFragment mShareFragment;
    private PoiSearch poiSearch;
    private PoiResult poiResult; // poi返回的结果
    private int currentPage = 0;// 当前页面，从0开始计数
    private PoiSearch.Query query;// Poi查询条件类
    private LatLonPoint lp;
    private AMap mAMap;
    private Marker locationMarker; // 选择的点
    private MyPoiOverlay poiOverlay;// poi图层
    private List<PoiItem> poiItems;// poi数据
    /**
     * Assigned only when the area in the reply is non-null, so a null area keeps the earlier
     * value.
     */
    private AreaDetailBean.DataBean areaBean;
    /**
     * Listing from the latest successful reply; null until then, and every listing-dependent click
     * checks it first.
     */
    private VideoBean.DataBean.ListBean mListBean;
    private CountDownTimerSupport mTimer;
    /**
     * Elapsed milliseconds since the timer started, derived from the remaining time on each tick;
     * 0 before the first tick.
     */
    private int TIME = 0;      //浏览时长 单位(毫秒)
    private int MAX_TIME = 60 * 1000; //最大时长60*1000
    private boolean isEdit = false; //可以编辑
    /**
     * Chooses the picker mode in checkPicPermission and the permission callback: true opens with
     * "1", false with "9".
     */
    private boolean isHxt = false;  //当前是否是户型图上传片
    private String searchType = "";
    private String videoId = "";
    /**
     * Replaced by Arrays.asList in setAreaValue, so after the first load it is a fixed-size list
     * backed by the split array.
     */
    private List<String> aquartetImgs = new ArrayList<>();
    /**
     * Floor-plan URL from the listing; tapping the floor-plan image opens a preview only when this
     * is non-empty.
     */
    private String hxtUrl;
    private PhotoPagerAdapter mPagerAdapter;
    private TagAdapter tagAdapter;
    private List<String> mTagsList = new ArrayList<>();
    private AquarterAgentDetailAdapter aquarterDetailAdapter;
    private int mMipmapId;

    /**
     * Preview image URLs. setData reassigns this field and passes the same list to the pager
     * adapter, so the page counter and the adapter read one list.
     */
    private List<String> paths = new ArrayList<>();
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // main binds the same views a second time and keeps that Unbinder; the result of this call
        // is discarded.
        ButterKnife.bind(this);
    }

    @Override
    protected void main() {
        super.main();
        unbinder = ButterKnife.bind(this);
        tvTitle.setText("房源详情");
        // The id arrives inside a nested Bundle stored under "bundle", as
        // forwardAgentHouseDetailNewActivity builds it; without that extra, getBundleExtra returns
        // null and the next line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        videoId = bundle.getString("videoId");

        // Area photos scroll horizontally; the adapter reports add, tap and delete through the
        // callback set below.
        mRlAquareImgs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        aquarterDetailAdapter = new AquarterAgentDetailAdapter(this, aquartetImgs);
        aquarterDetailAdapter.setOnFootClick(new AquarterAgentDetailAdapter.OnClick() {

            @Override
            public void onFootClick() {  //添加小区配图
                // The foot item is the add tile; clearing isHxt makes the picker open in
                // area-image mode "9".
                isHxt = false;
                checkPicPermission();
            }

            @Override
            public void onItemClick(List<String> urls, int pos) {
                ViewPicture(urls, pos);
            }

            @Override
            public void onDelete(int pos) {
                aquarterDetailAdapter.grapNotifity(pos);
            }
        });

        mRlAquareImgs.setAdapter(aquarterDetailAdapter);

        // Tags are laid out four to a row.
        mRcTags.setLayoutManager(new GridLayoutManager(this, 4));
        tagAdapter = new TagAdapter(this, mTagsList);
        mRcTags.setAdapter(tagAdapter);

        GradientDrawable drawable = new GradientDrawable();
        // The color is ARGB: alpha 0x4d (77 of 255, about 30%) over black, giving a translucent
        // pill behind the page counter; radius 50 px rounds its ends.
        drawable.setColor(Color.parseColor("#4d000000"));
        drawable.setCornerRadius(50);
        mPreView.setBackgroundDrawable(drawable);
        mPreView.setVisibility(View.VISIBLE);

        //为房产详情 设置viewpager 用于预览图片
        mPagerAdapter = new PhotoPagerAdapter(this, paths);
        // The adapter starts on the empty list; setData later hands it the split image URLs.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        // Keeps up to five pages on each side of the current one alive, so swiping back does not
        // rebuild them.
        mViewPager.setOffscreenPageLimit(5);

        // With paths still empty this passes 1 and 0 to the counter format (item 0 plus 1, size
        // 0).
        updateActionBarTitle();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {//添加预览更换监听
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The counter is refreshed on every scroll callback, so it follows getCurrentItem
                // as soon as the pager moves.
                updateActionBarTitle();
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        mPagerAdapter.setPhotoViewClickListener(new PhotoPagerAdapter.PhotoViewClickListener() {
            @Override
            public void OnPhotoTapListener(int position) {
                // Tapping a page opens the full-screen preview of all listing images at that page.
                ViewPicture(paths, position);
            }
        }); //添加预览点击事件

        // The request runs asynchronously; its result is applied in MyHandle, while the timer
        // starts counting immediately.
        initHouseAndArea();//请求接口

        initTimer();//开始倒计时  ----计算访问时长
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_house_detail;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 接口请求后封装房产数据
     */
    private void setData(VideoBean.DataBean.ListBean listBean) {
        // Ownership is decided by comparing the listing's userId with the locally stored user id.
        // Another agent's listing shows the contact row and hides edit. getUserId must be non-null
        // here.
        if (!listBean.getUserId().equals(SharedPreferencesUtil.getInstance().getUserid())) {        //不是自己发布,隐藏编辑按钮
            mLlOtherPublish.setVisibility(View.VISIBLE);
            mTvAgentDetailEdit.setVisibility(View.GONE);
        } else {                                                                                   //自己发布,显示编辑按钮
            mLlOtherPublish.setVisibility(View.GONE);
            mTvAgentDetailEdit.setVisibility(View.VISIBLE);
        }

        //标签
        if (listBean.getTags() != null) {
            // Tags are one comma-separated string, e.g. "a,b,c" gives three tag cells.
            String[] tags = listBean.getTags().split(",");
            mTagsList = Arrays.asList(tags);
            tagAdapter.setData(mTagsList);
        }

        // "video" shows the cover in the video frame. Any other media type, including null, treats
        // getImages as a comma list of pictures.
        if ("video".equals(listBean.getMediaType())) {//图片视频判断
            mRlVideo.setVisibility(View.VISIBLE);
            mRlImages.setVisibility(View.GONE);
            ImgLoader.display(listBean.getCoverUrl(), mIvCover);
        } else {
            mRlVideo.setVisibility(View.GONE);
            mRlImages.setVisibility(View.VISIBLE);

            // getImages must be non-null on this path. For example, "u1,u2" becomes two pager
            // pages.
            String mImages = listBean.getImages();
            String[] mArrayImg = mImages.split(",");
            paths = Arrays.asList(mArrayImg);
            mPagerAdapter.setData(paths); //预览图片地址
        }

        //缺乏信息按钮
        if ("user".equals(listBean.getClient()) || "0".equals(listBean.getAgentId())) {
            if (mTvQxdl.getVisibility() == View.VISIBLE) {
                mTvQxdl.setVisibility(View.GONE);
            }
        } else {
            if (mTvQxdl.getVisibility() == View.GONE) {
                mTvQxdl.setVisibility(View.VISIBLE);
            }
        }

        //房源描述
        if (TextUtils.isEmpty(listBean.getContent())) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setText(listBean.getContent());
            mTvContent.setVisibility(View.VISIBLE);
        }

        // Name and number are joined without a separator.
        mTvHouseName.setText(listBean.getHouseName() + listBean.getHouseNumber());
        //浏览次数
        mTvViewNum.setText(listBean.getHot());
        //挂牌日期
        mTvGpData.setText(listBean.getAddTime());
        //户型图
        hxtUrl = listBean.getFormImage();
        // With no URL a placeholder is set as background. hxtUrl keeps the empty value, so tapping
        // the image does nothing.
        if (TextUtils.isEmpty(listBean.getFormImage())) {
            mIvHxt.setBackgroundResource(R.mipmap.zwtp);
        } else {
            ImgLoader.display(listBean.getFormImage(), mIvHxt);
        }

        // The category picks labels and units. "new" is a sale in 万 with the room row hidden.
        // "old" is a sale in 万 with rooms, e.g. room 3, halls 2, bath 1 gives "3室2厅1卫". "whole",
        // "part" and "office" are rents in 元/月. An unknown category leaves the layout's own texts.
        if ("new".equals(listBean.getCate())) {//新房普通字段
            mTvPriceTitle.setText("主力价格");
            mLlRoomType.setVisibility(View.GONE);
            mTvAreaTitle.setText("主力面积");
            mTvPrice.setText(listBean.getPrice() + "万");
            mTvArea.setText(listBean.getArea() + "m²");
        } else if ("old".equals(listBean.getCate())) {//二手房
            mTvPriceTitle.setText("售价");
            mTvRoomTypeTitle.setText("户型");
            mTvAreaTitle.setText("面积");
            mTvPrice.setText(listBean.getPrice() + "万");
            mTvRoomType.setText(listBean.getRoom() + "室" + listBean.getRoomHalls() + "厅" + listBean.getRoomBath() + "卫");
            mTvArea.setText(listBean.getArea() + "m²");
        } else if ("whole".equals(listBean.getCate())) {//整租
            mTvPriceTitle.setText("租金");
            mTvRoomTypeTitle.setText("户型");
            mTvAreaTitle.setText("面积");
            mTvPrice.setText(listBean.getPrice() + "元/月");
            mTvRoomType.setText(listBean.getRoom() + "室" + listBean.getRoomHalls() + "厅" + listBean.getRoomBath() + "卫");
            mTvArea.setText(listBean.getArea() + "m²");
        } else if ("part".equals(listBean.getCate())) {//合租
            mTvPriceTitle.setText("租金");
            mTvRoomTypeTitle.setText("卧室类型");
            mTvAreaTitle.setText("面积");
            mTvPrice.setText(listBean.getPrice() + "元/月");
            // Bedroom "master" and "slave" map to the main and second bedroom labels. Any other
            // value leaves the text as it was.
            if ("master".equals(listBean.getBedroom())) {
                mTvRoomType.setText("主卧");
            } else if ("slave".equals(listBean.getBedroom())) {
                mTvRoomType.setText("次卧");
            }
            mTvArea.setText(listBean.getArea() + "m²");
        } else if ("office".equals(listBean.getCate())) {//办公
            mTvPriceTitle.setText("租金");
            mTvRoomTypeTitle.setText("户型");
            mTvAreaTitle.setText("面积");
            mTvPrice.setText(listBean.getPrice() + "元/月");
            mLlRoomType.setVisibility(View.GONE);
            mTvArea.setText(listBean.getArea() + "m²");
        }

        //二手房单价
        if (listBean.getCate().equals("old")) {
            mTvDanjia.setVisibility(View.VISIBLE);
            mTvDanjiaTitle.setVisibility(View.VISIBLE);
            mTvDanjia.setText(listBean.getUnitPrice() + "元/㎡");
        } else {
            mTvDanjia.setVisibility(View.GONE);
            mTvDanjiaTitle.setVisibility(View.GONE);
        }
        // lat and lng must be numeric strings. Otherwise parseDouble throws NumberFormatException,
        // or NullPointerException for null.
        lp = new LatLonPoint(Double.parseDouble(listBean.getLat()), Double.parseDouble(listBean.getLng()));
    }

    /**
     * 卡片 -----小区配图
     */
    public void setAreaValue(AreaDetailBean.DataBean dataBean, boolean isFoot) {
        // A null area puts the "no data" hint in every field, hides the photo list and shows the
        // placeholder. It returns before areaBean is assigned.
        if (dataBean == null) {
            showAreaInfo("", mEtJfnd);
            showAreaInfo("", mEtTcw);
            showAreaInfo("", mEtCqnx);
            showAreaInfo("", mEtWyf);
            showAreaInfo("", mEtWygs);
            showAreaInfo("", mEtKfs);
            mRlAquareImgs.setVisibility(View.GONE);
            mIvAquarterNoData.setVisibility(View.VISIBLE);

            return;
        }
        areaBean = dataBean;

        // split drops trailing empty strings, so a value made only of commas such as ",," yields
        // zero items and falls to the no-picture state.
        if (!TextUtils.isEmpty(dataBean.getImages())) {
            aquartetImgs = Arrays.asList(dataBean.getImages().split(","));
            if (aquartetImgs.size() == 0) {
                showAreaNoPicStatus(isFoot);
            } else {
                // A non-empty list hides the placeholder and hands the new list to the adapter.
                mRlAquareImgs.setVisibility(View.VISIBLE);
                mIvAquarterNoData.setVisibility(View.GONE);

                //小区配图
                aquarterDetailAdapter.setData(aquartetImgs);
            }
        } else {
            showAreaNoPicStatus(isFoot);
        }
        // The add tile's visibility follows isFoot on every non-null path; the response handler
        // passes false.
        aquarterDetailAdapter.isFootViewVisible(isFoot);

        // Each field goes through showAreaInfo, so an empty value shows the hint instead of text.
        showAreaInfo(dataBean.getBuildTime(), mEtJfnd);
        showAreaInfo(dataBean.getParkingSpace(), mEtTcw);
        showAreaInfo(dataBean.getPropertyYears(), mEtCqnx);
        showAreaInfo(dataBean.getPropertyFee(), mEtWyf);
        showAreaInfo(dataBean.getPropertyCompany(), mEtWygs);
        showAreaInfo(dataBean.getDeveloper(), mEtKfs);
    }

    /**
     * 无小区图时的页面
     */
    private void showAreaNoPicStatus(boolean isFoot) {
        // The placeholder always shows. The list stays visible only when the add tile is enabled,
        // e.g. isFoot false hides it completely.
        mIvAquarterNoData.setVisibility(View.VISIBLE);
        mRlAquareImgs.setVisibility(isFoot ? View.VISIBLE : View.GONE);

    }

    /**
     * 显示小区信息,为空时显示提示
     */
    private void showAreaInfo(String areaValue, EditText layoutId) {
        // An empty value only sets the hint. Text set earlier stays, and the hint is shown only
        // while the field's text is empty.
        if (TextUtils.isEmpty(areaValue)) {//size为0，或者data为空
            layoutId.setHint(getString(R.string.area_no_data));
        } else {
            layoutId.setText(areaValue);
        }
    }

    /**
     * 更新图片预览页码
     */
    public void updateActionBarTitle() {
        // Format arguments are the 1-based page and the total, e.g. current item 2 of 5 images
        // gives 3 and 5.
        mPreView.setText(getString(R.string.preview_image_index, (mViewPager.getCurrentItem() + 1), paths.size()));
    }


    @OnClick({R.id.rl_left, R.id.iv_hxt, R.id.ll_visitor, R.id.iv_play, R.id.iv_share,
            R.id.ll_phone, R.id.tv_qxdl, R.id.ll_chat, R.id.ll_map, R.id.agent_detail_edit,
            R.id.tv_cancel, R.id.tv_edit, R.id.tv_submit})
    public void onViewClicked(View view) {
        // Except back, floor plan and visitor, each case needs mListBean and breaks out while it
        // is null.
        switch (view.getId()) {
            case R.id.rl_left:
                onBackPressed();
                break;
            case R.id.iv_hxt:
                // The single floor-plan URL is wrapped in a one-item list so the same preview path
                // can show it.
                if (!TextUtils.isEmpty(hxtUrl)) {
                    List<String> hxts = new ArrayList<>();
                    hxts.add(hxtUrl);
                    ViewPicture(hxts, 0);
                }
                break;
            case R.id.iv_share: //分享
                if (mListBean == null) break;
                wxShare();
                break;
            case R.id.iv_play:
                if (mListBean == null) break;
                // Playback uses the transcoded URL and is skipped when there is none.
                if (!TextUtils.isEmpty(mListBean.getVideoTranscodeUrl())) {
                    DialogUitl.playurl(this, mListBean.getVideoTranscodeUrl());
                }
                break;
            case R.id.ll_chat:
                if (mListBean == null) break;
                // Opens a one-to-one conversation with the listing owner's IM user, titled with
                // their nickname, and attaches the local user's WeChat number.
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.C2C);
                chatInfo.setToUserid(mListBean.getImUserId());
                chatInfo.setChatName(mListBean.getNickname());
                chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
                Intent intent = new Intent(this, AgentChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.ll_phone:
                if (mListBean == null) break;
                // The raw mobile number is passed on; CheckCallPermisson formats it and handles
                // the permission.
                CheckCallPermisson(mListBean.getMobile());
                break;
            case R.id.ll_visitor:
                // The visitor list needs only videoId, which is known from launch, so it has no
                // null guard.
                VisitorActivity.forwardVistorActivity(this, videoId);
                break;
        }
    }

    private void wxShare() {
        // An existing fragment is reused only while it is not attached, with fresh arguments for
        // the current listing and tag type "3". If it is null or still attached, a new one
        // replaces the reference.
        if (mShareFragment != null && !mShareFragment.isAdded()) {
            Bundle b = new Bundle();
            b.putSerializable("videoBean", mListBean);
            b.putString("tagtype", "3");

            mShareFragment.setArguments(b);
            mShareFragment.show(getSupportFragmentManager(), "AgentHouseDetailActivity");
        } else {
            mShareFragment = new HouseDetailShareFragment();
            Bundle b = new Bundle();

            b.putSerializable("videoBean", mListBean);
            b.putString("tagtype", "3");
            mShareFragment.setArguments(b);
            // After a delete succeeds, a toast is shown and the screen closes. A reused fragment
            // keeps this listener.
            mShareFragment.setActionListener(new HouseDetailShareFragment.DeleteListener() {
                @Override
                public void onDeletSuccess() {
                    ToastUtil.show(AgentHouseDetailNewActivity.this, ToastUtil.NORMAL_TOAST_WITHOUTICON, "删除成功");
                    onBackPressed();
                }
            });
            mShareFragment.show(getSupportFragmentManager(), "AgentHouseDetailActivity");
        }

    }

    /**
     * 浏览时长计时
     */

    private void initTimer() {
        // Only one timer is made per instance; later calls do nothing.
        if (mTimer == null) {
            // Counts down 60 000 ms in 1000 ms ticks.
            mTimer = new CountDownTimerSupport(MAX_TIME, 1000);
            mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                @Override
                public void onTick(long l) {
                    // l is the remaining time, e.g. 45 000 remaining gives TIME 15 000. TIME stops
                    // changing once the countdown ends.
                    TIME = (int) (MAX_TIME - l);
                }

                @Override
                public void onFinish() {
                }
            });
            mTimer.start();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 楼盘数据
     */
    private void initHouseAndArea() {
        // The reply is parsed into AgentHouseAndAreaDetailBean and posted to mHandle with what 11,
        // the code MyHandle checks for.
        HashMap<String, String> map = new HashMap<>();
        map.put("videoId", videoId);
        map.put("requiredContributionStatus", "1");
        OkHttpUtil.doPost(this, HttpUrls.HOUSE_DETAIL_WIDTH_AREA.getUrl(), map,
                AgentHouseAndAreaDetailBean.class, mHandle, 11);
    }

    //避免activity内存泄漏
    private Handler mHandle = new MyHandle(this);

    /**
     * Static, so it holds no implicit reference to the screen. The weak reference lets the screen
     * be collected while a request is pending, and a reply arriving after that is dropped.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity ac) {
            weakReference = new WeakReference<>(ac);
        }

        /**
         * Context.getDrawable(int), used below, needs API 21.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AgentHouseDetailNewActivity activity = (AgentHouseDetailNewActivity) weakReference.get();
            if (activity == null) return;
            // Other message codes and a null payload are ignored.
            if (msg.what == 11 && msg.obj != null) {
                AgentHouseAndAreaDetailBean bean = (AgentHouseAndAreaDetailBean) msg.obj;
                // Only the code "OK" counts as success; any other code shows the server message as
                // an error toast. getCode must be non-null.
                if (bean.getCode().equals("OK")) {
                    if (bean.getData() == null) return;
                    // mListBean is set before setData, so the click handlers can use the listing
                    // as soon as the page is filled.
                    activity.mListBean = bean.getData().getHouse();
                    activity.setData(bean.getData().getHouse());
                    // false keeps the add tile hidden in the area photo list.
                    activity.setAreaValue(bean.getData().getArea(), false);
                    //审核状态为1(审核中)时
                    if (bean.getData().getContributionStatus().equals("1")){
                        //审核中修改更新按钮不可点击
                        activity.mTvEdit.setClickable(false);
                        // Contribution status "1" turns the edit button into a grey, unclickable
                        // label.
                        activity.mTvEdit.setText("审核中");
                        activity.mTvEdit.setTextColor(Color.parseColor("#999999"));
                        activity.mTvEdit.setBackground(activity.getDrawable(R.drawable.activity_detaitl_tj_unclickable));
                    }

                } else {
                    ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                }
            }
        }

    }

    /**
     * 判断图片权限
     */
    public void checkPicPermission() {
        // Runtime permissions apply from API 23; below that they are granted at install, so the
        // picker opens directly. A denied storage check requests both permissions with code 101,
        // which onRequestPermissionsResult handles.
        if (Build.VERSION.SDK_INT >= 23) {
            //检查是否有权限
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Picker mode "1" is the floor plan and "9" the area image.
                if (isHxt) {
                    VideoPictureActivity.forwardVideoPicActivity("1", this);  //户型图
                } else {
                    VideoPictureActivity.forwardVideoPicActivity("9", this);  //小区图
                }

            } else {
                //去申请权限
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            }
        } else {
            if (isHxt) {
                VideoPictureActivity.forwardVideoPicActivity("1", this);  //户型图
            } else {
                VideoPictureActivity.forwardVideoPicActivity("9", this);  //小区图
            }

        }
    }


    /**
     * 拨打电话
     */
    public void CheckCallPermisson(String mobile) {
        // Formats the number as 3-4-4, e.g. "13812345678" gives "138-1234-5678". Fewer than 11
        // characters throw StringIndexOutOfBoundsException. Characters after the eleventh do not
        // appear in the dialog but are still dialed.
        StringBuilder phoneNum = new StringBuilder();
        phoneNum.append(mobile.substring(0, 3) + "-");
        phoneNum.append(mobile.substring(3, 7) + "-");
        phoneNum.append(mobile.substring(7, 11));
        if (Build.VERSION.SDK_INT >= 23) {
            // Without CALL_PHONE it requests code 123 and returns. The callback rebuilds the
            // dialog from mListBean's mobile.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                Activity here = AgentHouseDetailNewActivity.this;
                ActivityCompat.requestPermissions(here, new String[]{Manifest.permission.CALL_PHONE}, 123);
                return;
            }
            // The confirm dialog shows the formatted number; confirm dials the raw number.
            DialogUitl.showCancelConfirm(AgentHouseDetailNewActivity.this, phoneNum.toString(), new DialogUitl.chooseModify() {
                @Override
                public void confirm() {
                    callPhone(mobile);
                }

                @Override
                public void cancel() {
                }
            });
        } else {
            // Below API 23 the permission is granted at install, so the dialog is shown directly.
            DialogUitl.showCancelConfirm(AgentHouseDetailNewActivity.this, phoneNum.toString(), new DialogUitl.chooseModify() {
                @Override
                public void confirm() {
                    callPhone(mobile);
                }

                @Override
                public void cancel() {
                }
            });
        }
    }

    public void callPhone(String mobile) {
        // ACTION_CALL starts the call without the dialer's own confirmation and needs CALL_PHONE;
        // the dialog shown before it is the only prompt.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mobile));
        startActivity(intent);
    }


    /**
     * 申请权限的回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request codes match the requesters: 101 for storage from checkPicPermission, 123 for
        // calls from CheckCallPermisson. Any other code goes to super.
        switch (requestCode) {
            case 101:
                // The length check is needed because an empty result array would pass
                // isAllGranted.
                if (grantResults.length > 0 && isAllGranted(permissions, grantResults)) {
                    if (isHxt) {
                        VideoPictureActivity.forwardVideoPicActivity("1", this);  //户型图
                    } else {
                        VideoPictureActivity.forwardVideoPicActivity("9", this);  //小区图
                    }
                }
                break;
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意权限
                    // The number is read again from mListBean, since the argument to
                    // CheckCallPermisson is not kept; the same 11-character rule applies.
                    String temp = mListBean.getMobile();
                    StringBuilder phoneNum = new StringBuilder();
                    phoneNum.append(temp.substring(0, 3) + "-");
                    phoneNum.append(temp.substring(3, 7) + "-");
                    phoneNum.append(temp.substring(7, 11));
                    DialogUitl.showCancelConfirm(AgentHouseDetailNewActivity.this, phoneNum.toString(), new DialogUitl.chooseModify() {
                        @Override
                        public void confirm() {
                            callPhone(temp);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                } else {//拒绝访问权限
                    // A denied call permission only shows a warning toast.
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "打电话权限被禁止无法使用打电话");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private boolean isAllGranted(String[] permissions, int[] grantResults) {
        // Stops at the first denied permission, shows a tip for it and returns false. An empty
        // array returns true.
        boolean flag = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                showTip(permissions[i]);
                return flag;
            }
        }
        flag = true;
        return flag;
    }

    private void showTip(String permission) {
        // Only the two storage permissions produce a toast; any other denied permission is silent.
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                ToastUtil.show(this, ToastUtil.WARDING_TOAST, getString(R.string.storage_permission_refused));
                break;

            default:
                break;
        }
    }

    /**
     * 预览图片
     */
    private void ViewPicture(List<String> pics, int pos) {
        // Opens the full-screen preview on the given list, starting at index pos.
        PhotoPreviewIntent intent = new PhotoPreviewIntent(this);
        intent.setPhotoPaths(pics);
        intent.setCurrentItem(pos);
        startActivity(intent);
    }

    public static void forwardAgentHouseDetailNewActivity(Context context, String videoId) {
        // Builds the nested "bundle" extra that main reads the videoId from.
        Intent intent = new Intent(context, AgentHouseDetailNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("videoId", videoId);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }
}
