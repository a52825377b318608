/*
 * Runs the rental-listing publish page: it collects house details, uploads either a generated
 * video or a set of images, and then posts the listing. In the video flow, main() starts
 * generating the edited video; when that finishes, getSign() fetches a signature, MyHandle
 * (message 2) hands it to TXUGCPublish, and the returned video id is registered through
 * uploadTemp() (message 4). In the image flow, getBucket() fetches OSS settings (message 5) and
 * ossUpload() sends the pictures one after another. A publish tap goes through onClick validation
 * and uploadData(), which waits for the media step; upload() then posts the form (message 3) and
 * saveGenerateVideoInfo() closes the page. Every server request here passes mHandle, so all
 * replies meet in MyHandle by message code and share state through the activity's fields.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.welvaza.uclient.bean.ShareBean;
import com.welvaza.uclient.client.main.index.utils.DecimalInputTextWatcher;
import com.welvaza.uclient.client.main.me.activity.OssClientImgsClass;
import com.welvaza.uclient.event.AgentStoreEvent;
import com.welvaza.uclient.event.FlashPublishFragment;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.inter.OnItemClickListener;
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jsc.kit.wheel.base.WheelItem;
import jsc.kit.wheel.dialog.ColumnWheelDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布出租页面
 */
public class VideoLeasePublishActivity extends BaseActivity implements OnItemClickListener<ShareBean>, View.OnClickListener {
    private TextView mPublishLoadText;
    /**
     * In the video flow, whether this dialog is showing also records that the user has already
     * tapped publish; message 4 checks it to decide whether to finish the publish on its own.
     */
    private Dialog mPublishDialog;
    private String mCoverPath;
    private EditText mEtDescription;
    public RoundRectLayout roundRectLayout;
    /**
     * Output path of the generated video, set in main(); it is the file handed to the VOD upload
     * and the preview fragment, and the file recorded in MediaStore.
     */
    public String mGenerateVideoPath;
    /**
     * Cut start and end times from the intent, kept as strings; saveGenerateVideoInfo() parses
     * both as ints to get the duration.
     */
    private String mCutStartTime;
    private String mCutEndTime;
    /**
     * "video" selects the video flow and any other value selects the image flow. main() calls
     * equals on it, so the intent must supply the "mediaType" extra.
     */
    private String mMediaType;
    LayoutInflater mInflater;
    private EditText mEtArea, mEtDong, mEtShi;
    private EditText mEtPrice;
    private ImageView mCover;
    private TextView mWholeRent;
    private TextView mEtroom;
    private TextView mShareRent;
    private TextView mCity;
    private PublishSuccessDialog SMRZDialog;
    private TextView mAuare;
    private TextView mTvAquarterTitle;
    private LoadingDialogUtils dialogUtils;
    private RecyclerView rvTags;
    public HouseTagAdapter houseTagAdapter;
    /**
     * Room-layout wheel dialog, built on the first tap and shown again on later taps, so an
     * earlier choice stays selected.
     */
    ColumnWheelDialog dialog3;

