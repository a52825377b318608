/*
 * Builds the sale form, starts uploading the media as soon as the screen opens, and publishes once
 * the user taps publish and the media are up. Every network reply comes back through MyHandle
 * under its request code, and each step of a chain starts the next one. For video, generation
 * finishes, getSign asks for a signature, TXUGCPublish uploads, uploadTemp registers the id, and
 * only then may uploadData call upload. The flags isTemp, isUploadVideoFailed, isUploadPicSuccess
 * and isUploadPicFailed are written by these callbacks and read by uploadData to decide whether to
 * wait, retry or go on. The add-tag entry must stay the last item of houseTagAdapter, because
 * uploadData removes the last item before joining the tags.
 */
package com.welvaza.uclient.record.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.CityListActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.bean.CityBean;
import com.welvaza.uclient.client.main.index.utils.DecimalInputTextWatcher;
import com.welvaza.uclient.client.main.me.activity.OssClientImgsClass;
import com.welvaza.uclient.event.AgentStoreEvent;
import com.welvaza.uclient.event.FlashPublishFragment;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.record.activity.addword.TCVideoEditerWrapper;
import com.welvaza.uclient.record.adapter.HouseTagAdapter;
import com.welvaza.uclient.record.adapter.PublishPhotoAdapter;
import com.welvaza.uclient.record.bean.ChooseTagBean;
import com.welvaza.uclient.record.bean.ImgOssBean;
import com.welvaza.uclient.record.bean.PublishHouseBean;
import com.welvaza.uclient.record.bean.SignBean;
import com.welvaza.uclient.record.bean.VideoUploadSuccessBean;
import com.welvaza.uclient.record.fragment.VideoPlayByVirtureFragment;
import com.welvaza.uclient.record.videoupload.TXUGCPublish;
import com.welvaza.uclient.record.videoupload.TXUGCPublishTypeDef;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.LoadingDialogUtils;
import com.welvaza.uclient.util.NumberProgressBar;
import com.welvaza.uclient.util.PublishSuccessDialog;
import com.welvaza.uclient.util.RoundRectLayout;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.welvaza.uclient.util.WordUtil;
import com.wj.base.intent.PhotoPreviewIntent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jsc.kit.wheel.base.WheelItem;
import jsc.kit.wheel.dialog.ColumnWheelDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布出售页面: the sale twin of VideoLeasePublishActivity. A second-hand house (cate "old") is
 * published with its price in 万, through the same server paths with type "sale". The video flow
 * generates, uploads to VOD and registers a temporary video; the image flow uploads each picture
 * to OSS. Replies: 1 form data (tags), 2 upload signature, 3 publish result, 4 temporary video,
 * 5 OSS image config.
 */
