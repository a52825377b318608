/*
 * Publishes a short post made of either one edited video or a set of local images, chosen by the
 * mediaType intent extra. In video mode, main starts generating the edited video. On success a
 * signature request leads to a cloud video upload, and then to a temporary save keyed by the
 * returned videoId. In image mode an image-config request returns a bucket, credentials and object
 * keys, and the images go up to OSS one at a time. Server replies come back through MyHandle by
 * numeric code, and the publish button submits the description, address and coordinates once the
 * upload flags allow it.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.me.activity.OssClientImgsClass;
import com.welvaza.uclient.event.SuiPaiEvent;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.record.activity.addword.TCVideoEditerWrapper;
import com.welvaza.uclient.record.adapter.PublishPhotoAdapter;
import com.welvaza.uclient.record.bean.ImgOssBean;
import com.welvaza.uclient.record.bean.SignBean;
import com.welvaza.uclient.record.bean.VideoUploadSuccessBean;
import com.welvaza.uclient.record.fragment.VideoPlayByVirtureFragment;
import com.welvaza.uclient.record.videoupload.TXUGCPublish;
import com.welvaza.uclient.record.videoupload.TXUGCPublishTypeDef;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.NumberProgressBar;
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

import org.greenrobot.eventbus.EventBus;

/**
 * Screen driven by two chains of async callbacks, network replies through mHandle and SDK
 * listeners. The boolean flags below are the only record of how far the upload has got.
 */
public class VideoSuipaiPublishActivity extends BaseActivity {

    private String mMediaType = "";//媒体类型:video为视频,其它为图片
    private RelativeLayout mRlVideo;//视频布局
    private EditText etDescription;//描述输入框
    private TextView mAddAddress;//地址输入框
    private RelativeLayout mRlImgs;//图片布局
    private RecyclerView mRcImg;//图片列表
    private ImageView mCover;//生成的视频封面
    private Dialog mPublishDialog;//发布中弹窗
    private VideoPlayByVirtureFragment videoPlayByVirtureFragment; //视频预览
    private PublishPhotoAdapter publishPhotoAdapter;
    private ImageView mIvZhedang;
    public String mGenerateVideoPath;//视频生成路径
    public NumberProgressBar numberProgressBar;
    /**
     * Filled from the video publish result in video mode, or from the image-config reply in image
     * mode, and sent as videoId on submit either way.
     */
    private String videoId = "";//视频Id
    private String videoURL = "";//视频地址
    private String coverURL = "";//视频封面地址
    private TextView mPublishLoadText;//利用弹窗来显示
    /**
     * Set only when the last image's OSS upload succeeds; uploadData refuses to submit images
     * until then.
     */
    private boolean isUploadPicSuccess;//图片上传是否成功
    private boolean isUploadPicFailed;
    /**
     * Despite the name, becomes true only when the code 4 temporary-save reply is OK. It gates
     * both the submit and the cover-tap preview.
     */
    private boolean isTemp;//视频是否上传成功
    private boolean isUploadVideoFailed;
    private String address = "";
    private String mCoverPath;
    /**
     * Cleared in main and then replaced by the intent's imglist in image mode, so the indexes here
     * line up with the object keys in ossBean.
     */
    private ArrayList<String> mPathList = new ArrayList<>();//图片本地地址
    /**
     * Object keys appended in upload order, one per successful image, later joined with commas
     * into the images parameter.
     */
    private ArrayList<String> mUploadImgList = new ArrayList<>();//保存上传图片成功的oss地址
    /**
     * Server image config holding the bucket, endpoint, access key pair and one object key per
     * image index. It is null until the code 5 reply arrives, and ossUpload does nothing before
     * that.
     */
    private ImgOssBean ossBean;
    /**
     * Index of the next image to upload. It advances only on success, so after a failure it still
     * points at the failed image and a retry resumes there.
     */
    private int uploadPicPosition = 0;//上传文件位置
    private String mCutStartTime, mCutEndTime;
    /**
     * Stay empty strings unless an address is picked, and are sent as-is with the submit.
     */
    private String lat = "", lng = "";