    /**
     * Every OkHttpUtil request in this class passes this handler along with a message code, and
     * the reply arrives in handleMessage.
     */
    private Handler mHandle = new MyHandle(this);
    /**
     * Static, and holding the activity only weakly, so pending replies don't keep a finished
     * activity alive; replies that arrive after collection are dropped.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;
        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoLeasePublishActivity activity = (VideoLeasePublishActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            // Codes: 1 is the form data from initData(), 2 the signature from getSign(), 3 the
            // publish result from upload(), 4 the temporary-video result from uploadTemp(), and 5
            // the image configuration from getBucket() or uploadImages().
            switch (msg.what){
                case 1://数据
                    if (msg.obj != null){
                        PublishHouseBean dataBean = (PublishHouseBean) msg.obj;
                        if (dataBean.getCode().equals("OK")){
                            // Each server tag becomes an unselected ChooseTagBean in tags, which
                            // is the list TagActivity shows later. tags is appended to without
                            // being cleared.
                            for (int i = 0; i <dataBean.getData().getSaleTags().size() ; i++) {
                                activity.tags.add(new ChooseTagBean(dataBean.getData().getSaleTags().get(i),false));
                            }
                            // Only cityListBeanList is cleared first; mCityList is appended to,
                            // and both receive the cities in the same order.
                            activity.cityListBeanList.clear();
                            for (int i = 0; i < dataBean.getData().getCityList().size(); i++) {
                                activity.cityListBeanList.add(dataBean.getData().getCityList().get(i));
                                activity.mCityList.add(dataBean.getData().getCityList().get(i).getCityName()) ;
                            }
                        }else {
                            ToastUtil.show(activity,ToastUtil.ERROR_TOAST,dataBean.getMesg());
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null){
                        SignBean data = (SignBean) msg.obj;
                        if (data.getCode().equals("OK")){
                            // Video flow: the signature, generated file and cover go to
                            // TXUGCPublish, and its listener in main() takes over when the upload
                            // ends.
                            if (activity.mMediaType.equals("video")) {
                                TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
                                param.signature = data.getData().getSignature();    // 点播签名
                                param.videoPath = activity.mGenerateVideoPath;         // 视频存储路径
                                param.coverPath = activity.mCoverPath;              // 封面存储路径
                                activity.mVideoPublish.publishVideo(param);
                            }else{
                                if(data.getData().getSignature()==null){
                                    return;
                                }
                                // Image flow: the signature and the picture count are posted to
                                // the image configuration endpoint, with the reply coming back as
                                // message 5.
                                activity.uploadImages(data.getData().getSignature(),String.valueOf(activity.mPathList.size()));
                            }
                        }else {
                            ToastUtil.show(activity,ToastUtil.ERROR_TOAST,data.getMesg());
                        }
                    }
                    break;
                case 3:
                    if (msg.obj != null){
                        // The loading progress shown by upload() is closed whatever the result.
                        activity.dialogUtils.dismissLoadProgress();
                        VideoUploadSuccessBean data = (VideoUploadSuccessBean) msg.obj;
                        if (data.getCode().equals("OK")){
                            // isTemp goes back to false after a successful publish, so the cover
                            // tap no longer opens the preview.
                            activity.isTemp = false;
                            Log.e("TAG","========"+activity.clientType);
                            EventBus.getDefault().post(new FlashPublishFragment());
                            // FlashPublishFragment is posted for every client type;
                            // AgentStoreEvent is posted as well unless clientType is "user".
                            if (!"user".equals(activity.clientType)) {
                                EventBus.getDefault().post(new AgentStoreEvent());
                            }
                            if (activity.mPublishDialog.isShowing()){
                                activity.mPublishDialog.dismiss();
                            }
                            activity.saveGenerateVideoInfo(data.getData().getHouseId(),data.getData().getVideoId(),data.getData().getCityId());
                        }else {
                            ToastUtil.show(activity,ToastUtil.ERROR_TOAST,data.getMesg());
                            // uploadData() removed the trailing add-tag entry before publishing,
                            // so a failed publish puts it back and the tag grid can be edited
                            // again.
                            activity.houseTagAdapter.addData(new ChooseTagBean("#添加标签",true));
                            if (activity.mPublishDialog.isShowing()){
                                activity.mPublishDialog.dismiss();
                            }
                        }
                    }
                    break;
                case 4:
                    if (msg.obj != null){
                        VideoUploadSuccessBean data = (VideoUploadSuccessBean) msg.obj;
                        if (data.getCode().equals("OK")){
                            // The temporary video is now registered: the cover preview is enabled
                            // and the overlay on the cover is hidden.
                            activity.isTemp = true;
                            activity.mIvZhedang.setVisibility(View.GONE);
                            if (activity.mPublishDialog.isShowing()){
                                // If the dialog is showing, the user tapped publish while the
                                // upload was still running, so the publish finishes here without a
                                // second tap.
                                activity.uploadData();
                            }
                        }else {
                            ToastUtil.show(activity,ToastUtil.ERROR_TOAST,data.getMesg());
                            if (activity.mPublishDialog != null){
                                activity.mPublishDialog.dismiss();
                            }
                        }
                    }
                    break;
                case 5:
                    if (msg.obj != null){
                        ImgOssBean data = (ImgOssBean) msg.obj;
                        if (data.getCode().equals("OK")){
                            // ossBean keeps the bucket, credentials and object keys that
                            // ossUpload() reads, and the videoId from this reply is the one
                            // upload() later sends.
                            activity.ossBean = data;
                            activity.videoId = data.getData().getVideoId();
                            new OssClientImgsClass(activity,activity.ossBean).init();
                            // Starts the upload chain at uploadPicPosition, which is 0 on the
                            // first reply.
                            activity.ossUpload(activity.uploadPicPosition);
                        }else {
                            ToastUtil.show(activity,ToastUtil.ERROR_TOAST,data.getMesg());
                        }
                    }
                    break;
            }
        }
    }
    @Override
    protected int getLayoutId() {
        // These window flags keep the display on while this page is shown, so it doesn't turn off
        // during generation or upload.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_video_lease_publish;
    }
    private RecyclerView mRcImg;
    private TextView mTvRoomDetail;
    @Override
    protected void main() {
        // Both lists are emptied at start; in the image flow mPathList is then replaced with the
        // intent's list.
        mPathList.clear();
        mUploadImgList.clear();
        dialogUtils = new LoadingDialogUtils(this);
        rvTags = (RecyclerView) findViewById(R.id.rv_add_tag);
        LinearLayout llHouseType = (LinearLayout) findViewById(R.id.ll_house_type);
        TextView tvHouseType = (TextView) findViewById(R.id.tv_type);

        // Tags sit in a three-column grid, and the "#添加标签" entry opens the tag chooser.
        rvTags.setLayoutManager(new GridLayoutManager(this, 3));
        houseTagAdapter = new HouseTagAdapter(R.layout.item_tag);
        rvTags.setAdapter(houseTagAdapter);
        houseTagAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Before TagActivity opens, each entry in tags is marked selected if and only if some
            // adapter entry has the same content, so the chooser starts from the current grid.
            if (houseTagAdapter.getData().get(position).getContent().equals("#添加标签")) {//点击了添加标签
                for (int i = 0; i < tags.size(); i++) {
                    tags.get(i).setStatus(false);
                    for (ChooseTagBean bean:houseTagAdapter.getData()){
                        if (tags.get(i).getContent().equals(bean.getContent())){
                            tags.get(i).setStatus(true);
                        }
                    }
                }
                TagActivity.forward(this, tags, CHOOSE_TAG);
            }
        });
        // The add-tag entry is added last; uploadData() relies on it being the final adapter entry
        // and removes it before joining the tags.
        houseTagAdapter.addData(new ChooseTagBean("#添加标签",true));

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("发布租房");
        if (getIntent().getStringExtra("mediaType") != null) {
            mMediaType = getIntent().getStringExtra("mediaType");
        }
        if (getIntent().getStringExtra("clienttype") != null) {
            clientType = getIntent().getStringExtra("clienttype");
        }
        mRcImg = (RecyclerView) findViewById(R.id.rc_images);
        //获取加载Loading对话框
        mPublishDialog = DialogUitl.createPublishLoading(VideoLeasePublishActivity.this);
        // One progress bar inside the publish dialog shows both video generation and upload
        // progress.
        numberProgressBar = (NumberProgressBar) mPublishDialog.findViewById(R.id.number_bar);
        mPublishLoadText = (TextView) mPublishDialog.findViewById(R.id.tv_title);
        mPublishLoadText.setText("视频生成中,请稍后...");
        mCover = (ImageView) findViewById(R.id.iv_cover);
        mIvZhedang = (ImageView) findViewById(R.id.iv_zhedang);
        findViewById(R.id.iv_left).setOnClickListener(this);
        mEtDescription = (EditText) findViewById(R.id.edit_description);
        mEtImgDescription = (EditText) findViewById(R.id.edit_image_description);
        mEtArea = (EditText) findViewById(R.id.et_area);
        mEtDong = (EditText) findViewById(R.id.et_dong_num);
        mEtShi = (EditText) findViewById(R.id.et_room_num);

        mEtArea.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mEtArea.addTextChangedListener(new DecimalInputTextWatcher((mEtArea), 3, 2));

        roundRectLayout = (RoundRectLayout) findViewById(R.id.rl_roundLayout);
        roundRectLayout.setRoundMode(1);

        mEtPrice = (EditText) findViewById(R.id.et_price);
        mInflater = LayoutInflater.from(this);
        mWholeRent = (TextView) findViewById(R.id.tv_whole_rent);
        mEtroom = (TextView) findViewById(R.id.et_room);
        // createDialog() shows the dialog itself, so the first tap only has to build it.
        mEtroom.setOnClickListener(v -> {
            if (dialog3 == null) {
                dialog3 = createDialog(3);
            } else {
                dialog3.show();
            }
        });
        mShareRent = (TextView) findViewById(R.id.tv_part_rent);
        mCity = (TextView) findViewById(R.id.tv_city);
        mAuare = (TextView) findViewById(R.id.tv_aquare);
        mRlRoomDetail = (RelativeLayout) findViewById(R.id.rl_room_detail);
        mRlRoomDetail.setOnClickListener(this);
        mRlVideo = (RelativeLayout) findViewById(R.id.rl_video);
        mRlImgs = (RelativeLayout) findViewById(R.id.rl_images);
        mRlCode = (RelativeLayout) findViewById(R.id.rl_code);
        mTvRoomDetail = (TextView) findViewById(R.id.tv_room_detail);
        // Video flow: read the cover and cut times, show the video area, set up the VOD publisher,
        // and start generating the edited video.
        if (mMediaType.equals("video")) {
            mCoverPath = getIntent().getStringExtra("videoCoverPath");
            mCutStartTime = getIntent().getStringExtra("cutstarttime");
            mCutEndTime = getIntent().getStringExtra("cutendtime");
            mRlVideo.setVisibility(View.VISIBLE);
            mRlImgs.setVisibility(View.GONE);
            mVideoPublish = new TXUGCPublish(VideoLeasePublishActivity.this);
            mVideoPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
                @Override
                public void onPublishProgress(long uploadBytes, long totalBytes) {
                    // Fraction of bytes sent, turned into a percent; for example, 512 of 1024
                    // bytes gives 0.5 and a bar value of 50.
                    Float uploadPercent = Float.parseFloat(String.valueOf((int) uploadBytes)) / Float.parseFloat(String.valueOf((int) totalBytes));
                    numberProgressBar.setProgress(((int) (uploadPercent * 100)));
                }

                @Override
                public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                    // The id and URLs are stored before the result code is checked; upload() sends
                    // videoURL and coverURL in the video flow.
                    videoId = result.videoId;
                    videoURL = result.videoURL;
                    coverURL = result.coverURL;
                    // A failed upload closes the dialog and says so; the next publish tap uploads again.
                    if (result.retCode != 0) {
                        isUploadVideoFailed = true;
                        mPublishDialog.dismiss();
                        ToastUtil.show(VideoLeasePublishActivity.this, ToastUtil.WARDING_TOAST, getString(R.string.wlbj));
                        return;
                    }
                    uploadTemp(result.videoId);
                }
            });
            // The preview fragment plays the generated file, so it gets the same output path.
            mGenerateVideoPath = TCVideoEditerWrapper.getInstance().generateVideoOutputPath();
            videoPlayByVirtureFragment = new VideoPlayByVirtureFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoPath", mGenerateVideoPath);
            videoPlayByVirtureFragment.setArguments(bundle);

            // Without an editer this returns from main() itself, so the click listeners, the city
            // setup and initData() below do not run.
            if (TCVideoEditerWrapper.getInstance().getEditer() == null) return;
            ImgLoader.display(mCoverPath, mCover);
            // Generates a 720p compressed file at mGenerateVideoPath; mTXVideoGenerateListener
            // reports progress and starts getSign() when generation succeeds.
            TCVideoEditerWrapper.getInstance().getEditer().generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_720P, mGenerateVideoPath);
            TCVideoEditerWrapper.getInstance().getEditer().setVideoGenerateListener(mTXVideoGenerateListener);
        } else {
            // Image flow: the picked paths come from the "imglist" extra and are joined into
            // imgBuffer as comma-separated text, for example "a.jpg,b.jpg".
            mPathList = getIntent().getStringArrayListExtra("imglist");
            for (int i = 0; i < mPathList.size(); i++) {
                if (i == 0) {
                    imgBuffer.append(mPathList.get(i));
                } else {
                    imgBuffer.append("," + mPathList.get(i));
                }
            }
            mRlVideo.setVisibility(View.GONE);
            mRlImgs.setVisibility(View.VISIBLE);
            // The horizontal list shows the local images, and tapping one opens the full-screen
            // preview at that index.
            publishPhotoAdapter = new PublishPhotoAdapter(this, mPathList, mRcImg);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRcImg.setLayoutManager(linearLayoutManager);
            mRcImg.setAdapter(publishPhotoAdapter);
            publishPhotoAdapter.setTagItemOnclick(new PublishPhotoAdapter.ItemOnclick() {
                @Override
                public void Onclik(int i) {
                    ViewPicture(mPathList,i);
                }

                @Override
                public void delete(int i) {

                }
            });
            // The OSS configuration is fetched at once, so the picture uploads can start before
            // the user taps publish.
            getBucket();
        }

        mTvAquarterTitle = (TextView) findViewById(R.id.tv_aquare_title);
        mCity.setOnClickListener(this);
        mWholeRent.setOnClickListener(this);
        mShareRent.setOnClickListener(this);
        findViewById(R.id.btn_publish).setOnClickListener(this);
        findViewById(R.id.iv_cover).setOnClickListener(this);
        findViewById(R.id.rl_change_city).setOnClickListener(this);
        findViewById(R.id.rl_select_aquare).setOnClickListener(this);

        // When no city name is stored but the stored code is "021", the label shows "上海";
        // otherwise it shows the stored name. cityId always comes from the stored code.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getCity()) && SharedPreferencesUtil.getInstance().getCityCode().equals("021")) {
            mCity.setText("上海");
        }else {
            mCity.setText(SharedPreferencesUtil.getInstance().getCity());
        }
        cityId = SharedPreferencesUtil.getInstance().getCityCode();
        initData();
    }

    private void initData() {
        HashMap<String,String> mapData = new HashMap<>();
        // An empty form is posted; the reply (message 1) fills the tag and city lists.
        OkHttpUtil.doPost(this, HttpUrls.HOUSE_VIDEO_DATA.getUrl(),mapData,PublishHouseBean.class,mHandle,1);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Back, whether by the system key or by iv_left, always asks for confirmation before
        // leaving.
        DialogUitl.showSimpleDialog(mContext, WordUtil.getString(R.string.video_give_up_pub), new DialogUitl.SimpleCallback() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                // Confirming leaves the page. For video, the pending VOD upload is cancelled and
                // the shared editer, if any, is released before going back.
                if (mMediaType.equals("video")) {
                    if (mVideoPublish != null) {
                        mVideoPublish.canclePublish();
                    }
                    if (TCVideoEditerWrapper.getInstance().getEditer() != null) {
                        TCVideoEditerWrapper.getInstance().getEditer().release();
                        TCVideoEditerWrapper.getInstance().getEditer().cancel();
                    }
                }
                VideoLeasePublishActivity.super.onBackPressed();
            }
        });
    }

    public RelativeLayout mRlCode;
    public RelativeLayout mRlRoomDetail;
    public RelativeLayout mRlVideo;
    public RelativeLayout mRlImgs;
    private ImageView mIvZhedang;

    /**
     * Builds the room, hall and bath wheel; OK joins the three texts into mEtroom, for example
     * "2室1厅1卫". Only count 3 sets items, which is the only value passed here.
     */
    private ColumnWheelDialog createDialog(int count){
        ColumnWheelDialog columnWheelDialog = new ColumnWheelDialog(this);
        columnWheelDialog.show();
        columnWheelDialog.setTextSize(16);
        columnWheelDialog.setCancelButton("取消", null);
        columnWheelDialog.setOKButton("确定", (v, item0, item1, item2, item3, item4) -> {
            mEtroom.setText(((WheelItem) item0).getShowText() + ((WheelItem) item1).getShowText()
                    + ((WheelItem) item2).getShowText());
            return false;
        });
        if (count == 3) {
            columnWheelDialog.setItems(initItems("室"), initItems("厅"), initItems("卫"), null, null);
            columnWheelDialog.setSelected(1, 1, 1, 0, 0);
        }
        return columnWheelDialog;
    }

