/*
 * Runs the second publish screen for a video or a set of pictures and sends the result to the
 * server. For video, main starts generating the edited file. When generation completes, getSign
 * fetches a signature, TXUGCPublish uploads the file, uploadTemp registers the returned id, and
 * the publish tap then calls upload; that call's success records the file in the media store and
 * closes the screen. For pictures, getBucket fetches OSS settings and object keys, ossUpload
 * pushes the files one by one, and the publish tap sends the joined keys through upload. Every
 * server reply returns to MyHandle as a message whose what code selects the next step, while
 * isTemp, isPublish and the upload success and failure flags carry state between these callbacks.
 */
package com.welvaza.uclient.record.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.welvaza.uclient.event.FlashPublishFragment;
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

public class VideoSecondPublishActivity extends BaseActivity {

    private RelativeLayout mRlVideo;
    private RelativeLayout mRlImgs;
    private RecyclerView mRcImg;
    private ImageView mIvZhedang;
    /**
     * Set from the mediaType extra; exactly "video" selects the video path, and any other value,
     * including this empty default, selects the picture path.
     */
    private String mMediaType = "";
    private VideoPlayByVirtureFragment videoPlayByVirtureFragment;
    /**
     * /视频信息
     */
    private ImageView mCover;
    private String mCoverPath;
    private String mCutStartTime;//保存起点时间
    private String mCutEndTime;//保存终点时间
    public String mGenerateVideoPath;//视频保存地址
    private  Dialog mPublishDialog;
    public NumberProgressBar numberProgressBar;
    private TextView mPublishLoadText;

    /**
     * Filled from the video upload result, or for pictures from the OSS settings reply in case 5;
     * sent as videoId by upload.
     */
    private String videoId = "";//发布视频后返回的id
    TXUGCPublish mVideoPublish; //UGC发布接口
    private  String  videoURL = "";
    private  String coverURL = "";
    private String houseId = "";
    private String type = "";
    /**
     * Local picture paths; the file at index i is uploaded under the i-th object key from the OSS
     * settings.
     */
    private ArrayList<String> mPathList = new ArrayList<>();//原始图片地址
    /**
     * Object keys of pictures already uploaded, in upload order; uploadData joins them with
     * commas.
     */
    private ArrayList<String> mUploadImgList = new ArrayList<>();//返回的图片url
    private ImgOssBean ossBean;
    /**
     * Index of the next picture to upload; it only advances on success, so after a failure it
     * still points at the picture to retry.
     */
    private int  uploadPicPosition = 0; //上传图片索引
    /**
     * Set once the last picture is uploaded; uploadData will not publish pictures until then.
     */
    private boolean isUploadPicSuccess;
    /**
     * Set when a picture upload fails, so the next publish tap restarts the chain at
     * uploadPicPosition.
     */
    private boolean isUploadPicFailed;
    private  PublishPhotoAdapter publishPhotoAdapter;
    private String lat = "";
    private String lng = "";
    /**
     * Receives every server reply, and the what code picks the step: 2 signature, 3 final publish,
     * 4 registration of the uploaded video id, 5 OSS settings.
     */
    private Handler mHandle = new MyHandle(this);
    /**
     * True once the server has accepted the uploaded video id in case 4; it gates both the preview
     * player and the final publish call.
     */
    private boolean isTemp ;
    /**
     * Set when the video upload fails, so the next publish tap fetches a new signature and uploads
     * again.
     */
    private boolean isUploadVideoFailed;
    /**
     * Cleared just before the final upload call and set again only when that call fails, so the
     * publish button ignores taps while a publish is pending or after it has succeeded.
     */
    private boolean isPublish = true;
    /**
     * Appended to the stored user token before hashing, to form the sign parameter in getSign and
     * getBucket.
     */
    private static final String token = "YOUR_SIGN_SALT";

    @Override
    protected int getLayoutId() {
        // Turns the screen on and keeps it on while this window is visible, covering the whole of
        // generation and uploading.
        Window win = this.getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_video_second_publish;
    }

