/*
 * Drives a camera screen that either records a video in segments, with optional background music,
 * or takes up to twelve still photos, then hands the result to a follow-up activity. Presses on
 * the record button go through switchRecord, which moves the shared flags mStartRecord and mPaused
 * between started, paused and resumed. The recorder listener feeds progress back into the progress
 * bar, the seconds label and mCurentTime. The finish button calls stopRecord, and onRecordComplete
 * in that listener opens the edit screen with the output path, the segment duration and the music
 * flag. In photo mode each snapshot is saved as a JPEG, appended to mFileList and mPathList, and
 * announced to MyHandle, which also receives the music-list response; an orientation listener,
 * registered in onResume and removed in onPause, recolours a level indicator and pauses recording
 * on strong tilt.
 */
package com.welvaza.uclient.record.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCPartsManager;
import com.tencent.ugc.TXUGCRecord;
import com.welvaza.uclient.MyApplication;
import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.bean.MusicBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.record.activity.VideoEditActivity;
import com.welvaza.uclient.record.activity.VideoLeasePublishActivity;
import com.welvaza.uclient.record.activity.VideoRecordActivity;
import com.welvaza.uclient.record.activity.VideoSalePublishActivity;
import com.welvaza.uclient.record.activity.VideoSecondPublishActivity;
import com.welvaza.uclient.record.activity.VideoSuipaiPublishActivity;
import com.welvaza.uclient.record.activity.addword.TCVideoEditerWrapper;
import com.welvaza.uclient.record.adapter.TakePhotoAdapter;
import com.welvaza.uclient.record.adapter.VideoMusicHolder;
import com.welvaza.uclient.record.util.FrameAnimUtil;
import com.welvaza.uclient.record.util.RecordProgressView;
import com.welvaza.uclient.util.AnimImageView;
import com.welvaza.uclient.util.BeautyHolder;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.DpUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.welvaza.uclient.util.WordUtil;
import com.wj.base.intent.PhotoPreviewIntent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoRecordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Limit on saved photos, checked before each snapshot; the "/12" counter texts hold the same
     * figure written out.
     */
    private int MAXFILENUM = 12;
    private boolean mIsFrontCamera = false;
    /**
     * mFileList and mPathList grow together in saveImageToGallery, one File and its absolute path
     * per photo; mFileList backs the thumbnail adapter, while mPathList is what preview and
     * publishing receive.
     */
    private List<File> mFileList = new ArrayList<>();
    private ArrayList<String> mPathList = new ArrayList<>();
    /**
     * Either "video" or "image", switched by changeCameraOrPhoto and sent to the edit screen as
     * mediaType.
     */
    private String mMediaType = "video";
    private LinearLayout mNext;
    /**
     * Recorded length in milliseconds, set from progress callbacks and recomputed after a segment
     * is deleted; the finish button requires it to be above MIN_DURATION.
     */
    private int mCurentTime = 0;
    private TextView tvPicNum;
    /**
     * Set by stopRecord so that a second tap on finish does not stop again.
     */
    private boolean isStop = false;
    private AnimImageView mBtnRecord;
    private TextView mTakePhotoNext;
    private String mCoverPath;
    private RecordProgressView mRecordProgressView;
    private TextView mProgressTime;
    private TXUGCRecord mTXCameraRecord;
    private TXCloudVideoView mVideoView;
    private LinearLayout mDelete;
    private TXRecordCommon.TXUGCCustomConfig mCustomConfig;
    private TXRecordCommon.TXRecordResult mTXRecordResult;
    private String mVideoPath;
    /**
     * mStartRecord becomes true on the first start and is not cleared in this class, so later
     * presses alternate between pauseRecord and resumeRecord according to mPaused.
     */
    private boolean mStartRecord;
    private boolean mPaused;
    private boolean mRecording = false;
    private boolean isMeihuaOpen = false;
    private boolean isOpenMusicRoot = false;
    private boolean mIsFlashOpen;
    private boolean mIsReachMinRecordDuration;
    private boolean mIsReachMaxRecordDuration;
    /**
     * Built with the no-argument Handler constructor, so messages 1 and 6 are handled on the
     * looper of the thread that constructs the fragment.
     */
    private Handler mHandle = new MyHandle(this);
    private LinearLayout mLlCompeleteOrDelete;
    private ImageView mIvTakePhoto;
    private LinearLayout mLlGj;
    private RelativeLayout mRlMusic;
    private RecyclerView mRlTakePhoto;
    private ImageView mBtnFlash, mBtnFlash2;
    private BeautyHolder mBeautyHolder;
    private boolean mDestroyed;
    private AudioManager mAudioManager;
    private Dialog mStopRecordDialog;
    private RelativeLayout mRoot;
    private VideoMusicHolder mVideoMusicViewHolder;
    /**
     * mBgmPlayStarted tells resumeBgm whether to load the chosen track or only resume it; mHasBgm,
     * once set, is passed to the edit screen.
     */
    private boolean mBgmPlayStarted;
    private boolean mHasBgm;
    private MusicBean.DataBean dataBean;
    /**
     * Formats seconds with one decimal, e.g. 5234 ms becomes 5.234 and is shown as 5.2.
     */
    DecimalFormat df = new DecimalFormat("##0.0");
    private LinearLayout mLlTakePhotoGj;
    private TakePhotoAdapter takePhotoAdapter;
    /**
     * Times only the press gesture: longPressRunnable after 500 ms and the release check after 200
     * ms.
     */
    private Handler mCameraHandler = new Handler();
    private LongPressRunnable longPressRunnable; // 长按任务
    private boolean isLongClick = false;
    /**
     * Both values are in milliseconds (five seconds minimum, sixty seconds maximum) and go to the
     * recorder config, the progress bar and the finish check.
     */
    private static int MIN_DURATION = 5000;
    private static int MAX_DURATION = 60000;
    private RelativeLayout mRlTakePhotoZd;
    private ImageView mIvWarnPic;
    private SensorManager mSensorManager = null;
    private List<MusicBean.DataBean> musicBeanList;
    /**
     * Beauty levels sent together to setBeautyDepth; main sets the defaults, and the slider
     * callbacks replace them with progress divided by ten.
     */
    private int mMoPi, mMeibai, mHongRun;
    List<String> partList;
    private TXRecordCommon.ITXVideoRecordListener mITXVideoRecordListener = new TXRecordCommon.ITXVideoRecordListener() {
        @Override
        public void onRecordEvent(int event, Bundle bundle) {
            // On event 1 the progress bar closes off the current segment, so a later deleteLast
            // can remove it as a unit.
            if (event == 1) {
                mRecordProgressView.clipComplete();//视频片段拍摄暂停
            }
        }

        @Override
        public void onRecordProgress(long milliSecond) {
            if (mRecordProgressView != null) {
                mRecordProgressView.setProgress((int) milliSecond);
            }

            // Stored for the minimum-length check in onClick and shown in the seconds label, which
            // is made visible on the first callback.
            mCurentTime = (int) milliSecond;
            if (mProgressTime != null) {
                if (mProgressTime.getVisibility() == View.GONE) {
                    mProgressTime.setVisibility(View.VISIBLE);
                }
                mProgressTime.setText(df.format((float)milliSecond / 1000) + "秒");
            }
            // Each flag flips only once: past 5000 ms the minimum counts as reached, and past
            // 60000 ms the record button is disabled so no further press can start or resume.
            if (milliSecond > MIN_DURATION && !mIsReachMinRecordDuration) {
                mIsReachMinRecordDuration = true;
            }
            if (milliSecond > MAX_DURATION && !mIsReachMaxRecordDuration) {
                mIsReachMaxRecordDuration = true;
                mBtnRecord.setEnabled(false);
            }
        }

        @Override
        public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
            // The loading dialog is dismissed before the result code is checked, so it also closes
            // when retCode is negative and nothing is forwarded.
            hideProccessDialog();
            mTXRecordResult = result;
            if (mTXRecordResult.retCode < 0) {
                return;
            }
            long duration = 0;

            // The duration is read before deleteAllParts clears the segments; the edit screen
            // receives this value rather than one read from the file.
            if (mTXCameraRecord != null) {
                duration = mTXCameraRecord.getPartsManager().getDuration();
                mTXCameraRecord.getPartsManager().deleteAllParts(); //录制完成时删除所有分段
            }
            // The cover JPEG written next to the video is deleted here; only the video path is
            // passed on.
            if (!TextUtils.isEmpty(mCoverPath)) {
                File cover = new File(mCoverPath);
                if (cover.exists()) {
                    cover.delete();
                }
            }
            forwardCompress(mVideoPath, duration, mHasBgm);
        }
    };
    private BeautyHolder.EffectListener mEffectListener = new BeautyHolder.EffectListener() {
        @Override
        public void onMoPiChanged(int progress) {
            // Slider progress is scaled down by ten, e.g. 57 becomes 5, and all stored levels are
            // sent again so that changing one keeps the others.
            mMoPi = progress / 10;
            if (mTXCameraRecord != null) {
                mTXCameraRecord.setBeautyDepth(0, mMoPi, mMeibai, mHongRun);
            }
        }

        @Override
        public void onMeiBaiChanged(int progress) {
            mMeibai = progress / 10;
            if (mTXCameraRecord != null) {
                mTXCameraRecord.setBeautyDepth(0, mMoPi, mMeibai, mHongRun);
            }
        }

        @Override
        public void onFilterChanged(Bitmap bitmap, int position) {
        }
    };

    private TXUGCRecord.VideoCustomProcessListener mVideoCustomProcessListener = new TXUGCRecord.VideoCustomProcessListener() {
        @Override
        public int onTextureCustomProcess(int textureId, int width, int height) {
            return 0;
        }

        @Override
        public void onTextureDestroyed() {

        }

        @Override
        public void onDetectFacePoints(float[] fPoints) {

        }

    };
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {
            // Every focus change other than AUDIOFOCUS_GAIN pauses recording, including permanent
            // and transient loss; regaining focus does not resume, so the user has to press again.
            try {
                if (i == AudioManager.AUDIOFOCUS_LOSS) {
                    pauseRecord();
                } else if (i == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    pauseRecord();
                } else if (i == AudioManager.AUDIOFOCUS_GAIN) {

                } else {
                    pauseRecord();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected int getLayoutId() {
        // Adds turn-screen-on and keep-screen-on flags to the host activity's window before
        // returning the layout id, so the display stays lit while this screen is used.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.fragment_record;
    }

    @Override
    protected void main() {
        // The list instance is created once here and passed to VideoMusicHolder; MyHandle later
        // clears and refills this same object.
        musicBeanList = new ArrayList<>();
        // Default beauty levels; they reach the recorder only when a slider callback calls
        // setBeautyDepth.
        mMoPi = 3;
        mMeibai = 3;
        mHongRun = 2;
        mVideoView = (TXCloudVideoView) mRootView.findViewById(R.id.video_view);
        mBtnRecord = (AnimImageView) mRootView.findViewById(R.id.btn_record);
        mIvTakePhoto = (ImageView) mRootView.findViewById(R.id.iv_take_photo);
        mIvTakePhoto.setOnClickListener(view -> {
            // Counts saved files, so with 12 already present the snapshot is refused with a toast.
            if (mFileList.size() >= MAXFILENUM) {
                ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, "已达到拍摄上限");
                return;
            }
            // The snapshot bitmap goes straight to saveImageToGallery, which stores it and signals
            // the UI through mHandle.
            mTXCameraRecord.snapshot(new TXRecordCommon.ITXSnapshotListener() {
                @Override
                public void onSnapshot(Bitmap bitmap) {
                    saveImageToGallery(bitmap);
                }
            });
        });
        mProgressTime = (TextView) mRootView.findViewById(R.id.tv_time);
        mNext = (LinearLayout) mRootView.findViewById(R.id.ll_compete);
        mDelete = (LinearLayout) mRootView.findViewById(R.id.ll_delete);
        mTakePhotoNext = (TextView) mRootView.findViewById(R.id.tv_pic_next);
        tvPicNum = (TextView) mRootView.findViewById(R.id.tv_pic_num);
        mTakePhotoNext.setOnClickListener(this);
        mLlGj = (LinearLayout) mRootView.findViewById(R.id.ll_gj);
        mLlTakePhotoGj = (LinearLayout) mRootView.findViewById(R.id.ll_take_photo_bg);
        mRlMusic = (RelativeLayout) mRootView.findViewById(R.id.rl_music);
        mLlGj.setVisibility(View.VISIBLE);
        mRlMusic.setVisibility(View.VISIBLE);
        mRoot = (RelativeLayout) mRootView.findViewById(R.id.root);
        mRoot.setOnClickListener(this);
        mBtnRecord.setImgList(FrameAnimUtil.getVideoRecordBtnAnim());
        mRecordProgressView = (RecordProgressView) mRootView.findViewById(R.id.record_progress_view);
        mRecordProgressView.setMaxDuration(MAX_DURATION);
        mBtnFlash = (ImageView) mRootView.findViewById(R.id.btn_flash);
        mBtnFlash2 = (ImageView) mRootView.findViewById(R.id.btn_flash2);
        mLlCompeleteOrDelete = (LinearLayout) mRootView.findViewById(R.id.ll_compelete_delete);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mBeautyHolder = new BeautyHolder(mContext, (ViewGroup) mRootView.findViewById(R.id.root));  //美颜holder
        mBeautyHolder.setEffectListener(mEffectListener);

        // One output path is used for every recording in this fragment; the cover path swaps the
        // extension, e.g. clip.mp4 gives clip.jpg.
        mVideoPath = TCVideoEditerWrapper.getInstance().generateVideoOutputPath(); //生成本地路径
        mCoverPath = mVideoPath.replace(".mp4", ".jpg");
        mRootView.findViewById(R.id.rl_cancel).setOnClickListener(this);
        //音乐holder
        mVideoMusicViewHolder = new VideoMusicHolder(mContext, mRoot, musicBeanList);
        // Choosing a track clears mBgmPlayStarted, so the next start or resume loads the new track
        // instead of resuming the old one.
        mVideoMusicViewHolder.setActionListener(new VideoMusicHolder.ActionListener() {
            @Override
            public void onChooseMusic(MusicBean.DataBean bDataBean) {
                dataBean = bDataBean;
                mBgmPlayStarted = false;
            }

            @Override
            public void onHide() {
                // Closing the panel clears isOpenMusicRoot, so the music button can fetch the list
                // again.
                super.onHide();
                isOpenMusicRoot = false;
                mVideoMusicViewHolder.removeParent();
            }
        });
        // Starts the camera preview right away, so mVideoView must already be found above.
        initCameraRecord();

        mRlTakePhotoZd = (RelativeLayout) mRootView.findViewById(R.id.rl_zd);
        mProgressTime.setVisibility(View.GONE);
        onTouchListner();
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mIvWarnPic = (ImageView) mRootView.findViewById(R.id.iv_warn_pic);
        mRlTakePhoto = (RecyclerView) mRootView.findViewById(R.id.rl_take_photo);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());//布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置列表的展示方式水平展示
        mRlTakePhoto.setLayoutManager(linearLayoutManager);
        takePhotoAdapter = new TakePhotoAdapter(getActivity(), mFileList, mRlTakePhoto);
        mRlTakePhoto.setAdapter(takePhotoAdapter);
        takePhotoAdapter.setTagItemOnclick(new TakePhotoAdapter.ItemOnclick() {
            @Override
            public void Onclik(int position) {
                ViewPicture(mPathList, position);
            }

            @Override
            public void delete(int position) {
                // Removes the same position from mPathList and refreshes the count, e.g. deleting
                // one of 3 photos shows "2/12"; when none are left the next button hides.
                mPathList.remove(position);
                if (tvPicNum.getVisibility() == View.GONE) {
                    tvPicNum.setVisibility(View.VISIBLE);
                }
                tvPicNum.setText(mPathList.size() + "/12");
                if (mPathList.size() == 0) {
                    mTakePhotoNext.setVisibility(View.GONE);
                }
            }
        });
        mRootView.findViewById(R.id.ll_camera).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_camera2).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_flash).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_flash2).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_meihua).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_delete).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_compete).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_music).setOnClickListener(this);

    }


    private void onTouchListner() {
        longPressRunnable = new LongPressRunnable();
        // Returns true for every event, so the button consumes the whole gesture.
        mBtnRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    // A press toggles recording immediately and arms a 500 ms timer; if the finger
                    // is still down when the timer fires, the press counts as long.
                    case MotionEvent.ACTION_DOWN:
                        isLongClick = false;
                        switchRecord();
                        mCameraHandler.postDelayed(longPressRunnable, 500);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // Cancel is handled the same as a release.
                    case MotionEvent.ACTION_UP:
                        handlerUnpressByState();
                        break;
                }
                return true;
            }
        });
    }

    private class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            // Read by the delayed check in handlerUnpressByState to decide whether the release
            // toggles recording again.
            isLongClick = true;
        }
    }

    private void pauseBgm() {
        if (mTXCameraRecord != null) {
            mTXCameraRecord.pauseBGM();
        }
    }

    private void resumeBgm() {
        // Does nothing until a recorder exists and a track has been chosen.
        if (mTXCameraRecord == null) {
            return;
        }

        // The first play after a choice loads the track file and starts it at 0; later calls only
        // resume it. BGM volume 1 with mic volume 0 means only the music is heard, and mHasBgm
        // marks the clip as having music.
        if (!mBgmPlayStarted) {
            if (dataBean == null) {
                return;
            }
            // The return value of setBGM is passed as the second argument of playBGMFromTime.
            int resultCode = mTXCameraRecord.setBGM(dataBean.getLocalPath());
            mTXCameraRecord.playBGMFromTime(0, resultCode);
            mTXCameraRecord.setBGMVolume(1);
            mTXCameraRecord.setMicVolume(0.0f);
            mBgmPlayStarted = true;
            mHasBgm = true;
        } else {
            mTXCameraRecord.resumeBGM();
        }
    }

    private void initCameraRecord() {
        // The recorder comes from getInstance with the application instance and is set up for
        // portrait recording with the fixed speed and aspect values below.
        mTXCameraRecord = TXUGCRecord.getInstance(MyApplication.sInstance);
        mTXCameraRecord.setHomeOrientation(1);//竖屏录制
        mTXCameraRecord.setRenderRotation(0); //竖屏渲染
        mTXCameraRecord.setRecordSpeed(2);
        mTXCameraRecord.setAspectRatio(0);

        // Custom config with bitrate 2400, GOP 3, 20 fps and the same 5 s / 60 s limits; isFront
        // takes mIsFrontCamera at the moment the preview starts.
        mCustomConfig = new TXRecordCommon.TXUGCCustomConfig();
        mCustomConfig.videoResolution = 2;
        mCustomConfig.videoBitrate = 2400; //视频录制码率
        mCustomConfig.videoGop = 3;//关键帧间隔
        mCustomConfig.videoFps = 20;
        mCustomConfig.maxDuration = MAX_DURATION;
        mCustomConfig.minDuration = MIN_DURATION;
        mCustomConfig.isFront = mIsFrontCamera;
        mTXCameraRecord.setVideoRecordListener(mITXVideoRecordListener);
        // The listener is registered before the preview starts, so progress and completion
        // callbacks are in place from the first segment.
        mTXCameraRecord.startCameraCustomPreview(mCustomConfig, mVideoView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts with the rear camera selected, the recorder is switched to
        // the rear camera again.
        if (!mIsFrontCamera) {
            mTXCameraRecord.switchCamera(mIsFrontCamera);
        }
    }

    //跳转到视频编辑页
    public void forwardCompress(String videoPath, long duration, boolean hasBgm) {
        // Carries the path, the duration in ms and the music flag, plus the host activity's static
        // houseId, type and clientType when they are set; the host activity then finishes, so back
        // does not return to the recorder.
        final Intent intent = new Intent(mContext, VideoEditActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoDuration", duration);
        intent.putExtra("videoHasBgm", hasBgm);
        intent.putExtra("mediaType", mMediaType);
        if (VideoRecordActivity.houseId != null) {
            intent.putExtra("houseId", VideoRecordActivity.houseId);
        }
        if (VideoRecordActivity.type != null) {
            intent.putExtra("publishtype", VideoRecordActivity.type);
        }
        if (VideoRecordActivity.clientType != null) {
            intent.putExtra("clienttype", VideoRecordActivity.clientType);
        }
        startActivity(intent);
        getActivity().finish();
    }

    private void showProccessDialog() {
        // Creates and shows the dialog only while the field is null.
        if (mStopRecordDialog == null) {
            mStopRecordDialog = DialogUitl.loadingDialog(mContext, "处理中");
            mStopRecordDialog.show();
        }
    }

    private void hideProccessDialog() {
        if (mStopRecordDialog != null) {
            mStopRecordDialog.dismiss();
        }
    }


    private void abandonAudioFocus() {
        if (mAudioManager == null) {
            return;
        }
        try {
            mAudioManager.abandonAudioFocus(mOnAudioFocusListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requested for the music stream on each start and resume, and abandoned on each pause and
     * stop, so the focus listener acts while a segment is running.
     */
    private void requestAudioFocus() {
        if (mAudioManager == null) {
            return;
        }
        try {
            mAudioManager.requestAudioFocus(mOnAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the last accepted press, shared by direct presses and the delayed release check.
     */
    private long mLastClickTime;

    //切换录制状态
    private void switchRecord() {
        long curTime = System.currentTimeMillis();
        //防止触发频率过高
        if (curTime - mLastClickTime < 500) {
            return;
        }
        // The complete/delete bar is shown on any accepted press.
        mLlCompeleteOrDelete.setVisibility(View.VISIBLE);
        mLastClickTime = curTime;
        if (mStartRecord) {
            if (mPaused) {
                resumeRecord();
            } else {
                pauseRecord();
            }
        } else {
            startRecord();
        }
    }

    /**
     * Sets the state flags, starts recording to mVideoPath with its cover path, then starts or
     * resumes music, hides the tools and music entry, requests audio focus and animates the
     * button.
     */
    private void startRecord() {
        if (mTXCameraRecord == null) {
            // Rebuilds the recorder if destroyRecord has set it to null.
            initCameraRecord();
        }
        mRecording = true;
        mNext.setVisibility(View.VISIBLE);
        mDelete.setVisibility(View.INVISIBLE);
        mProgressTime.setVisibility(View.VISIBLE);
        mStartRecord = true;
        mPaused = false;
        mTXCameraRecord.startRecord(mVideoPath, mCoverPath);
        resumeBgm();
        mLlGj.setVisibility(View.INVISIBLE);
        mRlMusic.setVisibility(View.INVISIBLE);
        requestAudioFocus();
        //开始录制动画
        mBtnRecord.startAnim();
    }

    private void pauseRecord() {
        // Also clears isLongClick, so a pending release check after a tilt or focus pause does not
        // toggle recording back on.
        isLongClick = false;
        pauseBgm();
        mRecording = false;
        mPaused = true;
        abandonAudioFocus();
        //停止录制动画
        mBtnRecord.stopAnim();
        if (mTXCameraRecord != null) {
            if (dataBean != null) {
                mTXCameraRecord.pauseBGM();
            }
            mTXCameraRecord.pauseRecord();
            // The delete button appears only when at least one segment exists.
            if (mTXCameraRecord.getPartsManager().getPartsPathList().size() > 0) {
                mDelete.setVisibility(View.VISIBLE); //有录制片段时显示删除按钮
            }
        }
    }

    /**
     * Counterpart of pauseRecord: hides delete while recording, restarts music and takes audio
     * focus again.
     */
    private void resumeRecord() {
        mPaused = false;
        mTXCameraRecord.resumeRecord();
        mRecording = true;
        mDelete.setVisibility(View.INVISIBLE); //重新开始录制时隐藏删除按钮
        resumeBgm();
        requestAudioFocus();
        //开始录制动画
        mBtnRecord.startAnim();
    }

    private void stopRecord() {
        // isStop and the disabled button block a second stop; the camera preview stops too, and
        // forwarding to the edit screen happens in onRecordComplete, not here.
        isStop = true;
        mBtnRecord.setEnabled(false);
        // A running segment is paused first, then music and recording are stopped.
        if (mRecording) {
            mTXCameraRecord.pauseRecord();
            mTXCameraRecord.pauseBGM();
        }
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopBGM();
            mTXCameraRecord.stopRecord();
            mTXCameraRecord.setVideoProcessListener(null);
            mTXCameraRecord.stopCameraPreview();
        }
        abandonAudioFocus();
    }


    private void toggleFlash() { //切换闪光灯
        // Only the rear camera allows the torch; the icons show the state being switched to, e.g.
        // when the torch is on they change to the off icon before the flag flips to false.
        if (!mIsFrontCamera) {
            if (mIsFlashOpen) {
                mBtnFlash.setBackground(getResources().getDrawable(R.mipmap.flash_off));
                mBtnFlash2.setBackground(getResources().getDrawable(R.mipmap.flash_off));
            } else {
                mBtnFlash.setBackground(getResources().getDrawable(R.mipmap.flash));
                mBtnFlash2.setBackground(getResources().getDrawable(R.mipmap.flash));
            }
            mIsFlashOpen = !mIsFlashOpen;
            mTXCameraRecord.toggleTorch(mIsFlashOpen);
        } else {
            ToastUtil.show(getActivity(), ToastUtil.WARDING_TOAST, "前置摄像头不能打开闪光灯");
        }

    }

    private void destroyRecord() {
        // Runs once, because mDestroyed stays true; it stops music and preview, detaches the
        // listeners, discards all segments, releases the recorder and sets the field to null.
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        if (mBtnRecord != null) {
            mBtnRecord.release();
        }
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopBGM();
            mTXCameraRecord.stopCameraPreview();
            mTXCameraRecord.setVideoProcessListener(null);
            mTXCameraRecord.setVideoRecordListener(null);
            mTXCameraRecord.setFilter(null);
            mTXCameraRecord.setSpecialRatio(0.0f);
            mTXCameraRecord.getPartsManager().deleteAllParts();
            mTXCameraRecord.release();
            mTXCameraRecord = null;
        }
        if (mRecordProgressView != null) {
            mRecordProgressView.release();
        }
        if (mBeautyHolder != null) {
            mBeautyHolder.setEffectListener(null);
        }
        abandonAudioFocus();
    }

    private void toggleCamera() {
        // Turns the torch off while the rear camera is still active, since toggleFlash only shows
        // a toast on the front camera.
        if (mIsFlashOpen) {
            toggleFlash();
        }
        mIsFrontCamera = !mIsFrontCamera;
        if (mTXCameraRecord != null) {
            mTXCameraRecord.switchCamera(mIsFrontCamera);
        }
    }

    private void clickDelete() {
        // Asks for confirmation; only the confirm callback deletes anything.
        DialogUitl.showSimpleDialog(
            mContext,
            WordUtil.getString(R.string.video_record_delete_last),
            new DialogUitl.SimpleCallback() {
                @Override
                public void onConfirmClick(Dialog dialog, String content) {
                    doClickDelete();
                }
            });
    }

    private void doClickDelete() {
        TXUGCPartsManager partsManager = mTXCameraRecord.getPartsManager();
        if (partsManager == null) {
            return;
        }
        // partList keeps the list as returned before the deletion.
        partList = partsManager.getPartsPathList();
        partsManager.deleteLastPart();
        // mCurentTime follows the remaining duration, e.g. segments of 3 s and 4 s drop to 3000 ms
        // after deleting the last one, which is again below the 5 s finish minimum.
        mCurentTime = (int) partsManager.getDuration();
        if (partsManager.getPartsPathList().size() == 0) { //删除所有分段后重新显示所有按钮
            mLlGj.setVisibility(View.VISIBLE);
            mRlMusic.setVisibility(View.VISIBLE);
            mProgressTime.setVisibility(View.GONE);
            mLlCompeleteOrDelete.setVisibility(View.GONE);
        } else {
            mLlGj.setVisibility(View.INVISIBLE);
        }
        // The progress bar drops its last segment to match.
        if (mRecordProgressView != null) {
            mRecordProgressView.deleteLast();
        }
    }

    //获取视频时长
    private int getVideoDuration(String videoPath) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(videoPath);
        String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Duration in milliseconds from the file metadata; missing metadata gives 0.
        return Integer.parseInt(duration == null ? "0" : duration);
    }


    private void clickMusic() {
        // The response is delivered to mHandle as message 1, which fills the music list and shows
        // the panel.
        OkHttpUtil.doGet(getActivity(), HttpUrls.MUSIC_ZIYUAN.getUrl(), MusicBean.class, mHandle, 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses recording and the music preview, and stops sensor updates, so
        // tilt checks run only while the screen is resumed.
        pauseRecord();
        if (mVideoMusicViewHolder.mMusicMediaPlayerUtil != null) {
            mVideoMusicViewHolder.mMusicMediaPlayerUtil.pausePlay();
        }
        mSensorManager.unregisterListener(mSensorEventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoMusicViewHolder.mMusicMediaPlayerUtil != null) {
            mVideoMusicViewHolder.mMusicMediaPlayerUtil.resumePlay();
        }
        // Orientation sensor at the normal rate; pairs with the unregister in onPause.
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mStopRecordDialog != null) {
            mStopRecordDialog.dismiss();
        }
    }

    //根据状态控制 抬起的处理
    private void handlerUnpressByState() {
        //移除长按逻辑的Runnable
        mCameraHandler.removeCallbacks(longPressRunnable);
        // Release always cancels the 500 ms timer, then after 200 ms toggles only if that timer
        // had fired; so holding starts on press and pauses on release, while a short tap starts or
        // pauses just once.
        mCameraHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //长按后抬起时切换录制状态
                if (isLongClick) {
                    switchRecord();
                }
            }
        }, 200);
    }

    public void clearData() {
        // If recording began, this pauses a running segment and deletes the output video and cover
        // files; it then tears the recorder down through destroyRecord, after which
        // mTXCameraRecord is null.
        if (mIsFlashOpen) {
            toggleFlash();
        }
        if (mStartRecord) {
            if (!mPaused) {
                pauseRecord();
            }
            if (!TextUtils.isEmpty(mVideoPath)) {
                File videoFile = new File(mVideoPath);
                if (videoFile.exists()) {
                    videoFile.delete();
                }
            }
            if (!TextUtils.isEmpty(mCoverPath)) {
                File videoFile = new File(mCoverPath);
                if (videoFile.exists()) {
                    videoFile.delete();
                }
            }
        }
        destroyRecord();
    }

    /**
     * 切换录像与拍照模式
     *
     * @param isVideo true 切换为录像模式 false 切换为拍照模式
     */
    public void changeCameraOrPhoto(boolean isVideo) {
        // Video mode clears all photos; photo mode pauses and discards all recorded segments,
        // leaves a 220 dp bottom margin on the preview, and shows the count as item count over 12.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        if (isVideo) {
            layoutParams.setMargins(0, 0, 0, 0);
            mIvTakePhoto.setVisibility(View.GONE);
            mBtnRecord.setVisibility(View.VISIBLE);
            mRlTakePhoto.setVisibility(View.GONE);
            tvPicNum.setVisibility(View.GONE);
            mRecordProgressView.setVisibility(View.VISIBLE);
            mLlGj.setVisibility(View.VISIBLE);
            mLlTakePhotoGj.setVisibility(View.GONE);
            mIvWarnPic.setVisibility(View.VISIBLE);
            mProgressTime.setVisibility(View.VISIBLE);
            mFileList.clear();
            mPathList.clear();
            takePhotoAdapter.setData(mFileList);
            mMediaType = "video";
            mTakePhotoNext.setVisibility(View.GONE);
            mRlTakePhotoZd.setVisibility(View.GONE);
        } else {
            pauseRecord();
            mTXCameraRecord.getPartsManager().deleteAllParts();
            mRecordProgressView.deleteAll();

            layoutParams.setMargins(0, 0, 0, DpUtil.dip2px(220));
            mLlCompeleteOrDelete.setVisibility(View.GONE);
            mIvTakePhoto.setVisibility(View.VISIBLE);
            mRlTakePhoto.setVisibility(View.VISIBLE);
            tvPicNum.setVisibility(View.VISIBLE);
            tvPicNum.setText(takePhotoAdapter.getItemCount() + "/12");
            mBtnRecord.setVisibility(View.GONE);
            mRecordProgressView.setVisibility(View.GONE);
            mLlGj.setVisibility(View.INVISIBLE);
            mLlTakePhotoGj.setVisibility(View.VISIBLE);
            mIvWarnPic.setVisibility(View.GONE);
            mProgressTime.setText("");
            mProgressTime.setVisibility(View.GONE);
            mMediaType = "image";
            mRlTakePhotoZd.setVisibility(View.VISIBLE);
        }
        mVideoView.setLayoutParams(layoutParams);
    }

    /**
     * 重置
     */
    public void reset() {
        // Empties photos and segments, hides the timer, and returns to the rear camera with the
        // torch off; the flash is handled first, and toggleCamera only turns it off again if it is
        // still on.
        mFileList.clear();
        mPathList.clear();
        takePhotoAdapter.setData(mFileList);

        if (mTXCameraRecord != null && mTXCameraRecord.getPartsManager() != null) {
            mTXCameraRecord.getPartsManager().deleteAllParts();
        }
        mRecordProgressView.deleteAll();
        mProgressTime.setVisibility(View.GONE);
        if (mIsFlashOpen) {
            toggleFlash();
        }
        if (mIsFrontCamera) {
            toggleCamera();
        }
    }


    //拍照
    public void saveImageToGallery(Bitmap bmp) {
        // 首先保存图片
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // 保存图片
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Named by the current time in milliseconds plus .jpg, in the public DCIM directory.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Full-quality JPEG; the stream is closed in finally even if compress or flush
                // throws.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // The lists are updated before the gallery insert, and message 6 asks the handler to
            // refresh thumbnails and the counter; a write failure returns before anything is
            // added.
            if (file.getAbsolutePath() != null) {
                mFileList.add(file);
                mPathList.add(file.getAbsolutePath());
                mHandle.sendEmptyMessage(6);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // 其次把文件插入到系统图库
        try {
            // A failure of the media store insert is only logged, and the scan broadcast below is
            // still sent.
            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 通知图库更新
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        getActivity().sendBroadcast(scannerIntent);
    }

    private void ViewPicture(List<String> infos, int i) {
        // Opens the preview at the tapped index over all saved paths.
        PhotoPreviewIntent photoUrl = new PhotoPreviewIntent(getActivity());
        photoUrl.setPhotoPaths(infos);
        photoUrl.setCurrentItem(i);
        startActivity(photoUrl);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_camera:
            case R.id.ll_camera2:
                toggleCamera();
                break;
            case R.id.ll_flash:
            case R.id.ll_flash2:
                toggleFlash();
                break;
            case R.id.ll_compete:
                // Finish needs more than 5000 ms; the toast shows 5000 / 1000 = 5 s. After the
                // first stop, isStop blocks repeats.
                if (mCurentTime <= MIN_DURATION) {
                    ToastUtil.show(getActivity(), ToastUtil.NORMAL_TOAST_WITHOUTICON, "最少录制时间" + MIN_DURATION / 1000 + "s");
                } else {
                    if (!isStop) {
                        stopRecord();
                    }
                }
                break;
            case R.id.ll_delete:
                clickDelete();
                break;

            case R.id.rl_music:
                // The list is fetched only when the panel is not already open.
                if (!isOpenMusicRoot) {
                    clickMusic();
                }

                break;
            case R.id.ll_meihua:
                // Opens or hides the beauty panel, tracking its state in isMeihuaOpen.
                if (!isMeihuaOpen) {
                    mBeautyHolder.toggle(0);
                    isMeihuaOpen = true;
                } else {
                    isMeihuaOpen = false;
                    if (mBeautyHolder != null) {
                        mBeautyHolder.hide();
                    }
                }
                break;
            case R.id.rl_cancel:
                getActivity().onBackPressed();
                break;
            case R.id.root:
                // A tap on the background hides the beauty panel and, if it is showing, the music
                // panel.
                mBeautyHolder.hide();
                if (mVideoMusicViewHolder.mShowed) {
                    mVideoMusicViewHolder.hide();
                }
                break;
            case R.id.tv_pic_next:
                // At least three photos are needed; with no houseId the target depends on type
                // being sale, lease or recordlife, otherwise VideoSecondPublishActivity receives
                // the houseId.
                if (mPathList.size() <= 2) {
                    ToastUtil.show(getActivity(), ToastUtil.NORMAL_TOAST_WITHOUTICON, getActivity().getString(R.string.zsypsszzp));

                } else {
                    Intent intent = new Intent();
                    if (VideoRecordActivity.houseId == null) {
                        if (VideoRecordActivity.type.equals("sale")) {
                            intent.setClass(getActivity(), VideoSalePublishActivity.class);
                        } else if (VideoRecordActivity.type.equals("lease")) {
                            intent.setClass(getActivity(), VideoLeasePublishActivity.class);
                        } else if (VideoRecordActivity.type.equals("recordlife")) {
                            intent.setClass(getActivity(), VideoSuipaiPublishActivity.class);
                        }
                    } else {
                        intent.putExtra("houseId", VideoRecordActivity.houseId);
                        intent.setClass(getActivity(), VideoSecondPublishActivity.class);
                    }
                    intent.putExtra("mediaType", "image");
                    if (VideoRecordActivity.type != null) {
                        intent.putExtra("publishtype", VideoRecordActivity.type);
                    }
                    if (VideoRecordActivity.clientType != null) {
                        intent.putExtra("clienttype", VideoRecordActivity.clientType);
                    }
                    // Paths are sent as imglist, then the host activity finishes.
                    intent.putStringArrayListExtra("imglist", mPathList);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    private static class MyHandle extends Handler {
        /**
         * The weak reference lets the fragment be collected while messages are still queued;
         * handling stops if it is gone.
         */
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoRecordFragment fragment = (VideoRecordFragment) weakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj == null) {
                        return;
                    }
                    MusicBean musicBean = (MusicBean) msg.obj;
                    // On OK the shared list is cleared and refilled in place, isOpenMusicRoot
                    // blocks refetching, and the music panel is attached and shown; any other code
                    // shows the server message.
                    if (musicBean.getCode().equals("OK")) {
                        //加载音乐列表
                        if (fragment.musicBeanList != null) {
                            fragment.musicBeanList.clear();
                        }
                        for (int i = 0; i < musicBean.getData().size(); i++) {
                            fragment.musicBeanList.add(musicBean.getData().get(i));
                        }
                        fragment.isOpenMusicRoot = true;
                        fragment.mVideoMusicViewHolder.addToParent();
                        fragment.mVideoMusicViewHolder.show();

                    } else {
                        ToastUtil.show(fragment.getContext(), ToastUtil.ERROR_TOAST, musicBean.getMesg());
                    }
                    break;
                case 6:
                        // Refreshes the thumbnails from mFileList, shows the count as size over 12
                        // and reveals the next button.
                        fragment.takePhotoAdapter.setData(fragment.mFileList);
                        if (fragment.tvPicNum.getVisibility() == View.GONE) {
                            fragment.tvPicNum.setVisibility(View.VISIBLE);
                        }
                        fragment.tvPicNum.setText(fragment.mFileList.size() + "/12");
                        if (fragment.mTakePhotoNext.getVisibility() == View.GONE) {
                            fragment.mTakePhotoNext.setVisibility(View.VISIBLE);
                        }
                    break;
            }
        }
    }

    private final SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Uses values[1] in degrees: strictly between -75 and -105 shows blue; -135 to -105 or
            // -75 to -45 inclusive shows yellow; above -45 or below -135 pauses and shows red.
            // E.g. -90 stays blue, -105 and -120 turn yellow, -30 turns red and pauses.
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                //获取与Y轴的夹角
                int xAngle = (int) event.values[1];
                //录制视角水平没问题，有点偏差
                if (xAngle < -75 && xAngle > -105) {
                    mIvWarnPic.setBackground(getResources().getDrawable(R.mipmap.record_warn_blue));
                }
                if ((-135 <= xAngle && xAngle <= -105) || (-75 <= xAngle && xAngle <= -45)) {
                    mIvWarnPic.setBackground(getResources().getDrawable(R.mipmap.record_warn_yellow));
                } else if (xAngle > -45 || xAngle < -135) {  //角度偏离过大时暂停录制
                    pauseRecord();
                    mIvWarnPic.setBackground(getResources().getDrawable(R.mipmap.record_warn_red));
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
}