    /**
     * "厅" gets ten items starting at zero ("0厅" to "9厅"); any other suffix gets nine items
     * starting at one ("1室" to "9室"). Every item is therefore a single digit followed by one
     * character, which upload() depends on.
     */
    private WheelItem[] initItems(String th) {
        int count = th.equals("厅") ? 10 : 9;
        WheelItem[] items = new WheelItem[count];
        for (int i = 0; i < count; i++) {
            items[i] = new WheelItem((count == 10) ? i + th : (i + 1) + th);
        }
        return items;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog so its window doesn't stay attached to a destroyed activity.
        if (mPublishDialog != null){
            mPublishDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(ShareBean item, int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_publish://发布视频或者图文
                // Fields are checked in a fixed order, and the first failure shows its toast and
                // stops.
                if (TextUtils.isEmpty(mEtroom.getText().toString())) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "请选择户型类型");
                    return;
                } else if (mAuare.getText().toString().trim().equals("")) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "请先选择小区");
                    return;
                } else if (mEtDong.getText().toString().trim().equals("")) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "门牌号信息不完整");
                    return;
                } else if (mEtShi.getText().toString().trim().equals("")) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "门牌号信息不完整");
                    return;
                } else if (mEtShi.getText().toString().trim().length() < 3) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "门牌号不能小于三位数");
                    return;
                } else if (mEtArea.getText().toString().trim().equals("")) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "请先填写面积");
                    return;
                } else if (Float.parseFloat(mEtArea.getText().toString().trim())< 10) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "面积不能小于10平方");
                    return;
                } else if (mEtPrice.getText().toString().trim().equals("")) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "请填写租金");
                    return;
                }
                else if (Integer.parseInt(mEtPrice.getText().toString())<10){
                    ToastUtil.show(this,ToastUtil.WARDING_TOAST,"租金不能小于10");
                    return;
                } else if (cate.equals("part") && mTvRoomDetail.getText().toString().trim().equals("")) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "请先选择卧室类型");
                    return;
                } else if (houseTagAdapter.getData().size()>3){
                    // FastClick suppresses rapid repeat taps, so one tap starts at most one
                    // uploadData().
                    if (!FastClick.isFastClick()) {
                        uploadData();
                    }
                }else {
                    ToastUtil.show(this,ToastUtil.WARDING_TOAST,"最少选择三个标签");
                }
                break;
            case R.id.iv_cover:
                // The preview opens only after the temporary upload has succeeded; isAdded() keeps
                // the fragment from being shown twice.
                if (isTemp) {
                    if (!videoPlayByVirtureFragment.isAdded()) {
                        videoPlayByVirtureFragment.show(getSupportFragmentManager(), "videoplaybyvirturefragment");
                    }
                }else {
                    ToastUtil.show(this,ToastUtil.NORMAL_TOAST_WITHOUTICON,"加载中");
                }

                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.rl_change_city:
                // The result comes back under CHANGECITY in onActivityResult.
                startActivityForResult(new Intent(this, CityListActivity.class), CHANGECITY);
                break;
            case R.id.rl_room_detail:
                hideInput();
                // The choice sets begRoomType to "master" or "slave", which upload() sends only
                // for shared rent.
                DialogUitl.showChooseRoomDialog(this, new DialogUitl.chooseRoomCallback() {
                    @Override
                    public void masterRoom() {
                        mTvRoomDetail.setText("主卧");
                        begRoomType = "master";
                    }

                    @Override
                    public void supineRoom() {
                        mTvRoomDetail.setText("次卧");
                        begRoomType = "slave";
                    }
                });
                break;
            case R.id.rl_select_aquare://选择小区
                // Opens the community picker with the current city and cityId; the result returns
                // under request code 0.
                Intent intent = new Intent(this, AddAddRessGdActivity.class);
                intent.putExtra("city", mCity.getText().toString().trim());
                intent.putExtra("addressgdtitle", "小区名称");
                intent.putExtra("addressgdtype", "商务住宅");
                intent.putExtra("cityId", cityId);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_whole_rent://整租
                mWholeRent.setBackground(getResources().getDrawable(R.drawable.publish_house));
                mShareRent.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
                mTvAquarterTitle.setText("小区:");
                // Switching rent type clears the chosen community, so the user has to pick one
                // again before the publish check passes.
                mAuare.setText("");
                mAuare.setHint("请选择小区名称");
                cate = "whole";
                mRlRoomDetail.setVisibility(View.GONE);
                mWholeRent.setTextColor(getResources().getColor(R.color.title_color));
                mShareRent.setTextColor(getResources().getColor(R.color.publish_line_color));
                break;
            case R.id.tv_part_rent://合租
                mWholeRent.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
                mShareRent.setBackground(getResources().getDrawable(R.drawable.publish_house));
                mTvAquarterTitle.setText("小区:");
                mAuare.setText("");
                mAuare.setHint("请选择小区名称");
                cate = "part";
                mRlRoomDetail.setVisibility(View.VISIBLE);
                mWholeRent.setTextColor(getResources().getColor(R.color.publish_line_color));
                mShareRent.setTextColor(getResources().getColor(R.color.title_color));
                break;
        }
    }

    //服务器获取的城市列表
    private List<PublishHouseBean.DataBean.CityListBean> cityListBeanList = new ArrayList<>();
    //获取到的城市
    private List<String> mCityList = new ArrayList<>();
    private String cityId = "";
    private String regionName = "";
    /**
     * Rent type, "whole" or "part"; only the two rent tabs change it.
     */
    private String cate = "whole";
    StringBuffer imgBuffer = new StringBuffer();
    private TXVideoEditer.TXVideoGenerateListener mTXVideoGenerateListener = new TXVideoEditer.TXVideoGenerateListener() {
        @Override
        public void onGenerateProgress(float progress) {
            numberProgressBar.setProgress((int) (progress * 100));
        }

        @Override
        public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
            // Only a zero result code moves on to upload; any other code shows a toast, and the
            // dialog stays as it is.
            if (result.retCode == 0) {
                mPublishLoadText.setText("上传中...");
                getSign();
            } else {
                onGenerateFailure();
            }
        }
    };
    private VideoPlayByVirtureFragment videoPlayByVirtureFragment;
    TXUGCPublish mVideoPublish;
    private PublishPhotoAdapter publishPhotoAdapter;
    /**
     * For video this is the VOD id from the publish result; for images it is the id from the
     * message 5 reply. upload() sends it either way.
     */
    private String videoId = "";
    private String videoURL = "";
    private String coverURL = "";

    private String address = "";
    private String begRoomType = "";
    private String clientType = "";
    private String lat = "";
    private String lng = "";
    private String aid = "";
    public NumberProgressBar numberProgressBar;
    /**
     * isTemp means the video id has been registered through message 4. The other flags mark a
     * failed video upload, a completed image chain and a failed image chain, and uploadData()
     * reads them to decide whether to wait or to retry.
     */
    private boolean isTemp;//视频是否上传临时成功
    private boolean isUploadVideoFailed;
    private boolean isUploadPicSuccess;
    private boolean isUploadPicFailed;

    /**
     * Request codes: 0 is the community picker, CHANGECITY is the city list and CHOOSE_TAG is the
     * tag chooser.
     */
    private int CHANGECITY = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The community picker returns coordinates, region, address, name and aid, and
            // upload() sends all of them.
            if (requestCode == 0 && resultCode == RESULT_OK) {
                lat = data.getStringExtra("lat");
                lng = data.getStringExtra("lng");
                regionName = data.getStringExtra("reginName");
                address = data.getStringExtra("address");
                mAuare.setText(data.getStringExtra("mAuare"));
                aid = data.getStringExtra("aid");
            } else if (requestCode == CHANGECITY) {
                Bundle bundle = data.getBundleExtra("bundle");
                CityBean.DataBean city = (CityBean.DataBean) bundle.getSerializable("citybean");
                if (city.getCityId().equals(cityId)){
                    return;
                }
                mCity.setText(city.getCityName());
                cityId = city.getCityId();
                // A new city makes the chosen community invalid, so it is cleared.
                mAuare.setText("");
                mAuare.setHint("请选择名称");
            } else if (requestCode == CHOOSE_TAG && resultCode == RESULT_OK) {
                // The chooser's list replaces the whole tag grid.
                houseTagAdapter.setNewData((List<ChooseTagBean>) data.getSerializableExtra("tags"));
            }
        }
    }

    private EditText mEtImgDescription;

    /**
     * 保存信息
     *
     * @param houseId
     * @param videoId
     */
    private void saveGenerateVideoInfo(String houseId, String videoId, String cityId) {
        // Records the generated video in the media library, releases the editer, then closes the
        // page either directly or after the success dialog.
        try {
            if (mMediaType.equals("video")) {
                File videoFile = new File(mGenerateVideoPath);
                String videoName = videoFile.getName();
                long currentTime = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TITLE, videoName);
                values.put(MediaStore.Video.Media.DISPLAY_NAME, videoName);
                values.put(MediaStore.Video.Media.DATE_MODIFIED, currentTime);
                values.put(MediaStore.Video.Media.DATE_ADDED, currentTime);
                values.put(MediaStore.Video.Media.DATA, mGenerateVideoPath);
                values.put(MediaStore.Video.Media.SIZE, videoFile.length());
                values.put(MediaStore.Video.Media.DATE_TAKEN, currentTime);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                // Duration is the cut end minus the cut start, for example "15000" minus "0" gives
                // 15000, in whatever unit the intent used.
                values.put(MediaStore.Video.Media.DURATION, Integer.parseInt(mCutEndTime) - Integer.parseInt(mCutStartTime));
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // Releasing here comes after the MediaStore row is written, since that row reads
                // the file's length and path.
                TCVideoEditerWrapper.getInstance().getEditer().release();
                TCVideoEditerWrapper.getInstance().getEditer().cancel();
            }
            // Only identity "2" with vip "0" sees the success dialog, and both of its buttons
            // finish the page.
            if (SharedPreferencesUtil.getInstance().getIndentity().equals("2") &&
                    SharedPreferencesUtil.getInstance().getVip().equals("0")) {
                if (SMRZDialog == null) {
                    SMRZDialog = new PublishSuccessDialog(VideoLeasePublishActivity.this, R.layout.dialog_publish_success, new int[]{R.id.btn_to_vip, R.id.iv_close});
                    SMRZDialog.setOnCenterItemClickListener((item, v, position) -> {
                        if (v.getId() == R.id.btn_to_vip) {
                            finish();
                        }
                        finish();
                    });
                }
                SMRZDialog.show();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void getSign() {
        HashMap<String,String> mapData = new HashMap<>();
        // The signature is the MD5 of the login token followed by a fixed suffix; the reply
        // arrives as message 2.
        mapData.put("sign",md5(SharedPreferencesUtil.getInstance().getToken()+"YOUR_SIGN_SALT"));
        OkHttpUtil.doPost(this, HttpUrls.HOUSE_PUBLISH_SIGH.getUrl(),mapData,SignBean.class,mHandle,2);
    }
    private ImgOssBean ossBean;
    private  void getBucket(){
        HashMap<String,String> mapData = new HashMap<>();
        mapData.put("sign",md5(SharedPreferencesUtil.getInstance().getToken()+"YOUR_SIGN_SALT"));
        // The number of images tells the server how many object keys to return in ossBean.
        mapData.put("size",String.valueOf(mPathList.size()));
        OkHttpUtil.doPost(this, HttpUrls.IMAGE_CONFIG.getUrl(),mapData,ImgOssBean.class,mHandle,5);
    }
// 要MD5加密的字符串
    public static String md5(String plainText) {
        // Null or empty input gives an empty string instead of a hash.
        if (TextUtils.isEmpty(plainText)){
            return "";
        }
        StringBuilder result = null;

        try {
            // 指定加密算法为MD5
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // 获取加密之后的结果（字节数组）
            byte[] bys = digest.digest(plainText.getBytes());

            // 遍历byte数组
            result = new StringBuilder();
            // Each byte widens to a signed int, and masking with 255 maps it to 0..255; for
            // example, byte -1 becomes 255, which is "ff".
            for (int i : bys) {
                int temp = i & 255;
                // 3.将int类型的整数转换为16进制字符串，转换的时候一定要注意，结果可能是1位也有可能是两位
                String str = Integer.toHexString(temp);
                // 4.如果是1位，需要在字符串前拼接 0
                if (str.length() == 1) {
                    // Pads single-digit values, so 10 becomes "0a" and the result is always 32 hex
                    // characters.
                    str = "0" + str;
                }
                // 5.拼接字符串
                result.append(str);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        return result.toString();
    }
    public void upload(String tags, String images) {
        // This progress is closed in message 3, on success and on failure alike.
        dialogUtils.showLoadProgress(getString(R.string.video_publish_ing));
        HashMap<String, String> body = new HashMap<>();
        body.put("videoId", videoId);
        if (mMediaType.equals("video")) {
            body.put("videoUrl", videoURL);//视频url
            body.put("coverUrl", coverURL);//封面图url
        } else {
            body.put("images", images);
        }
        if (cate.equals("whole") || cate.equals("part")) {
            // cate is always "whole" or "part", so the house number is always sent, for example
            // building "3" and room "501" give "3-501".
            body.put("houseNumber", mEtDong.getText().toString() + "-" + mEtShi.getText().toString().trim());
        }
        if (mMediaType.equals("video")) {
            body.put("content", mEtDescription.getText().toString().trim());
        } else {
            body.put("content", mEtImgDescription.getText().toString().trim());
        }
        body.put("houseName", mAuare.getText().toString().trim());//小区名字
        body.put("cityId", cityId);
        body.put("regionName", regionName);
        body.put("address", address);
        body.put("type", "lease");
        body.put("mediaType", mMediaType);
        String houseType=mEtroom.getText().toString();
        // Relies on the wheel format of single digits at even positions: "2室1厅1卫" gives room "2",
        // halls "1" and bath "1".
        body.put("room", houseType.substring(0,1));
        body.put("roomHalls", houseType.substring(2,3));
        body.put("roomBath", houseType.substring(4,5));
        if (cate.equals("part")){
            body.put("bedroom",begRoomType);
        }
        body.put("area", mEtArea.getText().toString().trim());
        body.put("lng", lng);
        body.put("lat", lat);
        body.put("cate", cate);
        body.put("price", mEtPrice.getText().toString().trim());
        // Tags are left out when the joined string is empty.
        if (!TextUtils.isEmpty(tags)) {
            body.put("tags", tags);
        }
        body.put("aid", aid);
        OkHttpUtil.doPost(this, HttpUrls.HOUSE_ADD_VIDEO.getUrl(),body,VideoUploadSuccessBean.class,mHandle,3);
    }
    /**
     * 上传临时视频
     * @param videoId
     */
    public void uploadTemp(String videoId){
        // A missing id stops the flow here, and isTemp stays false.
        if ("".equals(videoId)||videoId ==null){
            return;
        }
        HashMap<String, String> body = new HashMap<>();
        body.put("videoId", videoId);
        OkHttpUtil.doPost(this, HttpUrls.HOUSE_VIDEO_TEMP.getUrl(),body,VideoUploadSuccessBean.class,mHandle,4);
    }
    /**
     * 上传图片
     * @param sign
     * @param size
     */
    public void uploadImages(String sign, String size) {
        // The reply is delivered as message 5, the same code getBucket() uses.
        HashMap<String, String> body = new HashMap<>();
        body.put("sign", sign);
        body.put("size", size);
        OkHttpUtil.doPost(this, HttpUrls.IMAGE_CONFIG.getUrl(),body,VideoUploadSuccessBean.class,mHandle,5);
    }
    /**
     * mPathList holds local image paths; mUploadImgList holds the OSS object keys already
     * uploaded, in the same order.
     */
    private ArrayList<String> mPathList=new ArrayList<>();
    private ArrayList<String> mUploadImgList=new ArrayList<>();
    /**
     * Index of the next picture to upload; it is not reset on failure, so a retry resumes at the
     * picture that failed.
     */
    private int uploadPicPosition=0;
    /**
     * 上传
     */
    private void uploadData(){
        StringBuffer stringBufferImgs = new StringBuffer();
        if (mMediaType.equals("video")){
            // In the video flow, tapping publish before the temporary upload has succeeded
            // (message 4) only shows the progress dialog and returns; after a failed upload it
            // also starts the upload again. Message 4 later sees that the dialog is showing and
            // calls this method again to finish.
            if (!isTemp){
                if (isUploadVideoFailed) {
                    isUploadVideoFailed = false;
                    getSign();
                }
                mPublishDialog.show();//只在轮播该动画
                return;
            }
        }else{
            // In the image flow, nothing happens until every picture has reached OSS. The tap is
            // ignored while the upload chain is running; after a failure it restarts the chain at
            // the failed picture.
            if (!isUploadPicSuccess) {
                if (isUploadPicFailed) {
                    isUploadPicFailed = false;
                    ossUpload(uploadPicPosition);
                }
                return;
            }
            // Object keys are joined with commas, for example k1 and k2 give "k1,k2".
            for (int i = 0; i < mUploadImgList.size(); i++) {
                if (i==0){
                    stringBufferImgs.append(mUploadImgList.get(i));
                }else {
                    stringBufferImgs.append("," + mUploadImgList.get(i));
                }
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Drops the trailing add-tag entry so it isn't sent as a tag; message 3 appends it back if
        // the publish fails.
        houseTagAdapter.getData().remove(houseTagAdapter.getData().size() - 1);
        for (int i = 0; i < houseTagAdapter.getData().size(); i++) {
            ChooseTagBean bean = houseTagAdapter.getData().get(i);
            if (i == 0) {
                stringBuffer.append(bean.getContent());
            } else {
                stringBuffer.append("," + bean.getContent());
            }
        }
        // In the video flow stringBufferImgs stays empty, and upload() then sends video URLs in
        // place of images.
        upload(stringBuffer.toString(), stringBufferImgs.length()==0 ? "" : stringBufferImgs.toString());
    }
    private int CHOOSE_TAG = 2;
    /**
     * Every tag offered by the server, with selection flags that are updated before TagActivity
     * opens.
     */
    public List<ChooseTagBean> tags = new ArrayList<>();

    private void onGenerateFailure() {
        // Generation failure only shows a toast; the publish dialog and its state are left
        // unchanged.
        ToastUtil.show(this, ToastUtil.ERROR_TOAST, WordUtil.getString(R.string.generate_video_failed));
    }
    /**
     * 跳转照片预览页
     */
    private void ViewPicture(List<String> imgUrls, int position) {

        // Previews the local paths starting at the tapped index.
        PhotoPreviewIntent intent = new PhotoPreviewIntent(this);

        intent.setPhotoPaths(imgUrls);

        intent.setCurrentItem(position);

        startActivity(intent);
    }

    private void ossUpload(int i) {
        // Does nothing until the message 5 reply has supplied ossBean.
        if (null==ossBean){
            return;
        }
        // The object key for picture i comes from the server list at the same index as the local
        // file in mPathList.
        PutObjectRequest put = new PutObjectRequest(ossBean.getData().getOss().getBucketName(), ossBean.getData().getImages().get(i), mPathList.get(i));
        put.setProgressCallback((request, currentSize, totalSize) -> {});
        OSS oss = null;
        if (null!=ossBean){
            // A new client is built for each picture from the access key id and secret in the
            // server reply.
            OSSPlainTextAKSKCredentialProvider credentialProvider =
                    new OSSPlainTextAKSKCredentialProvider(ossBean.getData().getOss().getAccessKeyId(), ossBean.getData().getOss().getAccessKeySecret());
             oss = new OSSClient(getApplicationContext(),ossBean.getData().getOss().getEndPoint(), credentialProvider);
        }
        // Uploads run one at a time. Each success records the object key and starts the next
        // index, so mUploadImgList keeps the order of mPathList. After the last upload,
        // isUploadPicSuccess is set. A failure stops the chain there and says so; the next publish
        // tap starts it again.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Uses uploadPicPosition, which matches i because only one upload runs at a time.
                mUploadImgList.add(ossBean.getData().getImages().get(uploadPicPosition));
                uploadPicPosition++;
                // Example with three pictures: successes at 0 and 1 start 1 and 2, and the success
                // at 2 brings the index to 3, which sets isUploadPicSuccess.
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
                // Only the flag and a toast are set here; the retry waits for the next publish
                // tap, and runOnUiThread puts the toast on the UI thread.
                isUploadPicFailed = true;
                runOnUiThread(() -> ToastUtil.show(VideoLeasePublishActivity.this, ToastUtil.WARDING_TOAST, getString(R.string.wlbj)));
            }
        });
    }
}