    /**
     * Static so it keeps no implicit reference to the activity. Replies that arrive after the
     * activity is collected find a null reference and are dropped.
     */
    private static class MyHandle extends Handler {

        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast holds only for VideoSuipaiPublishActivity, the one place this handler is
            // constructed.
            VideoSuipaiPublishActivity activity = (VideoSuipaiPublishActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            // The numbers given as the last argument to OkHttpUtil.doPost in this class match
            // these cases: 2 signature, 3 final submit, 4 temporary save, 5 image config.
            switch (msg.what) {
                case 2://获取签名
                    if (msg.obj != null) {
                        SignBean data = (SignBean) msg.obj;
                        if (data.getCode().equals("OK")) {
                            // Video path: the signature lets TXUGCPublish upload the generated
                            // file and cover, and its listener in main takes over from there.
                            if (activity.mMediaType.equals("video")) {
                                TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
                                param.signature = data.getData().getSignature();//设置签名
                                param.videoPath = activity.mGenerateVideoPath;
                                param.coverPath = activity.mCoverPath;

                                activity.mVideoPublish.publishVideo(param);
                            } else {//发布图片
                                if (data.getData().getSignature() == null) return;
                                activity.uploadImages(data.getData().getSignature(), String.valueOf(activity.mPathList.size()));

                            }

                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, data.getMesg());
                        }
                    }

                    break;
                case 3://提交
                    if (msg.obj != null) {
                        VideoUploadSuccessBean bean = (VideoUploadSuccessBean) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            // Cleared before the media save and finish, so the cover tap no longer
                            // opens the preview.
                            activity.isTemp = false;
                            if (activity.mPublishDialog.isShowing())
                                activity.mPublishDialog.dismiss();
                            // Runs only for an OK submit. It does the MediaStore insert, the
                            // success toast, the event and finish.
                            activity.saveGenerateVideoInfo();

                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                            if (activity.mPublishDialog.isShowing())
                                activity.mPublishDialog.dismiss();
                        }
                    }
                    break;
                case 4://临时上传
                    if (msg.obj != null) {
                        VideoUploadSuccessBean bean = (VideoUploadSuccessBean) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            // From here a publish press goes straight to upload instead of showing
                            // the waiting dialog.
                            activity.isTemp = true;
                            activity.mIvZhedang.setVisibility(View.GONE);
                            // A visible dialog means the user already pressed publish while
                            // waiting, so the submit continues automatically. Otherwise nothing is
                            // sent until the next press.
                            if (activity.mPublishDialog.isShowing()) {
                                activity.uploadData();
                            }

                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                            // Unlike case 3 this dismisses without checking isShowing.
                            if (activity.mPublishDialog != null)
                                activity.mPublishDialog.dismiss();
                        }
                    }
                    break;
                case 5://图片配置
                    if (msg.obj != null) {
                        ImgOssBean bean = (ImgOssBean) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            // Must be stored before ossUpload, which reads the bucket, keys and
                            // credentials from this field.
                            activity.ossBean = bean;
                            activity.videoId = bean.getData().getVideoId();
                            new OssClientImgsClass(activity, activity.ossBean).init();
                            // Starts the sequential chain at uploadPicPosition, which is 0 on the
                            // first config reply.
                            activity.ossUpload(activity.uploadPicPosition);

                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                        }

                    }
                    break;

            }
        }
    }

    TXUGCPublish mVideoPublish;

    /**
     * Built during field initialisation with this activity, before main runs.
     */
    private Handler mHandle = new MyHandle(this);

    @Override
    protected void main() {
        super.main();

        // Clearing both lists keeps a reused instance from carrying old paths or keys into a new
        // upload.
        mPathList.clear();
        mUploadImgList.clear();
        ((TextView) findViewById(R.id.tv_title)).setText("随拍");
        // Without the extra, mMediaType stays "" and the screen takes the image branch.
        if (getIntent().getStringExtra("mediaType") != null)
            mMediaType = getIntent().getStringExtra("mediaType");
        mRlVideo = (RelativeLayout) findViewById(R.id.rl_video);
        etDescription = (EditText) findViewById(R.id.edit_description);
        mRlImgs = (RelativeLayout) findViewById(R.id.rl_images);
        mRcImg = (RecyclerView) findViewById(R.id.rc_images);
        mCover = (ImageView) findViewById(R.id.iv_cover);
        mAddAddress = (TextView) findViewById(R.id.tv_add_address);
        mIvZhedang = (ImageView) findViewById(R.id.iv_zhedang);
        // The loading dialog is created here but shown only by uploadData, so progress updates
        // land on a hidden bar until publish is pressed.
        mPublishDialog = DialogUitl.createPublishLoading(this);
        numberProgressBar = (NumberProgressBar) mPublishDialog.findViewById(R.id.number_bar);
        mPublishLoadText = (TextView) mPublishDialog.findViewById(R.id.tv_title);
        mPublishLoadText.setText("视频生成中,请稍后...");
        if (mMediaType.equals("video")) {

            mCoverPath = getIntent().getStringExtra("videoCoverPath");
            mCutStartTime = getIntent().getStringExtra("cutstarttime");
            mCutEndTime = getIntent().getStringExtra("cutendtime");
            mRlVideo.setVisibility(View.VISIBLE);
            mRlImgs.setVisibility(View.GONE);
            // The listener receives cloud-upload progress and the final result. It is only
            // triggered from the code 2 handler after generation succeeds.
            mVideoPublish = new TXUGCPublish(this);
            mVideoPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
                @Override
                public void onPublishProgress(long uploadBytes, long totalBytes) {
                    Log.e("WeChat", "onPublishProgress [" + uploadBytes + "/" + totalBytes + "]");
                    // Both byte counts are cast to int and divided as floats. For example, 512 of
                    // 2048 gives 0.25, and the bar gets 25. A 0 of 0 division gives NaN, which the
                    // int cast turns into 0.
                    Float j = Float.parseFloat(String.valueOf((int) uploadBytes)) / Float.parseFloat(String.valueOf((int) totalBytes));
                    Log.e("WeChat", String.valueOf((int) (j * 100)));

                    numberProgressBar.setProgress((int) (j * 100));

                }

                @Override
                public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                    // These three fields are overwritten even on failure. The retry path in
                    // uploadData then calls getSign again and publishes anew.
                    videoId = result.videoId;
                    videoURL = result.videoURL;
                    coverURL = result.coverURL;
                    Log.d("WeChat", "onPublishComplete [" + result.retCode + "/" + (result.retCode == 0 ? result.videoURL : result.descMsg) + "]");
                    // A failed upload closes the dialog and says so; the next publish tap uploads again.
                    if (result.retCode != 0) {
                        isUploadVideoFailed = true;
                        mPublishDialog.dismiss();
                        ToastUtil.show(VideoSuipaiPublishActivity.this, ToastUtil.WARDING_TOAST, getString(R.string.wlbj));
                        return;
                    }
                    // The temporary save runs only when the result carries a non-empty videoId.
                    uploadTemp(result.videoId);
                }
            });
            // The same path is the generation target, the preview fragment's source, the upload
            // file and the MediaStore DATA column.
            mGenerateVideoPath = TCVideoEditerWrapper.getInstance().generateVideoOutputPath();

            // Built now but shown only from the cover tap once isTemp is true.
            videoPlayByVirtureFragment = new VideoPlayByVirtureFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoPath", mGenerateVideoPath);
            videoPlayByVirtureFragment.setArguments(bundle);

            // Without an editor, main returns here, before the address, publish, back and cover
            // click handlers below are wired.
            if (TCVideoEditerWrapper.getInstance().getEditer() == null) return;

            ImgLoader.display(mCoverPath, mCover);

            //开启视频合成
            TCVideoEditerWrapper.getInstance().getEditer().generateVideo(3, mGenerateVideoPath);
            // The listener forwards generation progress to the same bar used for upload progress,
            // and on success starts getSign.
            TCVideoEditerWrapper.getInstance().getEditer().setVideoGenerateListener(mTXVideoGenerateListener);

        } else {
            // This replaces the list cleared above. Its order fixes which object key each image is
            // uploaded under.
            mPathList = getIntent().getStringArrayListExtra("imglist");
            mRlVideo.setVisibility(View.GONE);
            mRlImgs.setVisibility(View.VISIBLE);
            // Shows the local paths horizontally. A tap opens the full-size preview, and delete is
            // left empty, so the list never shrinks here.
            publishPhotoAdapter = new PublishPhotoAdapter(this, mPathList, mRcImg);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRcImg.setLayoutManager(manager);
            mRcImg.setAdapter(publishPhotoAdapter);
            //查看大图
            publishPhotoAdapter.setTagItemOnclick(new PublishPhotoAdapter.ItemOnclick() {
                @Override
                public void Onclik(int position) {
                    ViewPicture(mPathList, position);
                }

                @Override
                public void delete(int position) {

                }
            });
            //图片上传
            getBucket();
        }
        // Opens the address picker with request code 0, which onActivityResult checks before
        // reading lat, lng and address.
        findViewById(R.id.ll_houseName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoSuipaiPublishActivity.this, AddAddRessGdActivity.class);
                intent.putExtra("city", SharedPreferencesUtil.getInstance().getCity());
                intent.putExtra("addressgdtitle", "输入位置");
                intent.putExtra("addressgdtype", "");
                startActivityForResult(intent, 0);
            }
        });
        findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FastClick filters rapid repeat taps so one press does not trigger the submit or
                // retry twice.
                if (!FastClick.isFastClick()) uploadData();
            }
        });
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.iv_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is allowed only after the temporary save succeeded. Before that the tap
                // just shows a loading toast.
                if (isTemp) {

                    // The isAdded check stops a second tap from showing the dialog fragment twice.
                    if (!videoPlayByVirtureFragment.isAdded())
                        videoPlayByVirtureFragment.show(VideoSuipaiPublishActivity.this.getSupportFragmentManager(), "videoplaybyvirturefragment");
                } else {
                    ToastUtil.show(VideoSuipaiPublishActivity.this, ToastUtil.NORMAL_TOAST_WITHOUTICON, "加载中");
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        // Screen-on flags are added before the layout is returned, so the display stays awake
        // while generation and upload run on this screen.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_video_suipai_publish;
    }


    //region 视频合成回调
    private TXVideoEditer.TXVideoGenerateListener mTXVideoGenerateListener = new TXVideoEditer.TXVideoGenerateListener() {

        @Override
        public void onGenerateProgress(float progress) {
            // Generation progress arrives as a 0 to 1 fraction. For example, 0.42 becomes 42 on
            // the bar.
            int i = (int) (progress * 100);
            Log.e("WeChat", String.valueOf(i));
            numberProgressBar.setProgress(i);
        }

        @Override
        public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
            // retCode 0 is success. The dialog text switches to the upload stage and the signature
            // request starts the cloud upload.
            if (result.retCode == 0) {
                mPublishLoadText.setText("上传中...");
                getSign();
                Log.e("VideoPublishActiivty", "成功");
            } else {
                // A failed generation only shows a toast. No retry is started, and isTemp stays
                // false.
                onGenerateFailure();
            }
        }
    };
    //endregion


    private void onGenerateFailure() {
        ToastUtil.show(this, ToastUtil.ERROR_TOAST, WordUtil.getString(R.string.generate_video_failed));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers a picker closed without a result. Request code 0 is the one used
        // by the address row.
        if (data != null) {
            if (requestCode == 0) {
                if (resultCode == RESULT_OK) {
                    lat = data.getStringExtra("lat");
                    lng = data.getStringExtra("lng");
                    address = data.getStringExtra("address");
                    mAddAddress.setText(address);
                }

            }
        }

    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the title-bar back button come here. Only confirm really
        // leaves, through super.onBackPressed.
        DialogUitl.showCancelConfirm(this, "是否确定退出发布页面", new DialogUitl.chooseModify() {
            @Override
            public void confirm() {
                VideoSuipaiPublishActivity.super.onBackPressed();
            }

            @Override
            public void cancel() {

            }
        });

    }

    //region 查看图片
    //查看图片
    private void ViewPicture(List<String> pathList, int Position) {
        // Opens the preview at the tapped index over the full local path list.
        PhotoPreviewIntent intent = new PhotoPreviewIntent(this);
        intent.setPhotoPaths(pathList);
        intent.setCurrentItem(Position);
        startActivity(intent);
    }
    //endregion

    //region 上传图片数据
    public void uploadImages(String signature, String size) {
        // Posts the signature and image count to the image-config endpoint, with the reply handled
        // under code 5.
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", signature);
        params.put("size", size);
        OkHttpUtil.doPost(this, HttpUrls.IMAGE_CONFIG.getUrl(), params, VideoUploadSuccessBean.class, mHandle, 5);

    }
    //endregion

    //region 获取签名
    private void getSign() {
        HashMap<String, String> params = new HashMap<>();
        // The sign is the MD5 hex of the stored token followed by a fixed suffix; the reply is
        // handled under code 2.
        params.put("sign", md5(SharedPreferencesUtil.getInstance().getToken() + "YOUR_SIGN_SALT"));
        OkHttpUtil.doPost(this, HttpUrls.HOUSE_PUBLISH_SIGH.getUrl(), params, SignBean.class, mHandle, 2);
    }
    //endregion

    //region 获取图片config
    private void getBucket() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", md5(SharedPreferencesUtil.getInstance().getToken() + "YOUR_SIGN_SALT"));
        // The count tells the server how many object keys to return, one per local image.
        params.put("size", String.valueOf(mPathList.size()));
        OkHttpUtil.doPost(this, HttpUrls.IMAGE_CONFIG.getUrl(), params, ImgOssBean.class, mHandle, 5);
    }
    //endregion

    //region 生成md5
    //MD5 加密
    public static String md5(String stringData) {
        // An empty or null input returns "" without hashing. A missing algorithm also leaves "",
        // because the exception is only printed.
        if (TextUtils.isEmpty(stringData)) {
            return "";
        }
        String reMd5 = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash depends on how the token's
            // characters encode there.
            messageDigest.update(stringData.getBytes());
            byte[] bytes = messageDigest.digest();
            StringBuilder buffer = new StringBuilder();
            for (byte b : bytes) {
                // The mask turns a signed byte into 0..255. For example, byte -1 becomes 255 and
                // then "ff".
                int bt = b & 0xff;
                String temp = Integer.toHexString(bt);
                // Single-digit hex is zero-padded, so byte 10 gives "0a". The 16 digest bytes
                // always give 32 characters.
                if (temp.length() == 1) {
                    buffer.append("0").append(temp);
                } else {
                    buffer.append(temp);
                }
            }
            reMd5 = buffer.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return reMd5;
    }
    //endregion

    //region 阿里云上传
    private void ossUpload(final int position) {

        // Without the config from the code 5 reply there is no bucket, key or credential, so
        // nothing is uploaded.
        if (ossBean == null) return;

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(ossBean.getData().getOss().getBucketName(),
                ossBean.getData().getImages().get(position), mPathList.get(position));
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        OSS oss = null;
        if (ossBean != null) {
            // The credentials come from the server reply, and a new client is built for every
            // image in the chain.
            OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ossBean.getData().getOss().getAccessKeyId(), ossBean.getData().getOss().getAccessKeySecret());
            oss = new OSSClient(getApplicationContext(), ossBean.getData().getOss().getEndPoint(), credentialProvider);
        }
        // Images go up one at a time: the next upload starts only from this success callback, so a
        // failed image ends the chain and says so; the next publish tap starts it again there.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                // Indexed by uploadPicPosition rather than position. They are equal because every
                // call passes uploadPicPosition.
                mUploadImgList.add(ossBean.getData().getImages().get(uploadPicPosition));
                uploadPicPosition++;
                // With 3 images, success at index 0 moves to 1, then 2. After index 2 the counter
                // is 3, which is not below 3, so the success flag is set.
                if (uploadPicPosition < mPathList.size()) {
                    ossUpload(uploadPicPosition);
                } else {//全部上传成功
                    isUploadPicSuccess = true;

                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // The flag makes the next publish press restart the chain at the same index.
                isUploadPicFailed = true;
                // The OSS callback is not assumed to be on the main thread, so the toast is posted
                // with runOnUiThread.
                runOnUiThread(() -> ToastUtil.show(VideoSuipaiPublishActivity.this, ToastUtil.WARDING_TOAST, getString(R.string.wlbj)));
            }
        });
    }
    //endregion

    //region 保存视频数据
    private void saveGenerateVideoInfo() {
        try {
            // Only video posts touch MediaStore. Image posts skip straight to the toast, event and
            // finish.
            if (mMediaType.equals("video")) {
                File file = new File(mGenerateVideoPath);
                String mVideoFileName = file.getName();
                long currentTime = System.currentTimeMillis();
                ContentValues v = new ContentValues();
                v.put(MediaStore.Video.VideoColumns.TITLE, mVideoFileName);
                v.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, mVideoFileName);
                v.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, currentTime);
                v.put(MediaStore.Video.VideoColumns.DATE_ADDED, currentTime);
                v.put(MediaStore.Video.VideoColumns.DATA, mGenerateVideoPath);
                v.put(MediaStore.Video.VideoColumns.SIZE, file.length());
                v.put(MediaStore.Video.VideoColumns.DATE_TAKEN, currentTime);
                v.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
                // A null or non-numeric cut time throws NumberFormatException. The catch below
                // then also skips the toast, the event and finish.
                int end = Integer.parseInt(mCutEndTime);
                int start = Integer.parseInt(mCutStartTime);
                // The stored duration is end minus start. For example, cut times "15000" and
                // "3000" give 12000, which MediaStore reads as milliseconds.
                v.put(MediaStore.Video.VideoColumns.DURATION, end - start);
                // Registers the generated file in the shared video collection so other apps'
                // galleries can list it.
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
                // The editor is released only after the file is recorded, because generation has
                // finished once a submit succeeds.
                TCVideoEditerWrapper.getInstance().getEditer().release();
                TCVideoEditerWrapper.getInstance().getEditer().cancel();


            }
            ToastUtil.show(this, ToastUtil.NORMAL_TOAST_WITHOUTICON, "发布成功,可在我的动态里查看");
            // Other screens subscribed to SuiPaiEvent learn that a post was published.
            EventBus.getDefault().post(new SuiPaiEvent());
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //endregion

    //region 临时存储
    public void uploadTemp(String videoId) {
        if (!"".equals(videoId) && videoId != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("videoId", videoId);
            // The reply is handled under code 4, which sets isTemp and may continue the submit.
            OkHttpUtil.doPost(this, HttpUrls.HOUSE_VIDEO_TEMP.getUrl(), params, VideoUploadSuccessBean.class, mHandle, 4);
        }
    }
    //endregion

    //region 提交到后台
    public void upload(String position, String signatures) {
        HashMap<String, String> params = new HashMap<>();
        // The description is read at submit time, so edits made while waiting for uploads are
        // included.
        params.put("content", etDescription.getText().toString());
        params.put("videoId", videoId);
        params.put("mediaType", mMediaType);
        // Video posts send the URLs from the publish result; image posts send the comma-joined
        // object keys in images.
        if ("video".equals(mMediaType)) {
            params.put("videoUrl", videoURL);
            params.put("coverUrl", coverURL);
        } else {
            params.put("images", signatures);
        }
        // positionName is whatever the address label shows at submit time, picked or not.
        params.put("positionName", position);
        params.put("lng", lng);
        params.put("lat", lat);
        // The reply is handled under code 3, which finishes the screen on OK.
        OkHttpUtil.doPost(this, HttpUrls.ADD_VIDEO.getAgentUrl(), params, VideoUploadSuccessBean.class, mHandle, 3);
    }
    //endregion

    //region 上传数据
    private void uploadData() {
            StringBuffer strBufUrl = new StringBuffer();
            if (mMediaType.equals("video")) {
                // Pressing publish before the temporary save shows the progress dialog and
                // returns (after a failed upload it also starts the upload again); the code 4
                // reply calls this method again when the dialog is still up.
                if (!isTemp) {
                    if (isUploadVideoFailed) {
                        isUploadVideoFailed = false;
                        getSign();
                    }
                    mPublishDialog.show();
                    return;
                } else {
                    // By this point the temporary save is done, so videoId, videoURL and coverURL
                    // hold the publish result. The video path sends an empty images value.
                    upload(mAddAddress.getText().toString(), "");
                }

            } else {
                // Returns with no message until every image has uploaded; after a failure it restarts
                // the chain at the failed image.
                if (!isUploadPicSuccess) {
                    if (isUploadPicFailed) {
                        isUploadPicFailed = false;
                        ossUpload(uploadPicPosition);
                    }
                    return;
                }
                // Keys are joined with commas in upload order. For example, ["a/1.jpg", "a/2.jpg"]
                // gives "a/1.jpg,a/2.jpg", and an empty list gives "".
                for (int i = 0; i < mUploadImgList.size(); i++) {
                    if (i == 0)
                        strBufUrl.append(mUploadImgList.get(i));
                    else
                        strBufUrl.append("," + mUploadImgList.get(i));
                }

                upload(mAddAddress.getText().toString(), strBufUrl.length() == 0 ? "" : strBufUrl.toString());
            }
    }
    //endregion
}