    @Override
    protected void main() {
        super.main();
        // Both lists are emptied first; on the picture path mPathList is then replaced by the
        // intent's list.
        mPathList.clear();
        mUploadImgList.clear();
        houseId =  getIntent().getStringExtra("houseId");
        ((TextView) findViewById(R.id.tv_title)).setText("发布");
        if(getIntent() != null){
            type = getIntent().getStringExtra("publishtype");
        }
        if(getIntent().getStringExtra("mediaType") != null){
            mMediaType =getIntent().getStringExtra("mediaType");
        }
        mRlVideo = findViewById(R.id.rl_video);
        mRlImgs = findViewById(R.id.rl_images);
        mRcImg = findViewById(R.id.rc_images);
        mCover = findViewById(R.id.iv_cover);
        mIvZhedang = findViewById(R.id.iv_zhedang);
        //创建dialog
        mPublishDialog = DialogUitl.createPublishLoading(this);
        numberProgressBar  =(NumberProgressBar)mPublishDialog.findViewById(R.id.number_bar);
        mPublishLoadText  = (TextView) mPublishDialog.findViewById(R.id.tv_title);

        mPublishLoadText.setText("视频生成中,请稍后...");//设置到弹框上
        videoPlayByVirtureFragment = new VideoPlayByVirtureFragment();
        //视频发布
        if(mMediaType.equals("video")){
            mCoverPath =  getIntent().getStringExtra("videoCoverPath");
            mCutStartTime =  getIntent().getStringExtra("cutstarttime");
            mCutEndTime =  getIntent().getStringExtra("cutendtime");

            mRlVideo.setVisibility(View.VISIBLE);
            mRlImgs.setVisibility(View.GONE);

            mVideoPublish = new TXUGCPublish(this);
            mVideoPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {

                @Override
                public void onPublishProgress(long uploadBytes, long totalBytes) {
                    Log.e("WeChat", "onPublishProgress [" + uploadBytes + "/" + totalBytes + "]");
                    // The percentage is computed in float: 512000 of 2048000 bytes gives 25. Both
                    // counts are cast to int first, and a total of 0 gives NaN or infinity, which
                    // the int cast turns into 0 or the largest int.
                    Float  uploadByte = Float.parseFloat(String.valueOf((int)uploadBytes));
                    Float  totalBytesF = Float.parseFloat(String.valueOf((int)totalBytes));
                    Float result = uploadByte/totalBytesF*100;
                    Log.e("WeChat", String.valueOf((int) result.floatValue()));
                    numberProgressBar.setProgress((int) result.floatValue());

                }

                @Override
                public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                    // The returned id and URLs are kept for upload, which sends videoURL and
                    // coverURL with the final publish.
                    videoId = result.videoId;
                    videoURL = result.videoURL;
                    coverURL = result.coverURL;
                    Log.d("WeChat", "onPublishComplete [" + result.retCode + "/" + (result.retCode == 0 ? result.videoURL : result.descMsg) + "]");

                    // A failed upload closes the dialog and says so; the next publish tap uploads again.
                    if (result.retCode != 0) {
                        isUploadVideoFailed = true;
                        mPublishDialog.dismiss();
                        ToastUtil.show(VideoSecondPublishActivity.this, ToastUtil.WARDING_TOAST, getString(R.string.wlbj));
                        return;
                    }
                    // On success the id is registered with the server, and that reply arrives as
                    // case 4.
                    uploadTemp(result.videoId);
                }
            });

            // The generated file is written to this path, which the signature step later uploads
            // and saveGenerateVideoInfo records.
            mGenerateVideoPath  = TCVideoEditerWrapper.getInstance().generateVideoOutputPath();
            // Without a shared editor there is nothing to generate, so main returns here, and the
            // listeners set up further down are not attached either.
            if (TCVideoEditerWrapper.getInstance().getEditer() == null) {
                return;
            }