public class VideoSalePublishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private static final int CHOOSE_ADDRESS = 0;
    private static final int CHANGECITY = 1;
    private static final int CHOOSE_TAG = 2;

    /**
     * Progress dialog shared by video generation and the VOD upload. Whether it is showing also
     * records that publish was tapped before the temporary video was ready (see reply 4).
     */
    private Dialog mPublishDialog;
    private TextView mPublishLoadText;
    /**
     * Driven both by generation progress (a fraction scaled to a percent) and by uploaded bytes.
     */
    public NumberProgressBar numberProgressBar;
    private LoadingDialogUtils dialogUtils;
    private PublishSuccessDialog mSuccessDialog;
    /**
     * Cover image from the intent; it is shown on the form and sent with the VOD upload.
     */
    private String mCoverPath;
    /**
     * Output file of generateVideo. The same path is uploaded, previewed by the fragment and added
     * to the gallery.
     */
    public String mGenerateVideoPath;
    /**
     * Cut start and end as strings from the intent. Their difference becomes the gallery DURATION
     * in saveGenerateVideoInfo.
     */
    private String mCutStartTime;
    private String mCutEndTime;
    /**
     * Defaults to video; any other value from the intent takes the picture branch everywhere
     * mMediaType is tested.
     */
    private String mMediaType = "video";
    /**
     * Stays empty unless passed in. Any value other than "user" also posts AgentStoreEvent after a
     * successful publish.
     */
    private String clientType = "";
    private EditText mEtDescription, mEtImgDescription;
    private EditText mEtArea, mEtDong, mEtShi, mEtPrice;
    private TextView mEtroom, mCity, mAuare;
    private ImageView mCover, mIvZhedang;
    public HouseTagAdapter houseTagAdapter;
    /**
     * Full tag list from reply 1. Before TagActivity opens, each tag's status is set to whether it
     * is already chosen.
     */
    public List<ChooseTagBean> tags = new ArrayList<>();
    private ColumnWheelDialog mRoomDialog;
    private VideoPlayByVirtureFragment videoPlayByVirtureFragment;
    private TXUGCPublish mVideoPublish;
    /**
     * Set from the VOD result in the video flow, or from the image config in the picture flow.
     * upload sends it in both cases.
     */
    private String videoId = "";
    private String videoURL = "";
    private String coverURL = "";
    /**
     * Starts as the saved city code. A different city from the city list replaces it and clears
     * the community.
     */
    private String cityId = "";
    /**
     * regionName, address, lat, lng and aid stay empty until the address picker returns
     * CHOOSE_ADDRESS.
     */
    private String regionName = "";
    private String address = "";
    private String lat = "";
    private String lng = "";
    private String aid = "";
    private boolean isTemp;//视频是否上传临时成功
    /**
     * Set when the VOD upload fails. The next uploadData clears it and requests a new signature,
     * which restarts the upload.
     */
    private boolean isUploadVideoFailed;
    /**
     * Set after the last picture is uploaded. Until then uploadData only toasts and returns.
     */
    private boolean isUploadPicSuccess;
    /**
     * Set by an OSS failure. The next uploadData clears it and resumes the chain at
     * uploadPicPosition.
     */
    private boolean isUploadPicFailed;
    /**
     * Image config from reply 5. It is null until then, and ossUpload does nothing while it is
     * null.
     */
    private ImgOssBean ossBean;
    private ArrayList<String> mPathList = new ArrayList<>();
    /**
     * Object keys of the pictures uploaded so far, in upload order. uploadData joins them with
     * commas for the images field.
     */
    private ArrayList<String> mUploadImgList = new ArrayList<>();
    /**
     * Index of the next picture to upload. It only moves forward on success, so a retry resumes at
     * the failed picture instead of sending earlier ones again.
     */
    private int uploadPicPosition = 0;

    private Handler mHandle = new MyHandle(this);

    /**
     * Holds the activity weakly so a pending reply does not keep a closed screen alive. Replies
     * that arrive after the activity is gone or finishing are dropped.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoSalePublishActivity activity = (VideoSalePublishActivity) weakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // msg.what is the request code passed to OkHttpUtil.doPost; 10 is posted directly by
            // this class when a VOD or OSS upload fails.
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        PublishHouseBean dataBean = (PublishHouseBean) msg.obj;
                        if (dataBean.getCode().equals("OK")) {
                            // Each sale tag from the server is appended to tags as an unchosen
                            // entry.
                            for (int i = 0; i < dataBean.getData().getSaleTags().size(); i++) {
                                activity.tags.add(new ChooseTagBean(dataBean.getData().getSaleTags().get(i), false));
                            }
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, dataBean.getMesg());
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        SignBean data = (SignBean) msg.obj;
                        if (data.getCode().equals("OK")) {
                            // The signature authorises the VOD upload of the generated file
                            // together with its cover. Progress and completion come back through
                            // the listener set in main.
                            TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
                            param.signature = data.getData().getSignature();
                            param.videoPath = activity.mGenerateVideoPath;
                            param.coverPath = activity.mCoverPath;
                            activity.mVideoPublish.publishVideo(param);
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, data.getMesg());
                        }
                    }
                    break;
                case 3:
                    if (msg.obj != null) {
                        // Both the loading dialog opened by upload and the progress dialog are
                        // closed before the result is looked at.
                        activity.dialogUtils.dismissLoadProgress();
                        VideoUploadSuccessBean data = (VideoUploadSuccessBean) msg.obj;
                        if (activity.mPublishDialog.isShowing()) {
                            activity.mPublishDialog.dismiss();
                        }
                        if (data.getCode().equals("OK")) {
                            EventBus.getDefault().post(new FlashPublishFragment());
                            // Only clients other than "user" also refresh the agent store.
                            if (!"user".equals(activity.clientType)) {
                                EventBus.getDefault().post(new AgentStoreEvent());
                            }
                            // Success ends in saveGenerateVideoInfo, which leaves the screen.
                            activity.saveGenerateVideoInfo();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, data.getMesg());
                            // uploadData took the add-tag item off; it goes back as the last
                            // entry for the next try.
                            activity.houseTagAdapter.addData(new ChooseTagBean("#添加标签", true));
                        }
                    }
                    break;
                case 4:
                    if (msg.obj != null) {
                        VideoUploadSuccessBean data = (VideoUploadSuccessBean) msg.obj;
                        if (data.getCode().equals("OK")) {
                            // Marks the video as ready, which lets uploadData go on and lets the
                            // cover open the preview.
                            activity.isTemp = true;
                            activity.mIvZhedang.setVisibility(View.GONE);
                            // A showing dialog means publish was tapped during the upload.
                            if (activity.mPublishDialog.isShowing()) {
                                activity.uploadData();
                            }
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, data.getMesg());
                            // isTemp stays false here, so the publish check keeps holding back.
                            activity.mPublishDialog.dismiss();
                        }
                    }
                    break;
                case 5:
                    if (msg.obj != null) {
                        ImgOssBean data = (ImgOssBean) msg.obj;
                        if (data.getCode().equals("OK")) {
                            activity.ossBean = data;
                            // In the picture flow, the config also carries the video id that the
                            // publish request sends.
                            activity.videoId = data.getData().getVideoId();
                            // Set up before the first upload. ossUpload starts at
                            // uploadPicPosition, which is 0 on the first reply.
                            new OssClientImgsClass(activity, activity.ossBean).init();
                            activity.ossUpload(activity.uploadPicPosition);
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, data.getMesg());
                        }
                    }
                    break;
                case 10:
                    // Posted through the handler so that the toast is shown from the handler's
                    // looper instead of the upload callback.
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Keeps the screen on while the video is generated and uploaded.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_video_sale_publish;
    }

    @Override
    protected void main() {
        dialogUtils = new LoadingDialogUtils(this);
        ((TextView) findViewById(R.id.tv_title)).setText("发布二手房");
        // Both extras are optional; a missing one keeps the default value of its field.
        if (getIntent().getStringExtra("mediaType") != null) {
            mMediaType = getIntent().getStringExtra("mediaType");
        }
        if (getIntent().getStringExtra("clienttype") != null) {
            clientType = getIntent().getStringExtra("clienttype");
        }
        RecyclerView rvTags = findViewById(R.id.rv_add_tag);
        rvTags.setLayoutManager(new GridLayoutManager(this, 3));
        houseTagAdapter = new HouseTagAdapter(R.layout.item_tag);
        rvTags.setAdapter(houseTagAdapter);
        houseTagAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Only the add-tag entry reacts to a click; chosen tags do nothing here.
            if (houseTagAdapter.getData().get(position).getContent().equals("#添加标签")) {
                // The picker opens with the tags already chosen marked.
                for (ChooseTagBean tag : tags) {
                    tag.setStatus(false);
                    for (ChooseTagBean bean : houseTagAdapter.getData()) {
                        if (tag.getContent().equals(bean.getContent())) {
                            tag.setStatus(true);
                        }
                    }
                }
                // The picker answers with CHOOSE_TAG, and onActivityResult replaces the adapter
                // data with its list.
                TagActivity.forward(this, tags, CHOOSE_TAG);
            }
        });
        // Seeds the adapter with only the add-tag entry, which has to stay last for the tag-count
        // check and for uploadData.
        houseTagAdapter.addData(new ChooseTagBean("#添加标签", true));

        mPublishDialog = DialogUitl.createPublishLoading(this);
        numberProgressBar = mPublishDialog.findViewById(R.id.number_bar);
        mPublishLoadText = mPublishDialog.findViewById(R.id.tv_title);
        mPublishLoadText.setText("视频生成中,请稍后...");
        mCover = findViewById(R.id.iv_cover);
        mIvZhedang = findViewById(R.id.iv_zhedang);
        mEtDescription = findViewById(R.id.edit_description);
        mEtImgDescription = findViewById(R.id.edit_image_description);
        mEtArea = findViewById(R.id.et_area);
        mEtDong = findViewById(R.id.et_dong_num);
        mEtShi = findViewById(R.id.et_room_num);
        mEtPrice = findViewById(R.id.et_price);
        mEtArea.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mEtArea.addTextChangedListener(new DecimalInputTextWatcher(mEtArea, 3, 2));
        // Sale prices are in 万: up to 99999.99.
        mEtPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mEtPrice.addTextChangedListener(new DecimalInputTextWatcher(mEtPrice, 5, 2));
        ((RoundRectLayout) findViewById(R.id.rl_roundLayout)).setRoundMode(1);
        mEtroom = findViewById(R.id.et_room);
        // The first tap builds the dialog, and createRoomDialog shows it itself; later taps show
        // the same instance again, so the last choice is kept.
        mEtroom.setOnClickListener(v -> {
            hideInput();
            if (mRoomDialog == null) {
                mRoomDialog = createRoomDialog();
            } else {
                mRoomDialog.show();
            }
        });
        mCity = findViewById(R.id.tv_city);
        mAuare = findViewById(R.id.tv_aquare);
        RelativeLayout rlVideo = findViewById(R.id.rl_video);
        RelativeLayout rlImgs = findViewById(R.id.rl_images);
        // mMediaType decides which block is visible and which upload chain starts.
        if (mMediaType.equals("video")) {
            mCoverPath = getIntent().getStringExtra("videoCoverPath");
            mCutStartTime = getIntent().getStringExtra("cutstarttime");
            mCutEndTime = getIntent().getStringExtra("cutendtime");
            rlVideo.setVisibility(View.VISIBLE);
            rlImgs.setVisibility(View.GONE);
            mVideoPublish = new TXUGCPublish(this);
            mVideoPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
                @Override
                public void onPublishProgress(long uploadBytes, long totalBytes) {
                    // Guards the division; progress is a whole percent, e.g. 3000000 of 12000000
                    // bytes gives 25.
                    if (totalBytes > 0) {
                        numberProgressBar.setProgress((int) (uploadBytes * 100 / totalBytes));
                    }
                }

                @Override
                public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                    // The ids and URLs are stored even when the upload failed. A later successful
                    // upload overwrites them.
                    videoId = result.videoId;
                    videoURL = result.videoURL;
                    coverURL = result.coverURL;
                    // A failed upload closes the dialog and says so; the next publish tap uploads again.
                    if (result.retCode != 0) {
                        isUploadVideoFailed = true;
                        mPublishDialog.dismiss();
                        mHandle.sendEmptyMessage(10);
                        return;
                    }
                    // Registers the new id as a temporary video (reply 4). An empty id makes
                    // uploadTemp send nothing.
                    uploadTemp(result.videoId);
                }
            });
            // The output path is fixed before generation, so the preview fragment, the upload and
            // the gallery entry all use the same file.
            mGenerateVideoPath = TCVideoEditerWrapper.getInstance().generateVideoOutputPath();
            videoPlayByVirtureFragment = new VideoPlayByVirtureFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoPath", mGenerateVideoPath);
            videoPlayByVirtureFragment.setArguments(bundle);
            ImgLoader.display(mCoverPath, mCover);
            TXVideoEditer editer = TCVideoEditerWrapper.getInstance().getEditer();
            // Generation runs only when the wrapper holds an editor. Its listener drives the
            // progress bar and then asks for the upload signature.
            if (editer != null) {
                editer.setVideoGenerateListener(mTXVideoGenerateListener);
                editer.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_720P, mGenerateVideoPath);
            }
        } else {
            // A missing list leaves mPathList empty, so the config is requested with size 0.
            ArrayList<String> images = getIntent().getStringArrayListExtra("imglist");
            if (images != null) {
                mPathList.addAll(images);
            }
            rlVideo.setVisibility(View.GONE);
            rlImgs.setVisibility(View.VISIBLE);
            RecyclerView rcImg = findViewById(R.id.rc_images);
            PublishPhotoAdapter publishPhotoAdapter = new PublishPhotoAdapter(this, mPathList, rcImg);
            rcImg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rcImg.setAdapter(publishPhotoAdapter);
            publishPhotoAdapter.setTagItemOnclick(new PublishPhotoAdapter.ItemOnclick() {
                @Override
                public void Onclik(int i) {
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(VideoSalePublishActivity.this);
                    intent.setPhotoPaths(mPathList);
                    intent.setCurrentItem(i);
                    startActivity(intent);
                }

                @Override
                public void delete(int i) {
                }
            });
            // The pictures start uploading while the form is being filled in.
            getBucket();
        }
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.btn_publish).setOnClickListener(this);
        mCover.setOnClickListener(this);
        findViewById(R.id.rl_change_city).setOnClickListener(this);
        findViewById(R.id.rl_select_aquare).setOnClickListener(this);

        // With no saved city name and the saved code "021", the label shows 上海; otherwise it shows
        // the saved name as it is.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getCity()) && SharedPreferencesUtil.getInstance().getCityCode().equals("021")) {
            mCity.setText("上海");
        } else {
            mCity.setText(SharedPreferencesUtil.getInstance().getCity());
        }
        cityId = SharedPreferencesUtil.getInstance().getCityCode();
        // Reply 1 fills tags from the server's sale tag list.
        OkHttpUtil.doPost(this, HttpUrls.HOUSE_VIDEO_DATA.getUrl(), new HashMap<>(), PublishHouseBean.class, mHandle, 1);
    }

    private TXVideoEditer.TXVideoGenerateListener mTXVideoGenerateListener = new TXVideoEditer.TXVideoGenerateListener() {
        @Override
        public void onGenerateProgress(float progress) {
            // progress is a fraction from 0 to 1, e.g. 0.42 shows 42.
            numberProgressBar.setProgress((int) (progress * 100));
        }

        @Override
        public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
            // A successful generation changes the dialog text and moves on to the signature
            // request (reply 2). A failure only shows a toast.
            if (result.retCode == 0) {
                mPublishLoadText.setText("上传中...");
                getSign();
            } else {
                ToastUtil.show(VideoSalePublishActivity.this, ToastUtil.ERROR_TOAST, WordUtil.getString(R.string.generate_video_failed));
            }
        }
    };

    /**
     * Rooms 1-9, halls 0-9, baths 1-9; the text reads like "2室1厅2卫", one digit per count.
     */
    private ColumnWheelDialog createRoomDialog() {
        ColumnWheelDialog dialog = new ColumnWheelDialog(this);
        dialog.show();
        dialog.setTextSize(16);
        dialog.setCancelButton("取消", null);
        dialog.setOKButton("确定", (v, item0, item1, item2, item3, item4) -> {
            mEtroom.setText(((WheelItem) item0).getShowText() + ((WheelItem) item1).getShowText()
                    + ((WheelItem) item2).getShowText());
            return false;
        });
        dialog.setItems(roomItems("室", 1), roomItems("厅", 0), roomItems("卫", 1), null, null);
        // Indexes 1, 1, 1 land on 2室, 1厅 and 2卫, because the hall column starts at 0 and the other
        // two start at 1.
        dialog.setSelected(1, 1, 1, 0, 0);
        return dialog;
    }

    private WheelItem[] roomItems(String unit, int first) {
        // The array holds 10 - first items, so it always ends at 9: first 1 gives the nine items 1
        // to 9, and first 0 gives the ten items 0 to 9.
        WheelItem[] items = new WheelItem[10 - first];
        for (int i = 0; i < items.length; i++) {
            items[i] = new WheelItem((i + first) + unit);
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_publish:
                // The first failing check shows its toast and stops the publish.
                if (TextUtils.isEmpty(mEtroom.getText().toString())) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "请选择户型类型");
                } else if (mAuare.getText().toString().trim().equals("")) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "请先选择小区");
                } else if (mEtDong.getText().toString().trim().equals("") || mEtShi.getText().toString().trim().equals("")) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "门牌号信息不完整");
                } else if (mEtShi.getText().toString().trim().length() < 3) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "门牌号不能小于三位数");
                } else if (mEtArea.getText().toString().trim().equals("")) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "请先填写面积");
                } else if (Float.parseFloat(mEtArea.getText().toString().trim()) < 10) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "面积不能小于10平方");
                } else if (mEtPrice.getText().toString().trim().equals("")) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "请填写售价");
                } else if (Float.parseFloat(mEtPrice.getText().toString().trim()) < 10) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "房屋价格不能低于10万");
                } else if (houseTagAdapter.getData().size() <= 3) {
                    // The add-tag item is the last entry, so three tags make four entries.
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "最少选择三个标签");
                } else if (!FastClick.isFastClick()) {
                    // Runs only when FastClick does not report a rapid repeat tap.
                    uploadData();
                }
                break;
            case R.id.iv_cover:
                // The preview opens only after the temporary registration. isAdded stops the same
                // fragment from being shown twice.
                if (isTemp) {
                    if (!videoPlayByVirtureFragment.isAdded()) {
                        videoPlayByVirtureFragment.show(getSupportFragmentManager(), "videoplaybyvirturefragment");
                    }
                } else {
                    ToastUtil.show(this, ToastUtil.NORMAL_TOAST_WITHOUTICON, "加载中");
                }
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.rl_change_city:
                startActivityForResult(new Intent(this, CityListActivity.class), CHANGECITY);
                break;
            case R.id.rl_select_aquare:
                // The picker returns lat, lng, region, address, community name and aid under
                // CHOOSE_ADDRESS.
                Intent intent = new Intent(this, AddAddRessGdActivity.class);
                intent.putExtra("city", mCity.getText().toString().trim());
                intent.putExtra("addressgdtitle", "小区名称");
                intent.putExtra("addressgdtype", "商务住宅");
                intent.putExtra("cityId", cityId);
                startActivityForResult(intent, CHOOSE_ADDRESS);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks first. Confirming cancels any VOD upload and releases the editor before
        // leaving.
        DialogUitl.showSimpleDialog(mContext, WordUtil.getString(R.string.video_give_up_pub), new DialogUitl.SimpleCallback() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                if (mMediaType.equals("video")) {
                    if (mVideoPublish != null) {
                        mVideoPublish.canclePublish();
                    }
                    releaseEditer();
                }
                VideoSalePublishActivity.super.onBackPressed();
            }
        });
    }

    private void releaseEditer() {
        TXVideoEditer editer = TCVideoEditerWrapper.getInstance().getEditer();
        if (editer != null) {
            editer.release();
            editer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored for every request code.
        if (data == null) {
            return;
        }
        if (requestCode == CHOOSE_ADDRESS && resultCode == RESULT_OK) {
            lat = data.getStringExtra("lat");
            lng = data.getStringExtra("lng");
            regionName = data.getStringExtra("reginName");
            address = data.getStringExtra("address");
            mAuare.setText(data.getStringExtra("mAuare"));
            aid = data.getStringExtra("aid");
        } else if (requestCode == CHANGECITY) {
            CityBean.DataBean city = (CityBean.DataBean) data.getBundleExtra("bundle").getSerializable("citybean");
            // Another city clears the community picked in the old one.
            if (!city.getCityId().equals(cityId)) {
                mCity.setText(city.getCityName());
                cityId = city.getCityId();
                mAuare.setText("");
                mAuare.setHint("请选择小区名称");
            }
        } else if (requestCode == CHOOSE_TAG && resultCode == RESULT_OK) {
            // The returned list replaces all adapter data. The count check and uploadData treat
            // its last entry as the add-tag item.
            houseTagAdapter.setNewData((List<ChooseTagBean>) data.getSerializableExtra("tags"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog so that it does not outlive its window.
        if (mPublishDialog != null) {
            mPublishDialog.dismiss();
        }
    }

    /**
     * Adds the generated video to the gallery, then closes; an agent without VIP sees the
     * publish-success dialog first.
     */
    private void saveGenerateVideoInfo() {
        if (mMediaType.equals("video")) {
            File videoFile = new File(mGenerateVideoPath);
            long currentTime = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, videoFile.getName());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
            values.put(MediaStore.Video.Media.DATE_MODIFIED, currentTime);
            values.put(MediaStore.Video.Media.DATE_ADDED, currentTime);
            values.put(MediaStore.Video.Media.DATA, mGenerateVideoPath);
            values.put(MediaStore.Video.Media.SIZE, videoFile.length());
            values.put(MediaStore.Video.Media.DATE_TAKEN, currentTime);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            try {
                // The duration is end minus start, e.g. 3000 and 18000 give 15000. A value that
                // does not parse skips the gallery insert through the catch, but releaseEditer
                // still runs.
                values.put(MediaStore.Video.Media.DURATION, Long.parseLong(mCutEndTime) - Long.parseLong(mCutStartTime));
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
            releaseEditer();
        }
        // Identity "2" with vip "0" sees the success dialog, whose listener finishes the screen on
        // any of its items; everyone else leaves at once.
        if (SharedPreferencesUtil.getInstance().getIndentity().equals("2") && SharedPreferencesUtil.getInstance().getVip().equals("0")) {
            if (mSuccessDialog == null) {
                mSuccessDialog = new PublishSuccessDialog(this, R.layout.dialog_publish_success, new int[]{R.id.btn_to_vip, R.id.iv_close});
                mSuccessDialog.setOnCenterItemClickListener((item, v, position) -> finish());
            }
            mSuccessDialog.show();
        } else {
            finish();
        }
    }

    private void getSign() {
        HashMap<String, String> map = new HashMap<>();
        // The sign is the md5 of the token followed by a fixed suffix. Reply 2 then starts the VOD
        // upload.
        map.put("sign", VideoLeasePublishActivity.md5(SharedPreferencesUtil.getInstance().getToken() + "YOUR_SIGN_SALT"));
        OkHttpUtil.doPost(this, HttpUrls.HOUSE_PUBLISH_SIGH.getUrl(), map, SignBean.class, mHandle, 2);
    }

    private void getBucket() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", VideoLeasePublishActivity.md5(SharedPreferencesUtil.getInstance().getToken() + "YOUR_SIGN_SALT"));
        // size is the picture count; ossUpload later reads object key i for picture i.
        map.put("size", String.valueOf(mPathList.size()));
        OkHttpUtil.doPost(this, HttpUrls.IMAGE_CONFIG.getUrl(), map, ImgOssBean.class, mHandle, 5);
    }

    /**
     * Registers the VOD upload as a temporary video (reply 4), which lets publish go on.
     */
    private void uploadTemp(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("videoId", videoId);
        OkHttpUtil.doPost(this, HttpUrls.HOUSE_VIDEO_TEMP.getUrl(), map, VideoUploadSuccessBean.class, mHandle, 4);
    }

    /**
     * Publishes once the media are up: a video waits for its temporary registration (the dialog
     * shows meanwhile; a failed upload starts again), pictures for their last OSS upload.
     */
    private void uploadData() {
        StringBuilder images = new StringBuilder();
        if (mMediaType.equals("video")) {
            // While the video is not registered, a failed upload is restarted from the signature.
            // The dialog is shown in either case so that reply 4 sees it and publishes.
            if (!isTemp) {
                if (isUploadVideoFailed) {
                    isUploadVideoFailed = false;
                    getSign();
                }
                mPublishDialog.show();
                return;
            }
        } else {
            // While the pictures are not all up, only a stopped chain is restarted, at the picture
            // that failed; a running chain is left alone.
            if (!isUploadPicSuccess) {
                ToastUtil.show(this, ToastUtil.NORMAL_TOAST_WITHOUTICON, "图片上传中");
                if (isUploadPicFailed) {
                    isUploadPicFailed = false;
                    ossUpload(uploadPicPosition);
                }
                return;
            }
            for (int i = 0; i < mUploadImgList.size(); i++) {
                // Keys a and b give "a,b".
                images.append(i == 0 ? "" : ",").append(mUploadImgList.get(i));
            }
        }
        // The last entry is the add-tag item; the others are joined with commas.
        houseTagAdapter.getData().remove(houseTagAdapter.getData().size() - 1);
        StringBuilder tagText = new StringBuilder();
        for (int i = 0; i < houseTagAdapter.getData().size(); i++) {
            tagText.append(i == 0 ? "" : ",").append(houseTagAdapter.getData().get(i).getContent());
        }
        // images stays empty in the video flow.
        upload(tagText.toString(), images.toString());
    }

    private void upload(String tagText, String images) {
        // Closed again by reply 3.
        dialogUtils.showLoadProgress(getString(R.string.video_publish_ing));
        HashMap<String, String> body = new HashMap<>();
        body.put("videoId", videoId);
        if (mMediaType.equals("video")) {
            body.put("videoUrl", videoURL);
            body.put("coverUrl", coverURL);
            body.put("content", mEtDescription.getText().toString().trim());
        } else {
            body.put("images", images);
            body.put("content", mEtImgDescription.getText().toString().trim());
        }
        // Building and room are joined with a dash, e.g. 5 and 302 give 5-302.
        body.put("houseNumber", mEtDong.getText().toString().trim() + "-" + mEtShi.getText().toString().trim());
        body.put("houseName", mAuare.getText().toString().trim());
        body.put("cityId", cityId);
        body.put("regionName", regionName);
        body.put("address", address);
        body.put("type", "sale");
        body.put("mediaType", mMediaType);
        String houseType = mEtroom.getText().toString();
        // Like 2室1厅2卫, the text keeps its digits at indexes 0, 2 and 4, giving room 2, halls 1 and
        // bath 2.
        body.put("room", houseType.substring(0, 1));
        body.put("roomHalls", houseType.substring(2, 3));
        body.put("roomBath", houseType.substring(4, 5));
        body.put("area", mEtArea.getText().toString().trim());
        body.put("lng", lng);
        body.put("lat", lat);
        body.put("cate", "old");
        body.put("price", mEtPrice.getText().toString().trim());
        if (!TextUtils.isEmpty(tagText)) {
            body.put("tags", tagText);
        }
        body.put("aid", aid);
        OkHttpUtil.doPost(this, HttpUrls.HOUSE_ADD_VIDEO.getUrl(), body, VideoUploadSuccessBean.class, mHandle, 3);
    }

    /**
     * Uploads the pictures one after another under the object keys of the image config, keeping
     * their order; a failure stops the chain.
     */
    private void ossUpload(int i) {
        if (ossBean == null || i >= mPathList.size()) {
            return;
        }
        // Object key i of the config pairs with local path i, so the config must hold at least as
        // many keys as there are pictures.
        PutObjectRequest put = new PutObjectRequest(ossBean.getData().getOss().getBucketName(), ossBean.getData().getImages().get(i), mPathList.get(i));
        OSSPlainTextAKSKCredentialProvider credentialProvider =
                new OSSPlainTextAKSKCredentialProvider(ossBean.getData().getOss().getAccessKeyId(), ossBean.getData().getOss().getAccessKeySecret());
        // A new client is built for each picture from the config's key pair and endpoint.
        OSS oss = new OSSClient(getApplicationContext(), ossBean.getData().getOss().getEndPoint(), credentialProvider);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Only one upload runs at a time, so uploadPicPosition still points at the picture
                // just sent; its key is recorded before the index moves on.
                mUploadImgList.add(ossBean.getData().getImages().get(uploadPicPosition));
                uploadPicPosition++;
                if (uploadPicPosition < mPathList.size()) {
                    ossUpload(uploadPicPosition);
                } else {
                    isUploadPicSuccess = true;
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                // The position is not advanced, so a retry from uploadData sends this picture
                // again.
                isUploadPicFailed = true;
                mHandle.sendEmptyMessage(10);
            }
        });
    }
}
