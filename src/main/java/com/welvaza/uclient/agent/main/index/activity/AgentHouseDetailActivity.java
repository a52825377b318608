/*
 * Shows one house listing with its residential area data, and lets the viewer adjust the price,
 * contact the publisher, cancel agency, or fill in empty area fields and pictures. Every network
 * reply comes back as a Message to the static MyHandle, and its what code picks the next step: 11
 * loads house and area together, 1 reloads the area, and 3 to 7 drive submission. Submitting runs
 * a fixed chain: the form image first when one was picked, then area pictures one at a time, then
 * postAreaInfo. The chain's state lives in shared fields that tv_submit resets before each run.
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
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dyhdyh.support.countdowntimer.CountDownTimerSupport;
import com.dyhdyh.support.countdowntimer.OnCountDownTimerListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.adapter.TagAdapter;
import com.welvaza.uclient.agent.main.index.adpter.AquarterAgentDetailAdapter;
import com.welvaza.uclient.agent.main.index.bean.AgentHouseAndAreaDetailBean;
import com.welvaza.uclient.agent.main.index.bean.AgentHouseDetailBean;
import com.welvaza.uclient.agent.main.index.bean.HxtOrAquarterOssBean;
import com.welvaza.uclient.agent.main.index.bean.UploadSuccessBean;
import com.welvaza.uclient.agent.main.message.activity.AgentChatActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.bean.AreaDetailBean;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.client.main.me.bean.MyHouseListBean;
import com.welvaza.uclient.client.main.me.bean.TjBean;
import com.welvaza.uclient.event.AgentStoreEvent;
import com.welvaza.uclient.fragment.HouseDetailShareFragment;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.RoundRectLayout;
import com.welvaza.uclient.util.SMRZDialog;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.wj.base.intent.PhotoPreviewIntent;
import com.wj.base.preview.PhotoPagerAdapter;
import com.wj.base.preview.ViewPagerFixed;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AgentHouseDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Countdown length in milliseconds, 60 * 1000 = 60000. main pairs it with a 1000 ms interval,
     * so the timer ticks about once a second for a minute.
     */
    private int MAX_TIME = 60 * 1000;

    private TextView mTvViewNum;
    private ViewPagerFixed mViewPager;
    private PhotoPagerAdapter mPagerAdapter;
    private ImageView mIvCover;
    private ImageView mIvHxt;
    /**
     * Area id taken from the house bean in setData. searchAreaDetail returns early while it is
     * empty, and postAreaInfo sends it as the area key.
     */
    private String aid = "";
    /**
     * Local paths of area pictures picked in this session. A non-empty list makes submit request
     * upload config through getBucket, and ossUpload reads the file at each index.
     */
    private List<String> aquartPathsExam = new ArrayList<>();
    /**
     * Area pictures as returned by the server, split from a comma string in setAreaValue. The
     * handler checks its size to decide whether the no-data image stays hidden.
     */
    private List<String> aquartetImgs = new ArrayList<>();
    private TextView mPreView;
    private int currentItem = 0;
    private RecyclerView mRcAquarterImgs;
    /**
     * Local path of the picked form image. Only index 0 is used, and a non-empty list makes submit
     * start with getHxtBucket.
     */
    private List<String> hxtPathsExam = new ArrayList<>();
    private ImageView mIvAquarterNoData;
    private TextView mTvEdit;
    private ImageView mIvShangChuang;
    /**
     * URL or local path of the form image shown in mIvHxt. An empty value makes the iv_hxt click
     * do nothing.
     */
    private String hxtUrl = "";
    private AquarterAgentDetailAdapter aquarterDetailAdapter;
    /**
     * True while edit mode is on. It is passed to setAreaValue so an area reply keeps the picture
     * list visible during editing.
     */
    private boolean isEdit = false;
    private EditText mEtJfnd;
    private EditText mEtCqnx;
    private EditText mEtWyf;
    private EditText mEtTcw;
    private EditText mEtWygs;
    private EditText mEtKfs;
    private TextView mTvSubmit;
    private TextView mTvCancel;
    private TextView mTvDanjia;
    private TextView mTvArea;
    private TextView mTvGpData;
    /**
     * Area data from the last reply. Null means there is no area record, so needEdit opens all six
     * fields and postAreaInfo treats every field as unfilled.
     */
    private AreaDetailBean.DataBean areaBean;
    private RoundRectLayout mRlImages, mRlVideo;
    private TextView mTitle;
    /**
     * Chooses which target a picker result belongs to: true for the form image (picker mode "1"),
     * false for area pictures (mode "9"). It must be set before checkPicPermission, because
     * onActivityResult and the permission callback read it later.
     */
    private boolean isHxt = false;
    private TextView mTvQxdl;
    private TextView mTvDanjiaTitle;
    /**
     * House bean from the latest reply. Clicks that need it (play, share, chat, phone) do nothing
     * while it is null.
     */
    private VideoBean.DataBean.ListBean mListBean;
    /**
     * Price entered in the adjust dialog. It is kept until message 4 confirms it, so the handler
     * can write it into mListBean and the labels.
     */
    public String mPrice;
    private SMRZDialog SMRZDialog;
    private RecyclerView mRcTags;
    private CountDownTimerSupport mTimer;
    /**
     * Created during construction on the main thread, so server replies and the OSS failure
     * messages are handled on the main looper.
     */
    private Handler mHandle = new MyHandle(this);
    private ScrollView scrollView;
    private TextView mTvRoomTypeTitle;
    private LinearLayout mLlRoomType;
    private TextView mTvAreaTitle;
    private View mVeLine;
    private TextView mTvHouseName;
    private TextView mTvPriceTitle;
    private TextView mTvRoomType;
    private TextView mTvDistance;
    private TextView mTvContent;
    /**
     * Number kept across the CALL_PHONE permission request, so onRequestPermissionsResult can
     * format and dial it.
     */
    private String phoneNum;
    private TextView mTvPrice;
    private TagAdapter tagAdapter; //标签适配器
    private List<String> mTagsList = new ArrayList<>();// 标签的List
    private TextView mTvAgentDetailEdit;
    /**
     * Object keys of form images that reached OSS. uploadHxt sends index 0.
     */
    private ArrayList<String> mUploadHxtList = new ArrayList<>();
    /**
     * Object keys of area pictures that finished uploading, in upload order. postAreaInfo joins
     * them with commas.
     */
    private ArrayList<String> mUploadAquarterPicList = new ArrayList<>();
    /**
     * Upload config for area pictures from message 5: bucket, keys, endpoint and the key pair used
     * to build the OSS client.
     */
    private HxtOrAquarterOssBean ossBean;
    /**
     * Upload config for the form image from message 6, with the same content as ossBean.
     */
    private HxtOrAquarterOssBean ossHxtBean;
    /**
     * Image URLs for the pager. setData replaces the list for picture listings, and
     * updateActionBarTitle and the photo tap listener read it.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Comma-joined keys built by postAreaInfo. It keeps its content between submits, so it must be
     * emptied before each one.
     */
    StringBuffer uploadPaths = new StringBuffer();
    /**
     * Index of the next area picture to upload. It advances only in a success callback, so uploads
     * run one after another.
     */
    private int uploadPicPosition = 0;
    private LinearLayout mLlOtherPublish;
    private TextView mTvHouseNameDistance;
    /**
     * Listing id read from the launching intent. Every request on this screen is keyed by it.
     */
    private String videoId = "";
    /**
     * Share sheet kept so it can be shown again with fresh arguments.
     */
    private HouseDetailShareFragment mShareFragment;
    /**
     * Elapsed time written by the countdown ticks.
     */
    private int TIME = 0;

    /**
     * Binds views, wires clicks and adapters, then requests the house and area details. The pager
     * adapter is created before initEvent, because initEvent registers its tap listener on
     * mPagerAdapter. updateActionBarTitle runs after paths exists so it can read the list's size.
     * The six area fields start disabled and only needEdit opens them. The timer is created only
     * when none exists.
     */
    @Override
    protected void main() {

        super.main();

        //初始化控件
        mTitle = findViewById(R.id.tv_title);
        mVeLine = findViewById(R.id.ve_line);
        mRcTags = findViewById(R.id.rc_tags);
        mTvHouseName = findViewById(R.id.tv_housename);
        mTvViewNum = findViewById(R.id.tv_views_num);
        mTvPrice = findViewById(R.id.tv_price);
        mTvRoomType = findViewById(R.id.tv_room_type);
        mTvContent = findViewById(R.id.tv_content);
        mTvArea = findViewById(R.id.tv_area);
        mTvAgentDetailEdit = findViewById(R.id.agent_detail_edit);
        mTvAgentDetailEdit.setOnClickListener(this);
        mLlOtherPublish = findViewById(R.id.ll_other_publish);

        mRlImages = findViewById(R.id.rl_images);
        mRlVideo = findViewById(R.id.rl_video);
        mRlImages.setRoundMode(1);
        mRlVideo.setRoundMode(1);
        mPreView = findViewById(R.id.preview_content);
        mIvCover = findViewById(R.id.iv_cover);
        mIvHxt = findViewById(R.id.iv_hxt);
        mIvHxt.setOnClickListener(this);
        mViewPager = findViewById(R.id.vp_photos);

        mVeLine.setVisibility(View.GONE);
        mTvDanjia = findViewById(R.id.tv_danjia);
        mTvGpData = findViewById(R.id.tv_gp_data);
        mTvDistance = findViewById(R.id.tv_distance);
        mTvSubmit = findViewById(R.id.tv_submit);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvEdit = findViewById(R.id.tv_edit);
        mIvShangChuang = findViewById(R.id.iv_shangchuan);
        mTvPriceTitle = findViewById(R.id.tv_price_title);
        mTvRoomTypeTitle = findViewById(R.id.tv_room_type_title);
        mTvQxdl = findViewById(R.id.tv_qxdl);
        mTvDanjiaTitle = findViewById(R.id.tv_danjia_title);
        mTvQxdl.setOnClickListener(this);
        mLlRoomType = findViewById(R.id.ll_room_type);
        mTvAreaTitle = findViewById(R.id.tv_area_title);


        scrollView = findViewById(R.id.sl_scroll);
        mIvAquarterNoData = findViewById(R.id.iv_aquare_no_data);
        LinearLayout llMediaTitle = findViewById(R.id.ll_media_title);
        llMediaTitle.setVisibility(View.GONE);
        findViewById(R.id.iv_shangchuan).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_edit).setOnClickListener(this);
        findViewById(R.id.ll_chat).setOnClickListener(this);
        findViewById(R.id.ll_phone).setOnClickListener(this);
        findViewById(R.id.ll_visitor).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        mEtJfnd = findViewById(R.id.et_jfnd);
        mEtCqnx = findViewById(R.id.et_cqnx);
        mEtWyf = findViewById(R.id.et_wyf);
        mEtTcw = findViewById(R.id.et_tcw);
        mEtWygs = findViewById(R.id.et_wygs);
        mEtKfs = findViewById(R.id.et_kfs);
        mRcAquarterImgs = findViewById(R.id.rl_aquare_imgs);
        mTvHouseNameDistance = findViewById(R.id.tv_housename_distanse);
        mTitle.setText("房源详情");
        findViewById(R.id.rl_left).setOnClickListener(this);
        findViewById(R.id.iv_play).setOnClickListener(this);

        // The extras are nested: forwardAgentHouseDetailActivity puts a Bundle under "bundle"
        // holding "videoId". Without that Bundle, getBundleExtra returns null and this line
        // throws.
        videoId = getIntent().getBundleExtra("bundle").getString("videoId");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRcAquarterImgs.setLayoutManager(manager);
        // The adapter starts on aquartetImgs, which is still empty. setAreaValue and
        // onActivityResult replace its data later.
        aquarterDetailAdapter = new AquarterAgentDetailAdapter(this, aquartetImgs);
        //设置点击事件
        aquarterDetailAdapter.setOnFootClick(new AquarterAgentDetailAdapter.OnClick() {
            @Override
            public void onFootClick() {
                isHxt = false;
                checkPicPermission();

            }

            @Override
            public void onItemClick(List<String> list, int pos) {
                ViewPicture(list, pos);
            }

            @Override
            public void onDelete(int position) {
                aquarterDetailAdapter.grapNotifity(position);
            }
        });

        mRcAquarterImgs.setAdapter(aquarterDetailAdapter);

        //标签
        mRcTags.setLayoutManager(new GridLayoutManager(this, 4));
        tagAdapter = new TagAdapter(this, mTagsList);
        mRcTags.setAdapter(tagAdapter);

        // Rounded translucent badge behind the page counter. #4d000000 is black with alpha 0x4d,
        // which is 77 of 255.
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#4d000000"));
        gradientDrawable.setCornerRadius(50);
        mPreView.setBackgroundDrawable(gradientDrawable);
        // paths is reset here so the pager adapter and the counter share one list until setData
        // replaces it.
        paths = new ArrayList<>();
        mPreView.setVisibility(View.VISIBLE);
        mPagerAdapter = new PhotoPagerAdapter(this, paths);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(currentItem);
        // Keeps up to five pages on each side of the current one in memory.
        mViewPager.setOffscreenPageLimit(5);
        mEtCqnx.setEnabled(false);
        mEtWyf.setEnabled(false);
        mEtTcw.setEnabled(false);
        mEtWygs.setEnabled(false);
        mEtKfs.setEnabled(false);
        mEtJfnd.setEnabled(false);
        // Called once while paths is empty, so the counter gets arguments 1 and 0 until setData
        // and scrolling update it.
        updateActionBarTitle();
        initEvent();
        // Sends the combined house-and-area request. Its reply arrives as message 11.
        initAllData();
        if (mTimer == null) {
            mTimer = new CountDownTimerSupport(MAX_TIME, 1000);
            mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                @Override
                public void onTick(long l) {
                    // Stores MAX_TIME minus the tick value. A tick of 45000 gives TIME = 15000.
                    TIME = (int) (MAX_TIME - l);
                }

                @Override
                public void onFinish() {
                }
            });
            mTimer.start();
        }
    }

    /**
     * Asks for house and area data in one call, keyed by videoId with requiredContributionStatus
     * set to "1". Case 11 of the handler fills both parts from the reply.
     */
    private void initAllData() {

        //获取聚合的详情
        HashMap<String, String> param = new HashMap<>();
        param.put("videoId", videoId);
        param.put("requiredContributionStatus", "1");
        OkHttpUtil.doPost(this, HttpUrls.HOUSE_DETAIL_WIDTH_AREA.getUrl(),
                param, AgentHouseAndAreaDetailBean.class, mHandle, 11);
    }

    /**
     * Entry point for other screens. The id is wrapped in a Bundle under the "bundle" extra, which
     * matches how main reads it back.
     */
    public static void forwardAgentHouseDetailActivity(Context context, String videoId) {
        Intent intent = new Intent(context, AgentHouseDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("videoId", videoId);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Dispatches every registered click by view id. Edit shows the submit, cancel and upload
     * controls and the picture delete marks. Cancel and submit hide those controls again and lock
     * the fields through cancelNeedEdit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                onBackPressed();
                break;
            case R.id.tv_edit:
                isEdit = true;
                mTvSubmit.setVisibility(View.VISIBLE);
                aquarterDetailAdapter.isShowDel = true;
                aquarterDetailAdapter.isFootViewVisible(true);
                mTvEdit.setVisibility(View.GONE);
                mTvCancel.setVisibility(View.VISIBLE);
                mIvShangChuang.setVisibility(View.VISIBLE);
                mRcAquarterImgs.setVisibility(View.VISIBLE);
                // Opens only the fields that the area record leaves empty; needEdit makes that
                // choice.
                needEdit();
                break;
            case R.id.tv_cancel:
                isEdit = false;
                mEtCqnx.setEnabled(false);
                mEtWyf.setEnabled(false);
                mEtTcw.setEnabled(false);
                mEtWygs.setEnabled(false);
                mEtKfs.setEnabled(false);
                mIvShangChuang.setVisibility(View.GONE);
                aquarterDetailAdapter.isShowDel = false;
                aquarterDetailAdapter.isFootViewVisible(false);
                mTvCancel.setVisibility(View.GONE);
                mTvSubmit.setVisibility(View.GONE);
                mTvEdit.setVisibility(View.VISIBLE);
                cancelNeedEdit();
                // Discards the user's edits by reloading the area. The reply in message 1 rewrites
                // the fields with isEdit now false.
                searchAreaDetail();
                break;
            case R.id.tv_submit:
                isEdit = false;
                mEtCqnx.setEnabled(false);
                mEtWyf.setEnabled(false);
                mEtTcw.setEnabled(false);
                mEtWygs.setEnabled(false);
                mEtKfs.setEnabled(false);
                aquarterDetailAdapter.isShowDel = false;
                aquarterDetailAdapter.isFootViewVisible(false);
                mTvSubmit.setVisibility(View.GONE);
                mTvCancel.setVisibility(View.GONE);
                mIvShangChuang.setVisibility(View.GONE);
                mTvEdit.setVisibility(View.VISIBLE);
                cancelNeedEdit();
                // Cleared before every submit because postAreaInfo appends the uploaded keys to
                // this shared buffer, and each upload adds its key to these lists and counter.
                // Without it, a second submit would send the first batch's keys again.
                uploadPaths.delete(0, uploadPaths.length());
                mUploadHxtList.clear();
                mUploadAquarterPicList.clear();
                uploadPicPosition = 0;
                // Chooses the first step of the upload chain. With no new pictures, the area info
                // goes straight out. With only area pictures, the chain starts at getBucket. With
                // a form image, it starts at getHxtBucket, and message 7 later continues to the
                // area pictures.
                if (hxtPathsExam.size() == 0) {
                    if (aquartPathsExam.size() == 0) {
                        postAreaInfo();
                    } else {
                        getBucket();
                    }
                } else {
                    getHxtBucket();
                }
                break;
            case R.id.iv_shangchuan:
                //先跳转上传房型图的activity,获取地址之后在处理
                isHxt = true;
                checkPicPermission();
                break;
            case R.id.agent_detail_edit:

                cancelNeedEdit();
                // Opens the price dialog seeded with the house id, price and type. The callback
                // keeps the new price in mPrice and posts it. Message 4 updates the screen only
                // after the server accepts it.
                DialogUitl.showDialogTj(AgentHouseDetailActivity.this, new MyHouseListBean.DataBean.ListBean(mListBean.getHouseId(), mListBean.getPrice(), mListBean.getType()), (id, price) -> {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("houseId", id);
                    param.put("price", price);
                    mPrice = price;
                    OkHttpUtil.doPost(AgentHouseDetailActivity.this, HttpUrls.HOUSEVIDEO_ADJUSTPRICE.getUrl(), param, TjBean.class, mHandle, 4);
                });

                break;
            case R.id.tv_qxdl:
                cancelNeedEdit();
                // Cancelling agency runs only after the confirm button is pressed. The reply
                // arrives as message 8.
                DialogUitl.showCancelConfirm(this, "是否确定取消代理?", new DialogUitl.chooseModify() {
                    @Override
                    public void confirm() {
                        cancelContact();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
            case R.id.iv_play:
                if (mListBean == null) break;
                // Plays only when a transcoded video URL exists.
                if (mListBean.getVideoTranscodeUrl() != null)
                    DialogUitl.playurl(this, mListBean.getVideoTranscodeUrl());
                break;
            case R.id.iv_hxt:
                // With no form image there is nothing to preview.
                if ("".equals(hxtUrl)) {
                    return;
                }
                List<String> urls = new ArrayList<>();
                urls.add(hxtUrl);
                ViewPicture(urls, 0);
                break;
            case R.id.iv_share:
                if (mListBean == null) break;
                // An existing sheet that is not attached is reused with new arguments. Otherwise a
                // fresh sheet is built with an action listener. Both paths pass the house bean
                // with tag type "3".
                if (mShareFragment != null && !mShareFragment.isAdded()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoBean", mListBean);
                    bundle.putString("tagtype", "3");
                    mShareFragment.setArguments(bundle);
                    mShareFragment.show(AgentHouseDetailActivity.this.getSupportFragmentManager(), "AgentHouseDetailActivity");
                    return;
                }
                mShareFragment = new HouseDetailShareFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoBean", mListBean);
                bundle.putString("tagtype", "3");
                mShareFragment.setArguments(bundle);
                // The sheet's action callback shows a toast and closes this screen.
                mShareFragment.setActionListener(() -> {

                    ToastUtil.show(this, ToastUtil.NORMAL_TOAST_WITHOUTICON, "删除成功");
                    onBackPressed();

                });
                mShareFragment.show(AgentHouseDetailActivity.this.getSupportFragmentManager(), "AgentHouseDetailActivity");
                break;
            case R.id.ll_visitor:

                VisitorActivity.forwardVistorActivity(this, videoId);
                break;
            case R.id.ll_chat:
                if (mListBean == null) break;
                // Starts a one-to-one chat with the publisher's IM user id and nickname, passing
                // along the value stored under getWxNum.
                ChatInfo info = new ChatInfo();
                info.setType(TIMConversationType.C2C);
                info.setToUserid(mListBean.getImUserId());
                info.setChatName(mListBean.getNickname());
                info.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
                Intent intent1 = new Intent(this, AgentChatActivity.class);
                intent1.putExtra("chatInfo", info);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                break;
            case R.id.ll_phone:
                if (mListBean == null) break;
                CheckCallPermisson(mListBean.getMobile());
                break;
            default:
                break;
        }
    }

    /**
     * Fills the listing part of the screen from one house bean; a null bean is ignored. Comma
     * strings are split through Arrays.asList, which gives fixed-size lists, so tags "a,b,c"
     * become three entries. Another user's listing shows the contact bar, and the viewer's own
     * listing shows the price edit button.
     */
    public void setData(VideoBean.DataBean.ListBean videoBean) {
        if (videoBean != null) {
            aid = videoBean.getAid();
            if (videoBean.getTags() != null) {
                mTagsList = Arrays.asList(videoBean.getTags().split(","));
                tagAdapter.setData(mTagsList);
            }
            // equals is called on the bean's user id, so the bean must carry one.
            if (!videoBean.getUserId().equals(SharedPreferencesUtil.getInstance().getUserid())) {
                mLlOtherPublish.setVisibility(View.VISIBLE);
                mTvAgentDetailEdit.setVisibility(View.GONE);

            } else {
                mLlOtherPublish.setVisibility(View.GONE);
                mTvAgentDetailEdit.setVisibility(View.VISIBLE);
            }
            mTvHouseName.setText(videoBean.getHouseName() + videoBean.getHouseNumber());
            mTvViewNum.setText(videoBean.getHot());
            // Video listings show the cover image. Other media types show the picture pager, and
            // the split images replace paths, so the counter and tap preview use them.
            if ("video".equals(videoBean.getMediaType())) {
                mRlVideo.setVisibility(View.VISIBLE);
                mRlImages.setVisibility(View.GONE);
                ImgLoader.display(videoBean.getCoverUrl(), mIvCover);
            } else {

                mRlVideo.setVisibility(View.GONE);
                mRlImages.setVisibility(View.VISIBLE);
                paths = Arrays.asList(videoBean.getImages().split(","));
                mPagerAdapter.setData(paths);
            }
            if ("".equals(videoBean.getContent())) {
                mTvContent.setVisibility(View.GONE);
            } else {
                mTvContent.setText(videoBean.getContent());
                mTvContent.setVisibility(View.VISIBLE);
            }
            // The cancel-agency button appears for client "user" only when agentId is not "0". For
            // any other client it is hidden.
            if ("user".equals(videoBean.getClient())) {
                if ("0".equals(videoBean.getAgentId())) {
                    if (mTvQxdl.getVisibility() == View.VISIBLE) {
                        mTvQxdl.setVisibility(View.GONE);
                    }
                } else {
                    if (mTvQxdl.getVisibility() == View.GONE) {
                        mTvQxdl.setVisibility(View.VISIBLE);
                    }
                }

            } else if (mTvQxdl.getVisibility() == View.VISIBLE) {
                mTvQxdl.setVisibility(View.GONE);
            }
            mTvGpData.setText(videoBean.getAddTime());
            mTvHouseNameDistance.setText(videoBean.getHouseName());
            hxtUrl = videoBean.getFormImage();
            // Without a form image, a placeholder background is shown instead of a loaded picture.
            if (hxtUrl == null || "".equals(hxtUrl)) {
                mIvHxt.setBackgroundResource(R.mipmap.zwtp);
            } else {
                ImgLoader.display(hxtUrl, mIvHxt);
            }

            // Sale listings show total price, layout, area and unit price; room 3, halls 2 and
            // bath 1 give "3室2厅1卫". Other types show a monthly rent and hide the unit price.
            // getType must be non-null.
            if (videoBean.getType().equals("sale")) {
                mTvPriceTitle.setText("售价");
                mTvPrice.setText(videoBean.getPrice() + "万");

                mTvRoomType.setText(videoBean.getRoom() + "室" + videoBean.getRoomHalls() + "厅" + videoBean.getRoomBath() + "卫");
                mTvRoomTypeTitle.setText("户型");
                mTvAreaTitle.setText("面积");
                mTvArea.setText(videoBean.getArea() + "m²");

                mTvDanjia.setVisibility(View.VISIBLE);
                mTvDanjiaTitle.setVisibility(View.VISIBLE);
                mTvDanjia.setText(videoBean.getUnitPrice() + "元/㎡");


            } else {


                mTvDanjia.setVisibility(View.GONE);
                mTvDanjiaTitle.setVisibility(View.GONE);
                mTvPrice.setText(videoBean.getPrice() + "元/月");

                mTvArea.setText(videoBean.getArea() + "m²");
                mTvPriceTitle.setText("租金");
                mTvAreaTitle.setText("面积");

                // For rentals, the layout row depends on cate. "whole" shows rooms, halls and
                // baths, "part" shows the bedroom kind, and any other value leaves the row as it
                // was.
                if ("whole".equals(videoBean.getCate())) {
                    mTvRoomTypeTitle.setText("户型");
                    mTvRoomType.setText(videoBean.getRoom() + "室" + videoBean.getRoomHalls() + "厅" + videoBean.getRoomBath() + "卫");
                } else if ("part".equals(videoBean.getCate())) {
                    mTvRoomTypeTitle.setText("卧室类型");
                    mTvRoomType.setText("master".equals(videoBean.getBedroom()) ? "主卧" : "次卧");
                }
            }
        }
    }

    /**
     * Counter text comes from a format resource given the 1-based page and the total. On the
     * second of four images, the arguments are 2 and 4.
     */
    public void updateActionBarTitle() {
        mPreView.setText(getString(
                R.string.preview_image_index,
                mViewPager.getCurrentItem() + 1,
                paths.size()
        ));
    }

    private void initEvent() {
        // Refreshing on every scroll step keeps the counter in step while the user swipes.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                updateActionBarTitle();
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //点击查看全屏
        mPagerAdapter.setPhotoViewClickListener(new PhotoPagerAdapter.PhotoViewClickListener() {
            @Override
            public void OnPhotoTapListener(int i) {
                // Reads the field at tap time, so the preview shows the list that setData put in
                // place.
                ViewPicture(paths, i);
            }
        });


    }

    /**
     * Reloads only the area and is skipped while aid is empty. Its reply is message 1.
     */
    public void searchAreaDetail() {
        //获取小区详情
        if ("".equals(aid) || aid == null) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("id", aid);
        OkHttpUtil.doPost(this, HttpUrls.AREA_DETAIL.getUrl(),
                param, AreaDetailBean.class, mHandle, 1);
    }

    /**
     * Writes area data into the picture list and the six fields. With null data, every field gets
     * the no-data hint and the list is hidden. isEdit1 decides whether an empty picture list stays
     * visible, so the picker footer can still be reached while editing.
     */
    public void setAreaValue(AreaDetailBean.DataBean data, boolean isEdit1) {
        if (data == null) {
            mEtJfnd.setHint(getString(R.string.area_no_data));
            mEtTcw.setHint(getString(R.string.area_no_data));
            mEtCqnx.setHint(getString(R.string.area_no_data));
            mEtWyf.setHint(getString(R.string.area_no_data));
            mEtWygs.setHint(getString(R.string.area_no_data));
            mEtKfs.setHint(getString(R.string.area_no_data));
            mRcAquarterImgs.setVisibility(View.GONE);
            mIvAquarterNoData.setVisibility(View.VISIBLE);
            return;
        }

        areaBean = data;

        //获取小区图片
        if (!"".equals(data.getImages())) {
            aquartetImgs = Arrays.asList(data.getImages().split(","));
            if (aquartetImgs.size() == 0) {
                if (isEdit1) {
                    mRcAquarterImgs.setVisibility(View.VISIBLE);
                    mIvAquarterNoData.setVisibility(View.VISIBLE);
                } else {
                    mRcAquarterImgs.setVisibility(View.GONE);
                    mIvAquarterNoData.setVisibility(View.VISIBLE);
                }

            } else {
                mRcAquarterImgs.setVisibility(View.VISIBLE);
                aquarterDetailAdapter.isFootViewVisible(false);
                mIvAquarterNoData.setVisibility(View.GONE);
                aquarterDetailAdapter.setData(aquartetImgs);
            }

        } else {
            if (isEdit1) {
                mRcAquarterImgs.setVisibility(View.VISIBLE);
                aquarterDetailAdapter.isFootViewVisible(false);
                mIvAquarterNoData.setVisibility(View.VISIBLE);
            } else {
                mRcAquarterImgs.setVisibility(View.GONE);
                mIvAquarterNoData.setVisibility(View.VISIBLE);
            }

        }

        // Empty values get the hint rather than text. Parking space is skipped when null, which
        // leaves that field as it was.
        if (TextUtils.isEmpty(data.getBuildTime())) {
            mEtJfnd.setHint(getString(R.string.area_no_data));
        } else {
            mEtJfnd.setText(data.getBuildTime());
        }

        if (data.getParkingSpace() != null) {
            if ("".equals(data.getParkingSpace())) {
                mEtTcw.setHint(getString(R.string.area_no_data));
            } else {
                mEtTcw.setText(data.getParkingSpace());
            }
        }

        if ("".equals(data.getPropertyYears())) {
            mEtCqnx.setHint(getString(R.string.area_no_data));
        } else {
            mEtCqnx.setText(data.getPropertyYears());
        }

        if ("".equals(data.getPropertyFee())) {
            mEtWyf.setHint(getString(R.string.area_no_data));
        } else {
            mEtWyf.setText(data.getPropertyFee());
        }
        if ("".equals(data.getPropertyCompany())) {
            mEtWygs.setHint(getString(R.string.area_no_data));
        } else {
            mEtWygs.setText(data.getPropertyCompany());
        }

        if ("".equals(data.getDeveloper())) {
            mEtKfs.setHint(getString(R.string.area_no_data));
        } else {
            mEtKfs.setText(data.getDeveloper());
        }

    }

    /**
     * Opens the full-screen preview on the given list at the given index.
     */
    private void ViewPicture(List<String> url, int position) {

        PhotoPreviewIntent intent = new PhotoPreviewIntent(this);
        intent.setPhotoPaths(url);
        intent.setCurrentItem(position);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //拨打电话
    public void CheckCallPermisson(String mobile) {
        // Formats the number 3-4-4 for the confirm dialog, which needs at least 11 characters:
        // 12345678901 becomes 123-4567-8901. On Android 6 and up without CALL_PHONE, it requests
        // the permission with code 123, and dialing continues in onRequestPermissionsResult.
        // Otherwise the dialog appears now.
        phoneNum = mobile;

        final StringBuilder sb = new StringBuilder();
        sb.append(mobile.substring(0, 3) + "-");
        sb.append(mobile.substring(3, 7) + "-");
        sb.append(mobile.substring(7, 11));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int callPhone = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
            if (callPhone != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[1];
                permissions[0] = Manifest.permission.CALL_PHONE;
                ActivityCompat.requestPermissions(this, permissions, 123);
            } else {
                DialogUitl.showCancelConfirm(this, sb.toString(), new DialogUitl.chooseModify() {
                    @Override
                    public void confirm() {
                        callPhone(mobile);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        } else {
            DialogUitl.showCancelConfirm(this, sb.toString(), new DialogUitl.chooseModify() {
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

    /**
     * Dials directly with ACTION_CALL, which needs CALL_PHONE. Both callers reach this only once
     * the permission is held, or on versions below Android 6.
     */
    public void callPhone(String mobile) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mobile));
        startActivity(intent);
    }

    /**
     * Code 123 is the call request from CheckCallPermisson, and code 101 is the storage request
     * from checkPicPermission. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 123: {
                // Only one permission was requested under code 123, so the first result decides.
                // An interrupted request gives an empty grantResults and counts as refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String p1 = phoneNum.substring(0, 3) + "-";
                    String p2 = phoneNum.substring(3, 7) + "-";
                    String p3 = phoneNum.substring(7, 11);
                    DialogUitl.showCancelConfirm(this, p1 + p2 + p3, new DialogUitl.chooseModify() {
                        @Override
                        public void confirm() {
                            callPhone(phoneNum);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                } else {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "打电话权限被禁止无法使用打电话");
                }
                break;
            }
            //存储权限全部同意后 跳转到图片选择界面
            case 101:
                // The picker opens only if every storage permission was granted. Otherwise
                // isAllGranted has already shown a tip, and nothing opens.
                if (grantResults.length > 0 && isAllGranted(permissions, grantResults)) {
                    if (isHxt) {
                        VideoPictureActivity.forwardVideoPicActivity("1", this);
                    } else {
                        VideoPictureActivity.forwardVideoPicActivity("9", this);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Reloads only the house part; its reply is message 2. It is called after a result with
     * request code 1.
     */
    private void initdata() {
        HashMap<String, String> param = new HashMap<>();
        param.put("videoId", videoId);
        OkHttpUtil.doPost(this, HttpUrls.HOUSE_VIDEO_DETAIL.getUrl(), param, AgentHouseDetailBean.class, mHandle, 2);
    }

    /**
     * Asks the server to cancel agency for this listing. The reply is message 8.
     */
    private void cancelContact() {
        HashMap<String, String> param = new HashMap<>();
        param.put("videoId", videoId);
        OkHttpUtil.doPost(this, HttpUrls.CANCEL_CONTACT_VIDEO.getAgentUrl(),
                param, UploadSuccessBean.class, mHandle, 8);

    }

    /***
     * 可以编辑的
     */
    public void needEdit() {
        // With no area record, every field opens. Otherwise a field opens only when its stored
        // value is empty, so existing data cannot be edited here. A null parking value leaves that
        // field's state unchanged.
        if (areaBean == null) {
            mEtJfnd.setEnabled(true);
            mEtJfnd.setBackgroundResource(R.drawable.activity_house_detail_input);
            mEtCqnx.setEnabled(true);
            mEtCqnx.setBackgroundResource(R.drawable.activity_house_detail_input);
            mEtWyf.setEnabled(true);
            mEtWyf.setBackgroundResource(R.drawable.activity_house_detail_input);
            mEtTcw.setEnabled(true);
            mEtTcw.setBackgroundResource(R.drawable.activity_house_detail_input);
            mEtWygs.setEnabled(true);
            mEtWygs.setBackgroundResource(R.drawable.activity_house_detail_input);
            mEtKfs.setEnabled(true);
            mEtKfs.setBackgroundResource(R.drawable.activity_house_detail_input);
            return;
        }
        if ("".equals(areaBean.getBuildTime())) {
            mEtJfnd.setEnabled(true);
            mEtJfnd.setBackgroundResource(R.drawable.activity_house_detail_input);
        } else {
            mEtJfnd.setEnabled(false);
        }
        if ("".equals(areaBean.getPropertyYears())) {
            mEtCqnx.setEnabled(true);
            mEtCqnx.setBackgroundResource(R.drawable.activity_house_detail_input);
        } else {
            mEtCqnx.setEnabled(false);
        }
        if ("".equals(areaBean.getPropertyFee())) {
            mEtWyf.setEnabled(true);
            mEtWyf.setBackgroundResource(R.drawable.activity_house_detail_input);
        } else {
            mEtWyf.setEnabled(false);
        }
        if (areaBean.getParkingSpace() != null) {
            if ("".equals(areaBean.getParkingSpace())) {
                mEtTcw.setEnabled(true);
                mEtTcw.setBackgroundResource(R.drawable.activity_house_detail_input);
            } else {
                mEtTcw.setEnabled(false);
            }
        }
        if ("".equals(areaBean.getPropertyCompany())) {
            mEtWygs.setEnabled(true);
            mEtWygs.setBackgroundResource(R.drawable.activity_house_detail_input);
        } else {
            mEtWygs.setEnabled(false);
        }
        if ("".equals(areaBean.getDeveloper())) {
            mEtKfs.setEnabled(true);
            mEtKfs.setBackgroundResource(R.drawable.activity_house_detail_input);
        } else {
            mEtKfs.setEnabled(false);
        }
    }

    /***
     * 不可编辑
     */
    public void cancelNeedEdit() {
        // Locks all six fields and removes their input background, undoing needEdit.
        mEtJfnd.setEnabled(false);
        mEtTcw.setEnabled(false);
        mEtCqnx.setEnabled(false);
        mEtWyf.setEnabled(false);
        mEtWygs.setEnabled(false);
        mEtKfs.setEnabled(false);
        mEtJfnd.setBackground(null);
        mEtTcw.setBackground(null);
        mEtCqnx.setBackground(null);
        mEtWyf.setBackground(null);
        mEtWygs.setBackground(null);
        mEtKfs.setBackground(null);
    }

    /**
     * Storage permission gate for the picker. On Android 6 and up, both read and write must be
     * granted. If either is missing, both are requested with code 101, and the picker opens from
     * onRequestPermissionsResult instead. isHxt picks mode "1" for the form image or "9" for area
     * pictures.
     */
    public void checkPicPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int callPhone = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
            int callPhone1 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (callPhone != PackageManager.PERMISSION_GRANTED || callPhone1 != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 101);

            } else {
                if (isHxt) {
                    VideoPictureActivity.forwardVideoPicActivity("1", this);
                } else {
                    VideoPictureActivity.forwardVideoPicActivity("9", this);
                }
            }
        } else {
            if (isHxt) {
                VideoPictureActivity.forwardVideoPicActivity("1", this);
            } else {
                VideoPictureActivity.forwardVideoPicActivity("9", this);
            }
        }
    }

    /**
     * Stops at the first refused result, shows its tip and returns false. permission and
     * grantResults are read at the same index, so they must be the same length.
     */
    private boolean isAllGranted(String[] permission, int[] grantResults) {

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                //  在必要权限未被同意的情况下 直接返回false
                showTip(permission[i]);
                return false;
            }
        }
        //  所有申请权限结果均为同意时，返回true
        return true;
    }

    /**
     * @param permission 要具体提示的未同意的权限
     *                   功能描述：针对某项未被允许的权限，显示具体的提示
     */
    private void showTip(String permission) {

        // Only the storage permissions have a message; any other refusal gets no toast.
        String alert = null;
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                alert = getString(R.string.storage_permission_refused);
                break;
            default:
                break;
        }

        if (alert != null) ToastUtil.show(this, ToastUtil.WARDING_TOAST, alert);
    }

    /**
     * Acts only when data is present, so backing out with no result intent changes nothing.
     * Request code 0 carries picked images under "imglist", and code 1 triggers a reload of the
     * house.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 0:
                    if (isHxt) {
                        // The old list is cleared, then the field points at the returned list.
                        // Only its first entry becomes the form image, so the returned list must
                        // be non-empty.
                        hxtPathsExam.clear();
                        hxtPathsExam = data.getStringArrayListExtra("imglist");
                        hxtUrl = hxtPathsExam.get(0);
                        ImgLoader.display(hxtPathsExam.get(0), mIvHxt);
                    } else {
                        // The picked area pictures replace what the adapter shows, so the server
                        // pictures leave the list until the area is reloaded.
                        aquartPathsExam.clear();
                        aquartPathsExam = data.getStringArrayListExtra("imglist");
                        mRcAquarterImgs.setVisibility(View.VISIBLE);
                        mIvAquarterNoData.setVisibility(View.GONE);
                        aquarterDetailAdapter.setData(aquartPathsExam);
                    }

                    break;
                case 1:
                    //重新请求房源的数据
                    initdata();
                    break;

            }
        }
    }

    /***
     * 上传小区信息
     */
    private void postAreaInfo() {
        // Builds the area submission. A field is sent only when the stored area value is empty and
        // the user typed something, so existing data is never resent. With areaBean null, every
        // non-empty field is sent.
        HashMap<String, String> param = new HashMap<>();
        param.put("aid", aid);
        // 没有小区信息时，所有字段都按未填写处理
        boolean noArea = areaBean == null;
        if ((noArea || TextUtils.isEmpty(areaBean.getBuildTime())) && !"".equals(mEtJfnd.getText().toString())) {
            param.put("buildTime", mEtJfnd.getText().toString());
        }

        if ((noArea || TextUtils.isEmpty(areaBean.getPropertyFee())) && !"".equals(mEtWyf.getText().toString())) {
            param.put("propertyFee", mEtWyf.getText().toString());
        }

        if ((noArea || TextUtils.isEmpty(areaBean.getPropertyYears())) && !"".equals(mEtCqnx.getText().toString())) {
            param.put("propertyYears", mEtCqnx.getText().toString());
        }

        if ((noArea || TextUtils.isEmpty(areaBean.getParkingSpace())) && !"".equals(mEtTcw.getText().toString())) {
            param.put("parkingSpace", mEtTcw.getText().toString());
        }

        if ((noArea || TextUtils.isEmpty(areaBean.getPropertyCompany())) && !"".equals(mEtWygs.getText().toString())) {
            param.put("propertyCompany", mEtWygs.getText().toString());
        }

        if ((noArea || TextUtils.isEmpty(areaBean.getDeveloper())) && !"".equals(mEtKfs.getText().toString())) {
            param.put("developer", mEtKfs.getText().toString());
        }

        // Appends the uploaded keys to the shared buffer, which tv_submit empties beforehand. Keys
        // k1 and k2 give "k1,k2". The reply arrives as message 3.
        if (mUploadAquarterPicList.size() > 0) {
            for (int i = 0; i < mUploadAquarterPicList.size(); i++) {
                if (i == 0) {
                    uploadPaths.append(mUploadAquarterPicList.get(i));
                } else {
                    uploadPaths.append("," + mUploadAquarterPicList.get(i));
                }
            }
            param.put("path", uploadPaths.toString());
        }

        param.put("videoId", videoId);

        OkHttpUtil.doPost(this, HttpUrls.AEAR_TRIBUTION_AREA_INF.getUrl(),
                param, UploadSuccessBean.class, mHandle, 3);

    }

    /***
     * md5加密
     */
    public static String md5(String info) {

        // Returns the 32-character lowercase hex MD5 of the string, or "" for null or empty input.
        // Each byte is masked with 0xFF so negative bytes become 0 to 255. Single-digit results
        // get a leading zero: byte 10 gives "0a", and byte -1 gives "ff".
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] encryption = md5.digest(info.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte anEncryption : encryption) {
                String hex = Integer.toHexString(0xFF & anEncryption);
                if (hex.length() == 1) {
                    hexString.append("0").append(hex);
                } else {
                    hexString.append(hex);
                }
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";

    }


    /***
     * 获取oss桶信息
     */
    private void getBucket() {
        // Requests upload config for area pictures, signed with the MD5 of the stored token plus a
        // fixed suffix. It asks for as many keys as pictures were picked. The reply is message 5.
        HashMap<String, String> param = new HashMap<>();
        String sing = md5(SharedPreferencesUtil.getInstance().getToken() + "YOUR_SIGN_SALT");
        param.put("sign", sing);
        param.put("size", String.valueOf(aquartPathsExam.size()));
        param.put("videoId", videoId);
        OkHttpUtil.doPost(this, HttpUrls.AQUARTER_IMG_CONFIG.getUrl(),
                param, HxtOrAquarterOssBean.class, mHandle, 5);
    }

    private void getHxtBucket() {
        // Works like getBucket for the form image. The reply is message 6, which starts
        // uploadHxtPic.
        HashMap<String, String> param = new HashMap<>();
        String sing = md5(SharedPreferencesUtil.getInstance().getToken() + "YOUR_SIGN_SALT");
        param.put("sign", sing);
        param.put("size", String.valueOf(hxtPathsExam.size()));
        param.put("videoId", videoId);
        OkHttpUtil.doPost(this, HttpUrls.FORM_IMG_CONFIG.getUrl(),
                param, HxtOrAquarterOssBean.class, mHandle, 6);
    }

    /***
     * 提交户型图地址
     */
    private void uploadHxt() {

        // Reports the uploaded form image key. Message 7 then continues with the area pictures or
        // the area info.
        HashMap<String, String> param = new HashMap<>();
        param.put("path", mUploadHxtList.get(0));
        param.put("videoId", videoId);
        OkHttpUtil.doPost(this, HttpUrls.HOUSE_VIDEO_UPLOADFORMIMAGE.getUrl(),
                param, UploadSuccessBean.class, mHandle, 7);

    }

    /***
     * oss上传照片
     */
    private void ossUpload(int position) {
        // Uploads the area picture at position under the key at the same index of the server's
        // comma-separated path list, so that list must hold at least as many keys as there are
        // pictures. A new client is built from the returned endpoint and key pair on each call. It
        // returns without uploading when no config has arrived.
        String bucketName;
        String accessKeyId;
        String accessKeySecret;
        String endPoint;
        List<String> mSuccessUrl;
        if (ossBean == null) return;
        bucketName = ossBean.getData().getBucketName();
        accessKeyId = ossBean.getData().getAccessKeyId();
        accessKeySecret = ossBean.getData().getAccessKeySecret();
        endPoint = ossBean.getData().getEndPoint();
        mSuccessUrl = Arrays.asList(ossBean.getData().getPath().split(","));
        final PutObjectRequest put = new PutObjectRequest(bucketName, mSuccessUrl.get(position), aquartPathsExam.get(position));
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        OSS mOss = null;
        if (ossBean != null) {
            OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
            mOss = new OSSClient(getApplicationContext(), endPoint, credentialProvider);
        }
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                // Continues the chain. With three pictures, positions 0, 1 and 2 upload in turn.
                // When the counter reaches 3, postAreaInfo sends the keys collected here.
                mUploadAquarterPicList.add(mSuccessUrl.get(uploadPicPosition));
                uploadPicPosition++;
                if (uploadPicPosition < aquartPathsExam.size()) {
                    ossUpload(uploadPicPosition);
                } else {
                    postAreaInfo();
                }

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                // On failure the chain stops here: no later image is uploaded and postAreaInfo is
                // not called. The user is told, and can edit and submit again.
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                // Goes through mHandle, so the failure toast is shown by message 10 on the
                // handler's thread.
                mHandle.sendEmptyMessage(10);
            }
        });

    }

    /**
     * Uploads the single form image under the first server key. On success it records that key and
     * reports it through uploadHxt. On failure the chain stops and message 10 shows the toast.
     */
    private void uploadHxtPic() {
        String bucketName;
        String accessKeyId;
        String accessKeySecret;
        String endPoint;
        List<String> mSuccessUrl;
        if (ossHxtBean == null) return;
        bucketName = ossHxtBean.getData().getBucketName();
        accessKeyId = ossHxtBean.getData().getAccessKeyId();
        accessKeySecret = ossHxtBean.getData().getAccessKeySecret();
        endPoint = ossHxtBean.getData().getEndPoint();
        mSuccessUrl = Arrays.asList(ossHxtBean.getData().getPath().split(","));
        final PutObjectRequest put = new PutObjectRequest(bucketName, mSuccessUrl.get(0), hxtPathsExam.get(0));
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        OSS mOss = null;
        if (ossHxtBean != null) {
            OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
            mOss = new OSSClient(getApplicationContext(), endPoint, credentialProvider);
        }
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                mUploadHxtList.add(mSuccessUrl.get(0));

                uploadHxt();

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                mHandle.sendEmptyMessage(10);
            }
        });

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_house_detail;
    }

    /***
     * handle定义
     */
    private static class MyHandle extends Handler {
        /**
         * Weak reference, so a pending reply does not keep a closed screen alive. Replies that
         * arrive after the screen is collected are dropped.
         */
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            // Every reply code except 10 checks getCode() for "OK" and shows the server message
            // otherwise. Code 10 carries no object.
            super.handleMessage(msg);

            final AgentHouseDetailActivity activity = ((AgentHouseDetailActivity) weakReference.get());
            if (activity == null) {
                return;
            }
            //消息的类型
            switch (msg.what) {
                //获取小区详情
                case 1:
                    if (msg.obj != null) {
                        AreaDetailBean areaDetailBean = (AreaDetailBean) msg.obj;
                        // Area reload: refills the fields and keeps the current edit state.
                        if (areaDetailBean.getCode().equals("OK")) {
                            activity.setAreaValue(areaDetailBean.getData(), activity.isEdit);
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, areaDetailBean.getMesg());
                        }
                    }
                    break;

                //房源详情
                case 2:
                    if (msg.obj != null) {
                        AgentHouseDetailBean houseDetailBean = (AgentHouseDetailBean) msg.obj;
                        if (houseDetailBean.getCode().equals("OK")) {
                            // House-only reload from initdata. A reply with no data part is
                            // ignored.
                            if (houseDetailBean.getData() == null) return;
                            activity.mListBean = houseDetailBean.getData();
                            activity.setData(houseDetailBean.getData());

                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, houseDetailBean.getMesg());
                        }
                    }

                    break;

                //提交小区信息
                case 3:
                    if (msg.obj != null) {
                        UploadSuccessBean bean = (UploadSuccessBean) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            // Success is shown unless the data reads "COMMIT_FAIL". The dialog is
                            // built once and reused, and the edit button is locked the same way as
                            // a pending contribution in case 11.
                            if (TextUtils.isEmpty(bean.getData()) || !bean.getData().equals("COMMIT_FAIL")) {
                                if (activity.SMRZDialog == null) {
                                    activity.SMRZDialog = new SMRZDialog(activity, R.layout.dialog_edit_success, new int[]{R.id.btn_to_vip});
                                    activity.SMRZDialog.setOnCenterItemClickListener((dialog, view) -> {

                                    });
                                }
                                activity.SMRZDialog.show();
                                activity.mTvEdit.setClickable(false); //不可点击
                                activity.mTvEdit.setText("审核中");
                                activity.isEdit = false;
                                activity.aquarterDetailAdapter.notifyDataSetChanged();
                                if (activity.aquartetImgs.size() > 0) {
                                    activity.mIvAquarterNoData.setVisibility(View.GONE);
                                }
                                activity.mTvEdit.setTextColor(Color.parseColor("#999999"));
                                activity.mTvEdit.setBackground(activity.getDrawable(R.drawable.activity_detaitl_tj_unclickable));
                                activity.aquarterDetailAdapter.isFootViewVisible(false);
                            }

                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                        }
                    }

                    break;

                case 4:
                    if (msg.obj != null) {
                        TjBean tjDta = (TjBean) msg.obj;
                        if (tjDta.getCode().equals("OK")) {
                            ToastUtil.show(activity, ToastUtil.NORMAL_TOAST_WITHOUTICON, "调价成功");
                            activity.hideInput();
                            // Applies the confirmed price. For sales, the unit price is recomputed
                            // as price times 10000 over area, rounded: price 120 and area 100 give
                            // 12000.
                            activity.mListBean.setPrice(activity.mPrice);
                            activity.mTvPrice.setText(activity.mPrice + ("sale".equals(activity.mListBean.getType()) ? "万" : "元/月"));
                            if ("sale".equals(activity.mListBean.getType())) {
                                activity.mTvDanjia.setText(Math.round(Double.parseDouble(activity.mPrice) * 10000 / (Double.parseDouble(activity.mListBean.getArea()))) + "元/㎡");
                            }
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, tjDta.getMesg());
                        }

                    }
                    break;

                case 5:
                    if (msg.obj != null) {
                        HxtOrAquarterOssBean ossBean1 = (HxtOrAquarterOssBean) msg.obj;
                        if (ossBean1.getCode().equals("OK")) {
                            // Keeps the config so ossUpload can read it, then starts at
                            // uploadPicPosition, which tv_submit set to 0.
                            activity.ossBean = ossBean1;
                            new OssAgentHxtOrAquarterImgsClass(activity, activity.ossBean).init();
                            activity.ossUpload(activity.uploadPicPosition);

                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, ossBean1.getMesg());
                        }
                    }

                    break;

                case 6:
                    if (msg.obj != null) {
                        HxtOrAquarterOssBean ossBean2 = (HxtOrAquarterOssBean) msg.obj;
                        if (ossBean2.getCode().equals("OK")) {
                            // Keeps the config for uploadHxtPic and starts the form image upload.
                            activity.ossHxtBean = ossBean2;
                            new OssAgentHxtOrAquarterImgsClass(activity, activity.ossHxtBean).init();
                            activity.uploadHxtPic();

                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, ossBean2.getMesg());
                        }

                    }

                    break;


                case 7:
                    if (msg.obj != null) {
                        UploadSuccessBean uploadSuccessBean = (UploadSuccessBean) msg.obj;
                        if (uploadSuccessBean.getCode().equals("OK")) {
                            // After the form image, the chain goes to the area pictures, or
                            // straight to the area info when none were picked.
                            if (activity.aquartPathsExam.size() == 0) {
                                activity.postAreaInfo();
                            } else {
                                activity.getBucket();
                            }

                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, uploadSuccessBean.getMesg());
                        }
                    }

                    break;

                case 8:
                    if (msg.obj != null) {
                        UploadSuccessBean uploadSuccessBean = (UploadSuccessBean) msg.obj;
                        if (uploadSuccessBean.getCode().equals("OK")) {
                            ToastUtil.show(activity, ToastUtil.NORMAL_TOAST_WITHOUTICON, "取消代理成功");
                            // Notifies EventBus subscribers with an AgentStoreEvent, then closes
                            // the screen.
                            EventBus.getDefault().post(new AgentStoreEvent());
                            activity.finish();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, uploadSuccessBean.getMesg());
                        }
                    }
                    break;

                case 11:
                    if (msg.obj != null) {
                        AgentHouseAndAreaDetailBean agentHouseAndAreaDetailBean = (AgentHouseAndAreaDetailBean) msg.obj;
                        if (agentHouseAndAreaDetailBean.getCode().equals("OK")) {
                            if (agentHouseAndAreaDetailBean.getData() == null) return;
                            // Combined load: fills the house and area parts, then locks editing
                            // when the contribution status is "1". The no-data image follows the
                            // server picture count.
                            activity.mListBean = agentHouseAndAreaDetailBean.getData().getHouse();
                            activity.setData(agentHouseAndAreaDetailBean.getData().getHouse());
                            activity.setAreaValue(agentHouseAndAreaDetailBean.getData().getArea(), activity.isEdit);
                            if (agentHouseAndAreaDetailBean.getData().getContributionStatus().equals("1")) {
                                activity.mTvEdit.setClickable(false); //不可点击
                                activity.isEdit = false;
                                activity.mTvEdit.setText("审核中");
                                activity.aquarterDetailAdapter.isFootViewVisible(false);
                                if (activity.aquartetImgs.size() > 0) {
                                    activity.mIvAquarterNoData.setVisibility(View.GONE);
                                } else {
                                    activity.mIvAquarterNoData.setVisibility(View.VISIBLE);
                                }
                                activity.mTvEdit.setTextColor(Color.parseColor("#999999"));
                                activity.mTvEdit.setBackground(activity.getDrawable(R.drawable.activity_detaitl_tj_unclickable));
                            }
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, agentHouseAndAreaDetailBean.getMesg());
                        }
                    }

                    break;

                case 10:
                    // Sent from the OSS failure callbacks in ossUpload and uploadHxtPic.
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;

                default:
                    break;
            }

        }

    }
}