            ImgLoader.display(mCoverPath,mCover);
            // Generation runs asynchronously; mTXVideoGenerateListener receives its progress and
            // completion, updates the dialog and then calls getSign.
            TCVideoEditerWrapper.getInstance().getEditer().generateVideo(3, mGenerateVideoPath);
            TCVideoEditerWrapper.getInstance().getEditer().setVideoGenerateListener(mTXVideoGenerateListener);
        }
        else {  //图片发布
            // The picture list comes from the imglist extra and is shared with the adapter, so
            // previews and uploads use the same indexes.
            mPathList = getIntent().getStringArrayListExtra("imglist");
            mRlVideo.setVisibility(View.GONE);
            mRlImgs.setVisibility(View.VISIBLE);
            publishPhotoAdapter = new PublishPhotoAdapter(this, mPathList, mRcImg);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRcImg.setLayoutManager(layoutManager);
            mRcImg.setAdapter(publishPhotoAdapter);
            publishPhotoAdapter.setTagItemOnclick(new PublishPhotoAdapter.ItemOnclick() {
                @Override
                public void Onclik(int position) {
                    ViewPicture(mPathList,position);
                }
                @Override
                public void delete(int position) {

                }
            });
            // Picture uploading starts as soon as the screen opens, before the user taps publish.
            getBucket();//上传图片
        }


        findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {//操作
            @Override
            public void onClick(View v) {
                // FastClick drops rapid repeat taps, and isPublish blocks taps while a final
                // publish is outstanding or after it has succeeded.
                if (FastClick.isFastClick()||!isPublish) return;
                uploadData();
            }
        });
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUitl.showCancelConfirm(VideoSecondPublishActivity.this, "是否确定退出发布页面", new DialogUitl.chooseModify() {
                    @Override
                    public void confirm() {
                        onBackPressed();
                    }

                    @Override
                    public void cancel() {
                        //do nothing
                    }
                });
            }
        });

        //点击调用播放器（全屏播放）
        findViewById(R.id.iv_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //後臺轉碼成功，可播放
                if(isTemp){
                    if(!videoPlayByVirtureFragment.isAdded()){
                        videoPlayByVirtureFragment.show(getSupportFragmentManager(), "videoplaybyvirturefragment");
                    }
                }
                else {
                    ToastUtil.show(VideoSecondPublishActivity.this,ToastUtil.NORMAL_TOAST_WITHOUTICON,"加载中");
                }

            }
        });

    }


    private void onGenerateFailure() {
        ToastUtil.show(this, ToastUtil.ERROR_TOAST, WordUtil.getString(R.string.generate_video_failed));
    }
    /**
     * 查看图片
     */
    private void ViewPicture(List<String> list, int position){
        PhotoPreviewIntent intent = new PhotoPreviewIntent(this);
        intent.setPhotoPaths(list);
        intent.setCurrentItem(position);
        this.startActivity(intent);
    }

    /**
     * Handler created on the activity's thread that holds the activity only weakly; a message
     * arriving after the activity has been collected is dropped at the null check.
     */
    private static class MyHandle extends Handler {

        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            VideoSecondPublishActivity activity = (VideoSecondPublishActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what){
                // Signature reply. For video it uploads the generated file and cover with the
                // signature, and the upload listener then reports back in onPublishComplete.
                case 2:
                    if (msg.obj == null) return;
                    SignBean signBean = (SignBean) msg.obj;
                    if (signBean.getCode().equals("OK")) {

                        if(activity.mMediaType.equals("video")){

                            TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
                            param.signature = signBean.getData().getSignature();
                            param.videoPath = activity.mGenerateVideoPath;

                            param.coverPath = activity.mCoverPath;//封面
                            activity.mVideoPublish.publishVideo(param);
                        }
                        else {

                            if(signBean.getData().getSignature() == null)return;
                            activity.uploadImages(signBean.getData().getSignature(),String.valueOf(activity.mPathList.size()));

                        }
                    } else {
                        ToastUtil.show(activity, ToastUtil.ERROR_TOAST, signBean.getMesg());
                    }
                    break;
                // Final publish reply. Success refreshes the publish list through EventBus and
                // hands over to saveGenerateVideoInfo, which closes the screen; failure re-enables
                // the publish button through isPublish.
                case 3:
                    if (msg.obj == null) return;
                    VideoUploadSuccessBean videoUploadSuccessBean = (VideoUploadSuccessBean) msg.obj;
                    if(videoUploadSuccessBean.getCode().equals("OK")){
                        activity.isTemp = false;

                        EventBus.getDefault().post(new FlashPublishFragment());//更新publish
                        if(activity.mPublishDialog.isShowing()){
                            activity.mPublishDialog.dismiss();
                        }
                        activity.saveGenerateVideoInfo();
                    }else{
                        activity.isPublish = true;
                        ToastUtil.show(activity, ToastUtil.ERROR_TOAST,videoUploadSuccessBean.getMesg());
                        if(activity.mPublishDialog.isShowing()){
                            activity.mPublishDialog.dismiss();
                        }
                    }

                    break;

                // Reply to registering the uploaded id. Success allows previewing and hides the
                // cover overlay; if the dialog is still showing, the user has already tapped
                // publish, so uploadData runs again and now reaches upload.
                case 4:
                    if (msg.obj == null) return;
                    VideoUploadSuccessBean videoUploadSuccessBean5 = (VideoUploadSuccessBean) msg.obj;
                    if(videoUploadSuccessBean5.getCode().equals("OK")){
                        activity.isTemp = true;
                        activity.mIvZhedang.setVisibility(View.GONE);
                        if(activity.mPublishDialog.isShowing()){
                            activity.uploadData();
                        }
                    }else{

                       ToastUtil.show(activity, ToastUtil.ERROR_TOAST,videoUploadSuccessBean5.getMesg());
                        if(activity.mPublishDialog != null){
                            activity.mPublishDialog.dismiss();
                        }
                    }
                    break;
                // OSS settings reply, carrying the bucket, endpoint, access keys, one object key
                // per picture and the id sent with the final publish; uploading starts at
                // uploadPicPosition, which is 0 on the first reply.
                case 5://oss
                    if (msg.obj == null) return;
                    ImgOssBean imgOssBean = (ImgOssBean) msg.obj;
                    if (imgOssBean.getCode().equals("OK")) {
                        activity.ossBean = imgOssBean;
                        activity.videoId = imgOssBean.getData().getVideoId();
                        new OssClientImgsClass(activity,activity.ossBean).init();
                        activity.ossUpload(activity.uploadPicPosition);
                    } else {
                        ToastUtil.show(activity, ToastUtil.ERROR_TOAST, imgOssBean.getMesg());
                    }
                    break;

            }
        }

    }

    //签名
    private  void getSign() {
        // The sign is the lowercase hex MD5 of the stored user token followed by the token
        // constant; the reply arrives as case 2.
        HashMap<String, String> map = new HashMap<>();
        String str = SharedPreferencesUtil.getInstance().getToken() + token; //token (str=Token+键)
        String sign = md5(str);
        map.put("sign",sign );

        OkHttpUtil.doPost(this, HttpUrls.HOUSE_PUBLISH_SIGH.getUrl(), map, SignBean.class, mHandle, 2);
    }


    //图片
    private  void getBucket() {
        HashMap<String, String> map = new HashMap<>();
        String str = SharedPreferencesUtil.getInstance().getToken() + token; //token (str=Token+键)
        String sign = md5(str);
        map.put("sign",sign );
        // size tells the server how many object keys to return, because ossUpload reads one key
        // for each picture index.
        map.put("size",String.valueOf(mPathList.size()));
        OkHttpUtil.doPost(this, HttpUrls.IMAGE_CONFIG.getUrl(), map, ImgOssBean.class, mHandle, 5);

    }


    /**
     * Sends the given sign and picture count to the picture config endpoint; the reply is handled
     * as case 5.
     */
    public   void  uploadImages(String sign,String size){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sign",sign);
        map.put("size",size);
        OkHttpUtil.doPost(this, HttpUrls.IMAGE_CONFIG.getUrl(), map, VideoUploadSuccessBean.class, mHandle, 5);

    }

    /**
     * MD5加密
     */
    public static String md5(String str) {
        // Empty or null input returns an empty string, and so does a missing MD5 provider in the
        // catch below.
        if (TextUtils.isEmpty(str)) return "";
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            byte[] s = m.digest(str.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte ss : s) {
                // Each byte is masked to 0..255 and padded to two hex digits, for example byte
                // 0x0A gives "a", then "0a", so a 16-byte digest becomes 32 lowercase characters.
                String h = Integer.toHexString(ss & 0xFF);
                if (h.length() == 1) h = "0" + h;
                builder.append(h);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    //上传到oss
    //多图片立即上传->图片上传
    private void ossUpload(int position){

        // Uploads one picture per call; each success starts the next index, so pictures go up
        // strictly in order and a failure ends the chain until the next publish tap starts it again.
        if(ossBean == null) return;
        // The local file at this index is stored in the given bucket under the object key at the
        // same index.
        PutObjectRequest put  =  new PutObjectRequest(ossBean.getData().getOss().getBucketName(),ossBean.getData().getImages().get(position), mPathList.get(position));
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                //正在上传
            }
        });
        //获取OSSClient对象
        OSS oss = null;
        // A new client is built on every call, from the access key pair and endpoint in the
        // settings reply.
        if(ossBean != null){
            OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ossBean.getData().getOss().getAccessKeyId(), ossBean.getData().getOss().getAccessKeySecret());
            oss = new OSSClient(getApplicationContext(),ossBean.getData().getOss().getEndPoint(), credentialProvider);
        }
        //上传图片
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The value recorded is the entry for this index in the settings' images list;
                // uploadData joins these entries for the server.
                mUploadImgList.add(ossBean.getData().getImages().get(uploadPicPosition));//返回图片Url
                uploadPicPosition++;
                if(uploadPicPosition < mPathList.size()){
                    ossUpload(uploadPicPosition);//多图片上传
                }
                else {
                    // Nothing is sent after the last picture; only the publish tap submits the
                    // keys.
                    isUploadPicSuccess = true;
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // uploadPicPosition stays at the failed index, so the retry in uploadData resumes
                // with this picture; the toast is posted through runOnUiThread.
                isUploadPicFailed = true;
                runOnUiThread(() -> ToastUtil.show(VideoSecondPublishActivity.this, ToastUtil.WARDING_TOAST, getString(R.string.wlbj)));
            }
        });
    }


    /**
     * 保存视频信息，以便相册中显示
     */
    private void saveGenerateVideoInfo() {
        try {
            // Only video is recorded in the media store, so that the generated file shows up in
            // the gallery.
            if (mMediaType.equals("video")) {
                File file = new File(mGenerateVideoPath);
                String outputVideoName = file.getName();
                long date = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TITLE, outputVideoName);
                values.put(MediaStore.Video.Media.DISPLAY_NAME, outputVideoName);
                values.put(MediaStore.Video.Media.DATE_MODIFIED, date);
                values.put(MediaStore.Video.Media.DATE_ADDED, date);
                //传入视频保存path
                values.put(MediaStore.Video.Media.DATA, mGenerateVideoPath);

                values.put(MediaStore.Video.Media.SIZE, file.length());
                values.put(MediaStore.Video.Media.DATE_TAKEN, date);
                //传入视频格式
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                // Duration is the cut end minus the cut start, both parsed as integers: "2000" and
                // "12000" give 10000. A non-numeric value throws, the catch below prints it, and
                // finish is then skipped.
                values.put(MediaStore.Video.Media.DURATION, Integer.parseInt(mCutEndTime) - Integer.parseInt(mCutStartTime));
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // The shared editor is released and cancelled only after the file has been
                // recorded.
                TCVideoEditerWrapper.getInstance().getEditer().release();//释放编辑器
                TCVideoEditerWrapper.getInstance().getEditer().cancel();//取消前面没生成完的路径
            }
            // Both media types close the screen here; for pictures nothing is recorded first.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //转码后
    private TXVideoEditer.TXVideoGenerateListener mTXVideoGenerateListener = new TXVideoEditer.TXVideoGenerateListener() {
        @Override
        public void onGenerateProgress(float progress) {

            // 0.456 becomes 45, because the fraction is truncated.
            int   progress1 = (int)(progress * 100);
            Log.e("WeChat",String.valueOf(progress1 ));
            numberProgressBar.setProgress(progress1);
        }

        @Override
        public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
            // On success the dialog title switches to the upload message and getSign starts the
            // upload chain; on failure a toast is shown and the dialog stays as it is.
            if (result.retCode == 0) {
                // 这里更新到上传进度
              mPublishLoadText.setText("上传中...");
                getSign();//发布签名
                Log.e("VideoPublishActiivty", "成功");

            } else {
                onGenerateFailure();

            }
        }
    };

    //发布后啊 等待转码

    public   void uploadTemp(String videoId){
        // Returns without sending a request when the id is empty or null.
        if("".equals(videoId) || videoId == null) return;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("videoId",videoId);
        // The reply arrives as case 4.
        OkHttpUtil.doPost(this, HttpUrls.HOUSE_VIDEO_TEMP.getUrl(), map, VideoUploadSuccessBean.class, mHandle, 4);

    }

    /**
     * 房信编辑工具,编辑讯息
     */
    public   void  upload(String content,String images){

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("content",content);
        map.put("videoId",videoId);
        map.put("mediaType",mMediaType);
        map.put("houseId",houseId);
        // Video sends the URLs from the upload result, while pictures send the comma-joined object
        // keys as images.
        if("video".equals(mMediaType)){
            map.put("videoUrl",videoURL);
            map.put("coverUrl",coverURL);
        }else{
            map.put("images",images);
        }
        map.put("lng",lng);//网络定位经度
        map.put("lat",lat);//网络定位纬度


        // The reply arrives as case 3.
        OkHttpUtil.doPost(this, HttpUrls.MY_VIDEO_EDIT.getUrl(), map, VideoUploadSuccessBean.class, mHandle, 3);

    }

    //做完 上传操作
    private void uploadData(){
        StringBuffer stringBuffer = new StringBuffer();
        if(mMediaType.equals("video")){//视频发布
            // Until case 4 sets isTemp, tapping publish only shows the progress dialog (after a
            // failed upload it also starts the upload again) and returns; handler case 4 then
            // calls this method again to finish the publish.
            if(!isTemp){
                if (isUploadVideoFailed) {
                    isUploadVideoFailed = false;
                    getSign();
                }
                mPublishDialog.show();
                return;
            }

        }else{
            //验证数据
            if (!isUploadPicSuccess) {
                if (isUploadPicFailed) {
                    isUploadPicFailed = false;
                    ossUpload(uploadPicPosition);
                }
                return;
            }
            // Keys are joined with commas in upload order: ["a.jpg", "b.jpg"] gives "a.jpg,b.jpg".
            for (int i = 0; i < mUploadImgList.size(); i++){
                if (i == 0){
                    stringBuffer.append(mUploadImgList.get(i));
                }else {
                    stringBuffer.append("," + mUploadImgList.get(i));
                }
            }
        }

        // mTitleSB is never appended to, so content is always sent as an empty string.
        StringBuffer  mTitleSB = new StringBuffer();

        // isPublish is cleared before the request, so further taps are ignored until case 3
        // reports a failure.
        isPublish = false;

        upload(mTitleSB.toString(),stringBuffer.length() == 0 ? "" : stringBuffer.toString());

    }

}
