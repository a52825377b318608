/*
 * Shows one house listing, looked up by the "videoId" extra, with its area details and log list,
 * and lets the user certify the house. main binds the views and posts the detail request. MyHandle
 * receives every network reply and routes it by msg.what. Code 5 fills the house and area sections
 * through setData and setAreaValue, and setData in turn requests the logs, which come back as code
 * 6. The identify button either opens the real-name dialog or posts a certification request,
 * answered as code 1. Scrolling the app bar fades the toolbar background in and out.
 */
package com.welvaza.uclient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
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

import com.welvaza.uclient.R;
import com.welvaza.uclient.adapter.AquarterDetailAdapter;
import com.welvaza.uclient.adapter.HouseLogAdapter;
import com.welvaza.uclient.adapter.TagAdapter;
import com.welvaza.uclient.agent.main.find.bean.BaseData;
import com.welvaza.uclient.agent.main.index.bean.AgentHouseAndAreaDetailBean;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.bean.AreaDetailBean;
import com.welvaza.uclient.bean.HouseLogListBean;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.client.main.me.activity.IdentifyClientAuthticationActivity;
import com.welvaza.uclient.client.main.me.activity.MyIdentifityHouseActivity;
import com.welvaza.uclient.event.IdentifityHouseEvent;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.SMRZDialog;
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

import org.greenrobot.eventbus.EventBus;

//房源详情
public class IdentifityHouseDetailActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    /**
     * Stays null until the detail reply (code 5) arrives; the play button does nothing until then.
     */
    public VideoBean.DataBean.ListBean mListBean;
    /**
     * Public because the static MyHandle sets its adapter when the log reply (code 6) comes in.
     */
    public RecyclerView rvLogs;
    private TextView mTvAquarterName, mTvPrice, mTvPriceTitle, mTvRoomType, mTvArea, mTvDanjia, mTvDanjiaTitle, mTvContent, mTvJfnd, mTvCqnx, mTVWyf, mTvWygs, mTvKfS, mTvTcf, mTvLc, mTvMediaType, mTvHxt, mTvRoomtypeTitle, mTvmjTitle;
    private RelativeLayout mRlMediaType, mRlHxt, mRlImages, mRlVideo;
    private ImageView mIvHxt;
    private LinearLayout llCommunity;
    /**
     * Starting page of the photo pager; it is read only once, when the pager is set up in main.
     */
    private int currentItem = 0;
    /**
     * URL of the floor-plan image. It stays "" until setData runs, so tapping the floor-plan image
     * before the data loads opens no preview.
     */
    private String hxtUrl = "";
    private RecyclerView mRcTags, mRcXqxq;
    private List<String> mTagsList;
    private AquarterDetailAdapter aquarterDetailAdapter;
    /**
     * Swapped for a new list in setAreaValue, which then passes the new list to the adapter.
     */
    private List<String> mAquarterPicList = new ArrayList<>();
    private TagAdapter tagAdapter;
    private TextView mPreView;
    private ImageView mIvCover;
    /**
     * Every request posted from this screen replies to this handler; the request codes in use are
     * 1, 5 and 6.
     */
    private Handler mHandle = new MyHandle(this);
    private PhotoPagerAdapter mPagerAdapter;
    private ViewPagerFixed mViewPager;
    /**
     * Image URLs of the listing. The pager's tap listener reads this field at tap time, so it
     * always previews the list most recently set by setData.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * 实名认证弹框
     */
    private SMRZDialog smrzDialog;

    /**
     * Starts the screen with the id that main and the identify button later read back from the
     * intent.
     */
    public static void forwardHouseDetail(Context context, String videoId) {
        Intent intent = new Intent(context, IdentifityHouseDetailActivity.class);
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }

    /**
     * Binds the views, wires the adapters and listeners, then requests the data. initEvent must
     * run after mPagerAdapter is created, because it attaches a tap listener to it. initAllData
     * comes last, so every view the reply handler touches already exists.
     */
    @Override
    public void main() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appBar_layout);
        appBarLayout.addOnOffsetChangedListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        //房源详情
        llCommunity = (LinearLayout) findViewById(R.id.ll_community);
        rvLogs = (RecyclerView) findViewById(R.id.rv_logs);
        rvLogs.setLayoutManager(new LinearLayoutManager(this));
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvRoomType = (TextView) findViewById(R.id.tv_room_type);
        mTvArea = (TextView) findViewById(R.id.tv_mj);
        mTvAquarterName = (TextView) findViewById(R.id.tv_aquare_name);
        mTvDanjia = (TextView) findViewById(R.id.tv_danjia);
        mTvDanjiaTitle = (TextView) findViewById(R.id.tv_danjia_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        //区域详情
        mTvJfnd = (TextView) findViewById(R.id.tv_jfnd);
        mTvCqnx = (TextView) findViewById(R.id.tv_cqnx);
        mTVWyf = (TextView) findViewById(R.id.tv_wyf);
        mTvWygs = (TextView) findViewById(R.id.tv_wygs);
        mTvKfS = (TextView) findViewById(R.id.tv_kfs);
        mTvTcf = (TextView) findViewById(R.id.tv_tcf);
        mTvLc = (TextView) findViewById(R.id.tv_lc);


        mTvMediaType = (TextView) findViewById(R.id.tv_media_type);
        mTvHxt = (TextView) findViewById(R.id.tv_hxt);
        mIvHxt = (ImageView) findViewById(R.id.iv_hxt_user);
        mTvMediaType.setOnClickListener(this);
        mTvHxt.setOnClickListener(this);
        mIvHxt.setOnClickListener(this);

        //关键字
        mTvPriceTitle = (TextView) findViewById(R.id.tv_price_title);
        mTvRoomtypeTitle = (TextView) findViewById(R.id.tv_room_type_title);
        mTvmjTitle = (TextView) findViewById(R.id.tv_mj_title);
        mRlMediaType = (RelativeLayout) findViewById(R.id.rl_media_type);
        mRlHxt = (RelativeLayout) findViewById(R.id.rl_hxt);
        mRlImages = (RelativeLayout) findViewById(R.id.rl_images);
        mRlVideo = (RelativeLayout) findViewById(R.id.rl_video);
        mPreView = (TextView) findViewById(R.id.preview_content);
        mIvCover = (ImageView) findViewById(R.id.iv_cover);
        mRcTags = (RecyclerView) findViewById(R.id.rc_tags);
        findViewById(R.id.iv_play).setOnClickListener(this);
        //找房客户认证
        findViewById(R.id.tv_identifity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any authentication value other than "0" goes straight to the certification
                // request, which replies with code 1.
                if (SharedPreferencesUtil.getInstance().getAuthentication().equals("0")) {//未认证
                    showSmrzDialog();
                } else {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("videoId", getIntent().getStringExtra("videoId"));
                    OkHttpUtil.doPost(IdentifityHouseDetailActivity.this, HttpUrls.HOUSE_CERTFICATE.getUrl(), hashMap, BaseData.class, mHandle, 1);
                }
            }
        });
        findViewById(R.id.iv_left).setOnClickListener(this);
        // Tags are laid out four per row.
        mRcTags.setLayoutManager(new GridLayoutManager(this, 4));
        tagAdapter = new TagAdapter(this, mTagsList);
        mRcTags.setAdapter(tagAdapter);
        mRcXqxq = (RecyclerView) findViewById(R.id.rc_xqxq);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRcXqxq.setLayoutManager(linearLayoutManager);
        aquarterDetailAdapter = new AquarterDetailAdapter(this, mAquarterPicList);
        aquarterDetailAdapter.setOnClick(new AquarterDetailAdapter.OnClick() {
            @Override
            public void onItemClick(List link, int position) {
                previewPhotos(link, position);
            }
        });
        mRcXqxq.setAdapter(aquarterDetailAdapter);
        // Gives the page-count label a translucent black pill background with a corner radius of
        // 50 pixels.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#4d000000"));
        gradientDrawable.setCornerRadius(50);
        mPreView.setBackgroundDrawable(gradientDrawable);
        mViewPager = (ViewPagerFixed) findViewById(R.id.vp_photos);
        mPreView.setVisibility(View.VISIBLE);
        mPagerAdapter = new PhotoPagerAdapter(this, paths);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(currentItem);
        mViewPager.setOffscreenPageLimit(5);
        initEvent();

        String videoId = getIntent().getStringExtra("videoId");
        initAllData(videoId);

    }

    /**
     * Builds the real-name dialog on first use and reuses the same instance after that. Of the two
     * view ids passed in, only the "to certification" button is handled here; it opens the client
     * authentication screen.
     */
    private void showSmrzDialog() {
        if (smrzDialog == null) {
            smrzDialog = new SMRZDialog(this, R.layout.dialog_smrz, new int[]{R.id.iv_close, R.id.btn_to_smrz});
            smrzDialog.setOnCenterItemClickListener(new SMRZDialog.OnCenterItemClickListener() {
                @Override
                public void OnCenterItemClick(SMRZDialog dialog, View view) {
                    switch (view.getId()) {
                        case R.id.btn_to_smrz:
                            //去认证
                            IdentifyClientAuthticationActivity.forwardIndentifyAuthenticationActivity(IdentifityHouseDetailActivity.this);
                            break;
                    }
                }
            });
        }
        smrzDialog.show();
    }

    /**
     * Asks for the house's log list. The reply arrives as code 6 and replaces the log
     * RecyclerView's adapter.
     */
    private void getHouseLogs(String houseId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("houseId", houseId);
        OkHttpUtil.doPost(this, HttpUrls.HOUSE_LOG_LIST.getUrl(), hashMap, HouseLogListBean.class, mHandle, 6);
    }

    /**
     * Holds the activity through a WeakReference so that pending replies don't keep it alive.
     * Every branch looks at msg.obj or the activity it gets from that reference. Replies whose
     * code is not "OK" show their mesg text as a toast; the log reply (6) does nothing in that
     * case.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IdentifityHouseDetailActivity activity = (IdentifityHouseDetailActivity) weakReference.get();
            switch (msg.what) {
                case 6:
                    if (msg.obj != null) {
                        HouseLogListBean houseLogListBean = (HouseLogListBean) msg.obj;
                        if (houseLogListBean.getCode().equals("OK")) {
                            activity.rvLogs.setAdapter(new HouseLogAdapter(R.layout.item_house_log, houseLogListBean.getData()));
                        }
                    }
                    break;
                // Shows a warning toast with the R.string.wlbj text.
                case 10:
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
                case 5:
                    if (msg.obj != null) {
                        AgentHouseAndAreaDetailBean houseAndAreaDetailBean = (AgentHouseAndAreaDetailBean) msg.obj;
                        if (houseAndAreaDetailBean.getCode().equals("OK")) {
                            if (houseAndAreaDetailBean.getData() != null) {
                                // Stores the house before filling the views, so the play button
                                // can find its video URLs.
                                activity.mListBean = houseAndAreaDetailBean.getData().getHouse();
                                //设置值
                                activity.setData(houseAndAreaDetailBean.getData().getHouse());
                                activity.setAreaValue(houseAndAreaDetailBean.getData().getArea());
                            }
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, houseAndAreaDetailBean.getMesg());
                        }
                    }
                    break;
                case 1:
                    if (msg.obj != null) {
                        BaseData baseData = (BaseData) msg.obj;
                        // On success: toast, an IdentifityHouseEvent for any EventBus subscribers,
                        // open the user's certified-house list, then close this screen.
                        if (baseData.getCode().equals("OK")) {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, "认证成功");
                            EventBus.getDefault().post(new IdentifityHouseEvent());
                            MyIdentifityHouseActivity.forwardActivity(activity);
                            activity.finish();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, baseData.getMesg());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Posts the videoId with requiredContributionStatus "1" to fetch the house and its area
     * together. The reply comes back as code 5.
     */
    private void initAllData(String videoId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("videoId", videoId);
        hashMap.put("requiredContributionStatus", "1");
        OkHttpUtil.doPost(this, HttpUrls.HOUSE_DETAIL_WIDTH_AREA.getUrl(), hashMap, AgentHouseAndAreaDetailBean.class, mHandle, 5);
    }

    /**
     * Fills the house section; a null house leaves the views untouched. It starts the log request
     * first, so logs load while the rest of the views are filled.
     */
    public void setData(final VideoBean.DataBean.ListBean listBean) {
        if (listBean != null) {
            getHouseLogs(listBean.getHouseId());
            mTvAquarterName.setText(listBean.getHouseName());
            if (listBean.getTags() != null) {
                // Tags come as one comma-separated string. For example, "a,b,c" gives three grid
                // cells.
                mTagsList = Arrays.asList(listBean.getTags().split(","));
                tagAdapter.setData(mTagsList);
            }

            // Only the exact value "video" shows the cover and play area; any other media type
            // shows the image pager.
            if ("video".equals(listBean.getMediaType())) {
                mRlVideo.setVisibility(View.VISIBLE);
                mRlImages.setVisibility(View.GONE);
                ImgLoader.display(listBean.getCoverUrl(), mIvCover);
                mTvMediaType.setText("视频");
            } else {
                mRlVideo.setVisibility(View.GONE);
                mRlImages.setVisibility(View.VISIBLE);
                mTvMediaType.setText("图片");
            }
            if ("".equals(listBean.getContent())) {
                mTvContent.setVisibility(View.GONE);
            } else {
                mTvContent.setVisibility(View.VISIBLE);
                mTvContent.setText(listBean.getContent());
            }
            //房源图片布局
            if (!TextUtils.isEmpty(listBean.getImages()) && (!"".equals(listBean.getImages()))) {
                // Replaces the field that the pager's tap listener reads, then refreshes the "page
                // of total" label to the new count.
                paths = Arrays.asList(listBean.getImages().split(","));
                mPagerAdapter.setData(paths);
                updateActionBarTitle();
            }
            mTvLc.setText(listBean.getFloor());
            findViewById(R.id.tv_map).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RimMapActivity.forwardActivity(IdentifityHouseDetailActivity.this, listBean.getHouseName(),
                            listBean.getLat(), listBean.getLng());
                }
            });
            mTvmjTitle.setText("面积");
            mTvArea.setText(listBean.getArea() + "m²");
            // A "sale" type adds the 万 suffix and the sale-price title; any other type is shown as
            // monthly rent. For example, price 120 on a sale gives "120万".
            mTvPrice.setText(listBean.getPrice() + (listBean.getType().equals("sale") ? "万" : "元/月"));
            mTvPriceTitle.setText(listBean.getType().equals("sale") ? "售价" : "租金");
            mTvRoomtypeTitle.setText(listBean.getCate().equals("part") ? "卧室类型" : "房型");
            // For a "part" listing this shows master or secondary bedroom; for any other cate it
            // joins the room counts, so 3, 2 and 1 give "3室2厅1卫".
            mTvRoomType.setText(listBean.getCate().equals("part") ? (("master".equals(listBean.getBedroom()) ? "主卧" : "次卧")) : listBean.getRoom() + "室" + listBean.getRoomHalls() + "厅" + listBean.getRoomBath() + "卫");
            // Unit price is turned visible only for sales; for other types its visibility stays as
            // the layout set it.
            if (listBean.getType().equals("sale")) {
                mTvDanjiaTitle.setVisibility(View.VISIBLE);
                mTvDanjia.setVisibility(View.VISIBLE);
                mTvDanjia.setText(listBean.getUnitPrice() + "元/㎡");
            }
            hxtUrl = listBean.getFormImage();
            // An empty floor-plan URL shows the placeholder as the view's background instead of
            // loading an image.
            if ("".equals(hxtUrl)) {
                mIvHxt.setBackground(getResources().getDrawable(R.mipmap.house_zwhxt));
            } else {
                ImgLoader.display(hxtUrl, mIvHxt);
            }
        }

    }


    /**
     * Handles the back arrow, the play button, the floor-plan preview, and the two tabs, which
     * swap the selected styling and toggle between the media panel and the floor-plan panel.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_hxt:
                mTvHxt.setBackground(getResources().getDrawable(R.drawable.house_detail_select));
                mTvMediaType.setBackground(getResources().getDrawable(R.drawable.house_detail_unselect));
                mTvHxt.setTextColor(getResources().getColor(R.color.black));
                mTvMediaType.setTextColor(getResources().getColor(R.color.ban_black));
                mRlMediaType.setVisibility(View.GONE);
                mRlHxt.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_media_type:
                mTvMediaType.setBackground(getResources().getDrawable(R.drawable.house_detail_select));
                mTvHxt.setBackground(getResources().getDrawable(R.drawable.house_detail_unselect));
                mTvMediaType.setTextColor(getResources().getColor(R.color.black));
                mTvHxt.setTextColor(getResources().getColor(R.color.ban_black));
                mRlMediaType.setVisibility(View.VISIBLE);
                mRlHxt.setVisibility(View.GONE);
                break;
            case R.id.iv_play:
                if (mListBean == null) return;
                // Plays the transcoded URL when there is one; otherwise it falls back to the raw
                // video URL.
                if (!TextUtils.isEmpty(mListBean.getVideoTranscodeUrl())) {
                    DialogUitl.playurl(IdentifityHouseDetailActivity.this, mListBean.getVideoTranscodeUrl());
                } else {
                    DialogUitl.playurl(IdentifityHouseDetailActivity.this, mListBean.getVideoUrl());
                }
                break;
            case R.id.iv_hxt_user:
                //户型图预览
                if (!"".equals(hxtUrl)) {
                    List<String> paths = new ArrayList<>();
                    paths.add(hxtUrl);
                    previewPhotos(paths, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the area section. A null area sets six fields to the no-data text and hides the
     * community block; the floor field is left alone because setData fills it.
     */
    public void setAreaValue(AreaDetailBean.DataBean area) {
        if (area == null) {
            mTvJfnd.setText(getString(R.string.area_no_data));
            mTvCqnx.setText(getString(R.string.area_no_data));
            mTVWyf.setText(getString(R.string.area_no_data));
            mTvWygs.setText(getString(R.string.area_no_data));
            mTvKfS.setText(getString(R.string.area_no_data));
            mTvTcf.setText(getString(R.string.area_no_data));
            llCommunity.setVisibility(View.GONE);
            return;
        }
        //交付年代
        mTvJfnd.setText(!TextUtils.isEmpty(area.getBuildTime()) ? area.getBuildTime() : getString(R.string.area_no_data));
        //产权年限
        mTvCqnx.setText(!TextUtils.isEmpty(area.getPropertyYears()) ? area.getPropertyYears() : getString(R.string.area_no_data));
        //开发商
        mTvKfS.setText(!TextUtils.isEmpty(area.getDeveloper()) ? area.getDeveloper() : getString(R.string.area_no_data));
        //停车费
        mTvTcf.setText(!TextUtils.isEmpty(area.getParkingSpace()) ? area.getParkingSpace() : getString(R.string.area_no_data));
        //物业公司
        mTvWygs.setText(!TextUtils.isEmpty(area.getPropertyCompany()) ? area.getPropertyCompany() : getString(R.string.area_no_data));
        //物业费
        mTVWyf.setText(!TextUtils.isEmpty(area.getPropertyFee()) ? area.getPropertyFee() + "元/月" : ("0.0".equals(area.getPropertyFee()) ? area.getPropertyFee() + "元/月" : getString(R.string.area_no_data)));
        // An empty image string hides both the picture strip and the community block; otherwise
        // the comma-separated URLs feed the horizontal strip, whose item taps open the preview.
        if ("".equals(area.getImages())) {
            mRcXqxq.setVisibility(View.GONE);
            llCommunity.setVisibility(View.GONE);
        } else {
            mAquarterPicList = Arrays.asList(area.getImages().split(","));
            mRcXqxq.setVisibility(View.VISIBLE);
            aquarterDetailAdapter.setData(mAquarterPicList);
        }
    }

    /**
     * Opens the full-screen preview with the given URLs, starting at position.
     */
    public void previewPhotos(List<String> paths, int position) {
        PhotoPreviewIntent intent = new PhotoPreviewIntent(IdentifityHouseDetailActivity.this);
        intent.setPhotoPaths(paths);
        intent.setCurrentItem(position);
        startActivity(intent);
    }

    /**
     * Every scroll callback refreshes the page label, so it follows the pager while it moves.
     * Tapping a photo opens the full preview at the tapped index.
     */
    private void initEvent() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateActionBarTitle();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPagerAdapter.setPhotoViewClickListener(new PhotoPagerAdapter.PhotoViewClickListener() {
            @Override
            public void OnPhotoTapListener(int position) {
                previewPhotos(paths, position);
            }
        });
    }

    /**
     * Passes the 1-based current page and the image count to the format string; for example, the
     * first of three images gives 1 and 3.
     */
    public void updateActionBarTitle() {
        mPreView.setText(getString(R.string.preview_image_index, mViewPager.getCurrentItem() + 1, paths.size()));
    }

    /**
     * Maps the collapse offset to the toolbar background's alpha. The range is the app bar height
     * minus the toolbar, the content text and the status-bar top. For example, 800 − 150 − 100 −
     * 50 = 500, so an offset of −250 gives 0.5, and Math.round(127.5) makes the alpha 128. At
     * offset 0 the background is fully clear; once past the range it is opaque.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int heightRange = appBarLayout.getHeight() - toolbar.getHeight() - mTvContent.getHeight() - rect.top;
        int absTop = Math.abs(i);
        if (absTop <= 0) {
            toolbar.getBackground().setAlpha(0);
        } else if (absTop > 0 && absTop < heightRange) {
            float precent = (float) (absTop - 0) / heightRange;
            int alpha = Math.round(255 * precent);
            toolbar.getBackground().setAlpha(alpha);
        } else if (absTop >= heightRange) {
            toolbar.getBackground().setAlpha(255);
        }
    }

    /**
     * Layout that BaseActivity inflates before main runs.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_identifity_house_detail;
    }
}
