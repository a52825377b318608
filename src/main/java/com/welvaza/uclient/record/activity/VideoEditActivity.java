/*
 * Previews a recorded clip with a TXVideoEditer, lets the user place subtitle bubbles taken from a
 * server tag list, pick server-listed background music, and adjust volume and beauty filters, then
 * hands the clip and a generated cover image to a publish screen. Playback is tracked by the
 * integer mCurrentState, and pausePlay, stopPlay, startPlay and playVideo each act only from
 * certain states, so every play action must go through them. Network results for music (what 1)
 * and tags (what 2) come back through MyHandle, which fills lists that the music holder and tag
 * adapter already hold by reference. Subtitle bubbles in mTCBubbleViewGroup and range sliders in
 * mVideoProgressController are added and removed in step, so the same index names both. On "next",
 * the bubbles become TXSubtitle entries, a PNG cover is written from the first frame, and the next
 * activity is chosen from the incoming intent extras.
 */
package com.welvaza.uclient.record.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.bean.MusicBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.record.activity.addword.TCBubbleManager;
import com.welvaza.uclient.record.activity.addword.TCBubbleViewInfoManager;
import com.welvaza.uclient.record.activity.addword.TCBubbleViewParams;
import com.welvaza.uclient.record.activity.addword.TCLayerOperationView;
import com.welvaza.uclient.record.activity.addword.TCLayerViewGroup;
import com.welvaza.uclient.record.activity.addword.TCVideoEditerWrapper;
import com.welvaza.uclient.record.activity.addword.TCWordBubbleView;
import com.welvaza.uclient.record.activity.addword.TCWordBubbleViewFactory;
import com.welvaza.uclient.record.activity.popwin.TCBubbleSettingView;
import com.welvaza.uclient.record.activity.popwin.TCWordParamsInfo;
import com.welvaza.uclient.record.activity.videotimeline.RangeSliderViewContainer;
import com.welvaza.uclient.record.activity.videotimeline.VideoProgressController;
import com.welvaza.uclient.record.activity.videotimeline.VideoProgressView;
import com.welvaza.uclient.record.adapter.TagAdapter;
import com.welvaza.uclient.record.adapter.VideoMusicHolder;
import com.welvaza.uclient.record.bean.TCBubbleViewInfo;
import com.welvaza.uclient.record.bean.VideoTagBean;
import com.welvaza.uclient.util.BeautyHolder;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.L;
import com.welvaza.uclient.util.TextSeekBar;
import com.welvaza.uclient.util.ToastUtil;
import com.welvaza.uclient.util.WordUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides being the screen, the activity is the editor's process listener, the click target for
 * bubbles, the bubble settings panel and the bottom tabs, and a preview listener registered on the
 * shared TCVideoEditerWrapper singleton.
 */
public class VideoEditActivity extends BaseActivity implements TXVideoEditer.TXVideoProcessListener, View.OnClickListener, TCLayerOperationView.IOperationViewClickListener, TCBubbleSettingView.OnWordInfoCallback, TCBubbleSettingView.OnAddClickListener, TCVideoEditerWrapper.TXVideoPreviewListenerWrapper, TCLayerViewGroup.OnItemClickListener {
    private static final String TAG = "VideoEditActivity";
    /**
     * Play/pause button whose image is switched between icon_word_play and icon_word_pause on
     * every state change.
     */
    private ImageView mIvPlay;
    private TXVideoEditer mTXVideoEditer;
    private String mVideoPath;
    private String clientType;

    // 底部选择按钮
    private View veZm;
    /**
     * Tab labels; the selected one is drawn at size 18 and the other at 17 by changeButton.
     */
    private TextView mTvZm;
    private View veMusic;
    private TextView mTvMusic;
    private View mBtnNext;
    /**
     * True while the music list panel is attached; editClick skips a new music request while it is
     * set, and onHide and release reset it.
     */
    private boolean isOpenMusicRoot = false;

    // 字幕菜单
    private TCLayerViewGroup mTCBubbleViewGroup;
    /**
     * Bubble settings panel; playVideo dismisses it before playback starts.
     */
    private TCBubbleSettingView mBubblePopWin;

    private FrameLayout mLayoutPlayer;
    /**
     * Created lazily on the first music choice to read the track length, then released and nulled
     * in release().
     */
    private MediaMetadataRetriever mMetadataRetriever;
    /**
     * The same list instance is passed to VideoMusicHolder, so the handler refills it in place
     * instead of replacing it.
     */
    private List<MusicBean.DataBean> musicBeanList = new ArrayList<>();

    private BeautyHolder mBeautyHolder;
    /**
     * Read from the intent, then set true once music is chosen.
     */
    private boolean mHasOriginBgm;
    /**
     * Volume bars with 0–100 progress that seekChangeListener maps to a 0–1 editor volume.
     */
    private TextSeekBar mOriginSeekBar;
    private TextSeekBar mBgmSeekBar;

    /**
     * Beauty levels on the editor's scale: slider progress divided by 10, always sent to
     * setBeautyFilter as a pair.
     */
    private int mMoPi;
    private int mMeibai;
    private RelativeLayout mRoot;
    private LinearLayout mLlTag;
    private LinearLayout mLlMusicContent;
    private VideoMusicHolder mVideoMusicViewHolder;
    /**
     * Set while the cover is being written; onBackPressed does nothing while it is true.
     */
    private boolean isVideoScting = false;
    /**
     * Shared by reference with tagAdapter; the handler clears and refills it on a successful tag
     * response.
     */
    private List<String> mTagList = new ArrayList<>();
    private TagAdapter tagAdapter;
    private RecyclerView mRvTags;
    /**
     * Filled from the intent only after the cover is written, when routing to the publish screen.
     */
    private String type;
    private String houseId;
    private String mMediaType;

    /**
     * Static with a weak reference so a pending network reply does not keep a finished activity
     * alive; what 1 carries a MusicBean and what 2 a VideoTagBean, matching the request codes in
     * clickMusic and getVideoTag.
     */
    private static class MyHandle extends Handler {

        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns quietly if the activity has already been collected.
            VideoEditActivity activity = (VideoEditActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        MusicBean musicBean = (MusicBean) msg.obj;
                        // Only the code "OK" counts as success; any other code shows the server
                        // message as an error toast.
                        if (musicBean.getCode().equals("OK")) {
                            if (activity.musicBeanList != null) {
                                activity.musicBeanList.clear();
                            }
                            // Items are copied into the existing list so the music holder, which
                            // keeps that list, sees the new data.
                            for (int i = 0; i < musicBean.getData().size(); i++) {
                                activity.musicBeanList.add(musicBean.getData().get(i));
                            }
                            // The flag is set before the panel is attached so a second tap on the
                            // music button cannot send a second request.
                            activity.isOpenMusicRoot = true;
                            activity.mVideoMusicViewHolder.addToParent();
                            activity.mVideoMusicViewHolder.show();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, musicBean.getMesg());
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        VideoTagBean videoTagBean = (VideoTagBean) msg.obj;
                        if (videoTagBean.getCode().equals("OK")) {
                            if (activity.mTagList != null) {
                                activity.mTagList.clear();
                            }
                            for (int i = 0; i < videoTagBean.getData().size(); i++) {
                                activity.mTagList.add(videoTagBean.getData().get(i));
                            }
                            // The adapter is given the refilled list after each successful
                            // response.
                            activity.tagAdapter.setData(activity.mTagList);
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, videoTagBean.getMesg());
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Besides the network replies, it moves thumbnail bitmaps from the editor callback onto the
     * main thread.
     */
    private Handler mHandle = new MyHandle(this);
    /**
     * Start and end in ms of the next subtitle; the start follows preview progress and seeks, and
     * the end is worked out by updateDefaultTime.
     */
    private long mDefaultWordStartTime;
    private long mDefaultWordEndTime;
    private TCVideoEditerWrapper wrapper;
    /**
     * Transitions: startPlay sets 1, resumePlay sets 2, pausePlay sets 3, stopPlay and a finished
     * preview set 4, and a seek sets 6; no code sets 5.
     */
    private int mCurrentState = 0;//0 start, 1 playing, 2 resume, 3 pause, 4 stop, 6 seek
    /**
     * The same value also sets how long a bubble stays visible after its start time during preview
     * and seeks.
     */
    private int MAXZIMUDURATION = 2000;// 单个字幕的最大时间(ms)
    /**
     * Last position picked on the progress bar or pushed forward by updateDefaultTime; playVideo
     * resumes from it when the state is 6.
     */
    private long mPreviewAtTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_edit;
    }

    LayoutInflater mInflater;

    /**
     * Builds the screen in an order that matters: the editor is created and registered with the
     * wrapper before the cut range, thumbnails and preview are set up, the tag adapter exists
     * before the tag request is sent, and the progress view is built from mVideoDuration before
     * the player is bound to its layout.
     */
    @Override
    protected void main() {
        mVideoPath = "";
        mRoot = (RelativeLayout) findViewById(R.id.root);
        Intent intent = getIntent();
        mVideoPath = intent.getStringExtra("videoPath");
        // Duration in ms from the intent, 0 if missing; it sets the cut range, the progress bar
        // length and the cut end passed on to publishing.
        mVideoDuration = intent.getLongExtra("videoDuration", 0);
        mHasOriginBgm = intent.getBooleanExtra("videoHasBgm", false);

        mInflater = LayoutInflater.from(this);

        mOriginSeekBar = (TextSeekBar) findViewById(R.id.btn_origin);
        mBgmSeekBar = (TextSeekBar) findViewById(R.id.seek_bgm);
        mOriginSeekBar.setOnSeekChangeListener(seekChangeListener);
        mBgmSeekBar.setOnSeekChangeListener(seekChangeListener);
        // The background music bar starts at 0 and disabled until a track is chosen.
        if (mBgmSeekBar != null) {
            mBgmSeekBar.setProgress(0);
            mBgmSeekBar.setEnabled(false);
        }

        mIvPlay = (ImageView) findViewById(R.id.btn_play);
        mIvPlay.setOnClickListener(this);

        // Gets the live musicBeanList, which MyHandle fills before calling show().
        mVideoMusicViewHolder = new VideoMusicHolder(mContext, mRoot, musicBeanList);
        mVideoMusicViewHolder.setActionListener(new VideoMusicHolder.ActionListener() {
            // Stops playback first so the new track starts together with the video; the track must
            // have a local path and a readable duration, otherwise nothing changes.
            @Override
            public void onChooseMusic(MusicBean.DataBean dataBean) {
                // 点击选中了一个音乐
                stopPlay();
                if (mTXVideoEditer == null || dataBean == null) {
                    return;
                }
                String bgmPath = dataBean.getLocalPath();
                if (TextUtils.isEmpty(bgmPath)) {
                    return;
                }
                // One retriever is reused across choices and released in release().
                if (mMetadataRetriever == null) {
                    mMetadataRetriever = new MediaMetadataRetriever();
                }
                long duration = 0;
                try {
                    mMetadataRetriever.setDataSource(bgmPath);
                    // The duration metadata is a millisecond string; a bad path or a missing value
                    // throws, the exception is caught, and duration stays 0, which ends the method
                    // below.
                    duration = Long.parseLong(mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));//时长
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (duration == 0) {
                    return;
                }
                // The measured length is written back onto the bean as a string.
                dataBean.setDuration(String.valueOf(duration));
                mTXVideoEditer.setBGM(bgmPath);
                // Music starts at 0.8, matching bar progress 80 under the progress / 100 mapping;
                // because mHasOriginBgm has just been set true, the original audio is always muted
                // here.
                mTXVideoEditer.setBGMVolume(0.8f);
                mHasOriginBgm = true;
                if (mHasOriginBgm) {
                    mTXVideoEditer.setVideoVolume(0.0f);
                }
                if (mBgmSeekBar != null) {
                    mBgmSeekBar.setProgress(80);
                    mBgmSeekBar.setEnabled(true);
                }
                // After stopPlay the state is 4 (or still 0), so playVideo restarts over the whole
                // cut range with the new track.
                playVideo();
            }

            @Override
            public void onHide() {
                super.onHide();
                isOpenMusicRoot = false;
                mVideoMusicViewHolder.removeParent();
            }
        });
        mBeautyHolder = new BeautyHolder(mContext, (ViewGroup) findViewById(R.id.root));
        mBeautyHolder.setEffectListener(mEffectListener);

        // Editing and preview share one cut range through the wrapper; 0 to mVideoDuration makes
        // getCutterStartTime and getCutterEndTime cover the whole clip.
        mTXVideoEditer = new TXVideoEditer(this);
        mTXVideoEditer.setVideoPath(mVideoPath);

        //  设置裁剪开始时间和结束时间，编辑和预览共用一套时间信息
        TCVideoEditerWrapper.getInstance().setEditer(mTXVideoEditer);
        TCVideoEditerWrapper.getInstance().setCutterStartTime(0, mVideoDuration);

        // Requests 10 thumbnails of 100x100; each one arrives in mThumbnailListener.
        mTXVideoEditer.getThumbnail(10, 100, 100, false, mThumbnailListener);
        mTXVideoEditer.setVideoProcessListener(this);

        mBtnNext = findViewById(R.id.btn_next);
        findViewById(R.id.rl_zm).setOnClickListener(this);
        findViewById(R.id.rl_music).setOnClickListener(this);
        veZm = findViewById(R.id.ve_zm);
        veMusic = findViewById(R.id.ve_music);
        mTvZm = (TextView) findViewById(R.id.tv_zm);
        mTvMusic = (TextView) findViewById(R.id.tv_music);
        mLlTag = (LinearLayout) findViewById(R.id.ll_bq);
        mLlMusicContent = (LinearLayout) findViewById(R.id.ll_music_content);
        mRlVideoProgress = (RelativeLayout) findViewById(R.id.rl_video_progress);

        mRvTags = (RecyclerView) findViewById(R.id.rv_tags);
        tagAdapter = new TagAdapter(this, mTagList);
        // Tapping a tag adds a subtitle bubble with that tag's text.
        tagAdapter.setTagItemOnclick(position -> {
            addWord(mTagList.get(position));
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvTags.setLayoutManager(layoutManager);
        mRvTags.setAdapter(tagAdapter);


        mLayoutPlayer = (FrameLayout) findViewById(R.id.video_layout);

        findViewById(R.id.iv_left).setOnClickListener(view -> onBackPressed());

        mTCBubbleViewGroup = (TCLayerViewGroup) findViewById(R.id.word_bubble_container);
        mTCBubbleViewGroup.setOnItemClickListener(this);
        // The reply arrives later through MyHandle with what 2 and fills mTagList for the adapter
        // built above.
        getVideoTag();
        mBubblePopWin = (TCBubbleSettingView) findViewById(R.id.word_bubble_setting);
        mBubblePopWin.setOnAddClickListener(this);
        mBubblePopWin.setOnWordInfoCallback(this);

        // Registers for preview progress and finish callbacks; onDestroy removes the registration.
        wrapper = TCVideoEditerWrapper.getInstance();
        wrapper.addTXVideoPreviewListenerWrapper(this);
        initVideoProgressView();
        initPlayer();
    }

    /**
     * Handles btn_next, which starts subtitle baking and cover creation, and tv_open_music, which
     * fetches the music list and pauses only when the panel is not already open.
     */
    public void editClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                toNext();
                break;
            case R.id.tv_open_music:
                if (!isOpenMusicRoot) {
                    clickMusic();
                    pausePlay();
                }
                break;
        }
    }

    /**
     * Maps bar progress to editor volume by progress / 100, so 80 gives 0.8; btn_origin sets the
     * original track and seek_bgm the background music.
     */
    TextSeekBar.OnSeekChangeListener seekChangeListener = new TextSeekBar.OnSeekChangeListener() {
        @Override
        public void onProgressChanged(View seekBar, int progress) {
            switch (seekBar.getId()) {
                case R.id.btn_origin:
                    if (mTXVideoEditer != null) {
                        mTXVideoEditer.setVideoVolume((float) progress / 100);
                    }
                    break;
                case R.id.seek_bgm:
                    if (mTXVideoEditer != null) {
                        mTXVideoEditer.setBGMVolume((float) progress / 100);
                    }
                    break;
                default:
                    break;

            }
        }
    };


    private BeautyHolder.EffectListener mEffectListener = new BeautyHolder.EffectListener() {
        @Override
        public void onMeiBaiChanged(int progress) {
            // Integer division brings the 0–100 slider to the editor's scale, so 57 becomes 5; the
            // other stored level is sent along unchanged.
            mMeibai = progress / 10;
            if (mTXVideoEditer != null) {
                mTXVideoEditer.setBeautyFilter(mMoPi, mMeibai);
            }
        }

        @Override
        public void onMoPiChanged(int progress) {
            mMoPi = progress / 10;
            if (mTXVideoEditer != null) {
                mTXVideoEditer.setBeautyFilter(mMoPi, mMeibai);
            }
        }

        @Override
        public void onFilterChanged(Bitmap bitmap, int progress) {//滤镜变化
            if (mTXVideoEditer != null) {
                mTXVideoEditer.setSpecialRatio(0.7f);
                mTXVideoEditer.setFilter(bitmap);
            }
        }
    };

    /**
     * Subtitles are attached first, and addSubtitlesIntoVideo then calls generateVideo.
     */
    private void toNext() {
        addSubtitlesIntoVideo();
    }

    /**
     * Stops the preview and goes straight to cover creation; the publish screen is given the same
     * mVideoPath.
     */
    private void generateVideo() {
        L.e(TAG, "toNext------->生成视频");
        if (mTXVideoEditer == null) {
            return;
        }
        mTXVideoEditer.stopPlay();
        // Until the cover fails, back presses no longer offer to leave.
        isVideoScting = true;
        generateCoverFile();
    }

    /**
     * Restores the next button and back navigation so the user can try again.
     */
    private void onGenerateFailure() {
        ToastUtil.show(this, ToastUtil.ERROR_TOAST, WordUtil.getString(R.string.generate_video_failed));
        mBtnNext.setEnabled(true);
        isVideoScting = false;
    }

    // 生成视频的封面文件
    private void generateCoverFile() {
        L.e(TAG, "generateCoverFile------->生成视频的封面图");
        mBtnNext.setEnabled(false);
        // 生成视频的封面图片
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Runs off the main thread; any failure returns null, and onPostExecute treats
                // null or empty as failure.
                File file = new File(mVideoPath);
                if (!file.exists()) {
                    return null;
                }

                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                Bitmap coverBitmap;
                try {
                    mediaMetadataRetriever.setDataSource(mVideoPath);
                    // Frame at time 0 with OPTION_CLOSEST, which may be null for an unreadable
                    // file; the retriever is released whether or not this throws.
                    coverBitmap = mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
                } finally {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (coverBitmap == null) {
                    return null;
                }
                // The cover sits beside the video, for example /a/b.mp4 becomes /a/b.png.
                String coverFilePath = mVideoPath.replace(".mp4", ".png");
                file = new File(coverFilePath);
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    coverBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The bitmap is recycled once written, whether or not the write succeeded.
                    coverBitmap.recycle();
                }
                return coverFilePath;
            }

            @Override
            protected void onPostExecute(String s) {
                L.e(TAG, "generateCoverFile------->coverFilePath  " + s);
                if (!TextUtils.isEmpty(s)) {
                    Intent intent = null;
                    if (getIntent() != null) {
                        if (getIntent().getStringExtra("publishtype") != null) {
                            type = getIntent().getStringExtra("publishtype");
                        }
                        if (getIntent().getStringExtra("houseId") != null) {
                            intent = new Intent(mContext, VideoSecondPublishActivity.class);
                            houseId = getIntent().getStringExtra("houseId");
                            intent.putExtra("houseId", houseId);
                            if (getIntent().getStringExtra("mediaType") != null) {
                                //标识发布的媒资是视频还是图片
                                mMediaType = getIntent().getStringExtra("mediaType");
                                intent.putExtra("mediaType", mMediaType);
                            }
                        } else {
                            //出售
                            if (type.equals("sale")) {
                                intent = new Intent(mContext, VideoSalePublishActivity.class);
                            } else if ("lease".equals(type)) {

                                //出租
                                intent = new Intent(mContext, VideoLeasePublishActivity.class);

                            } else if ("recordlife".equals(type)) {

                                intent = new Intent(mContext, VideoSuipaiPublishActivity.class);

                            }
                            if (getIntent().getStringExtra("mediaType") != null) {
                                //标识发布的媒资是视频还是图片
                                mMediaType = getIntent().getStringExtra("mediaType");
                                intent.putExtra("mediaType", mMediaType);
                            }
                        }
                    }
                    // Every route gets the video and cover paths, client type, duration and a cut
                    // range of "0" to the full duration as strings.
                    intent.putExtra("videoPath", mVideoPath);
                    intent.putExtra("videoCoverPath", s);
                    intent.putExtra("clienttype", getIntent().getStringExtra("clienttype"));
                    if (!TextUtils.isEmpty(type)) {
                        intent.putExtra("publishtype", type);
                    }
                    intent.putExtra("videoDuration", mVideoDuration);
                    intent.putExtra("cutstarttime", String.valueOf(0));
                    intent.putExtra("cutendtime", String.valueOf(mVideoDuration));
                    startActivity(intent);
                    // Finishing after the start removes the editor from the back stack once
                    // publishing begins.
                    finish();
                    L.e(TAG, "generateCoverFile------->跳转到发布！！");
                } else {
                    onGenerateFailure();
                }
            }
        }.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts from the beginning on first show (state 0), resumes after a pause (state 3), or
        // plays from the picked point after a seek (state 6).
        playVideo();
    }

    /**
     * Chooses how to play from the current state; states 1 and 2 fall through and nothing happens.
     */
    private void playVideo() {
        if (mBubblePopWin.getVisibility() == View.VISIBLE) {
            mBubblePopWin.dismiss();
        }
        if (mCurrentState == 0 || mCurrentState == 4) {
            startPlay(getCutterStartTime(), getCutterEndTime());
        } else if (mCurrentState == 3) {
            mTXVideoEditer.resumePlay();
            mIvPlay.setImageResource(R.drawable.icon_word_pause);
            mCurrentState = 2;
        } else if (mCurrentState == 6) {
            // Only a strictly inner point is used: with a cut range 0–12000 and a seek to 5000,
            // forward play runs 5000–12000 and reverse play runs 0–5000, while a seek to exactly 0
            // or 12000 plays the whole range.
            if (mPreviewAtTime < getCutterEndTime() && mPreviewAtTime > getCutterStartTime()) {
                if (TCVideoEditerWrapper.getInstance().isReverse() == false) {
                    startPlay(mPreviewAtTime, getCutterEndTime());
                } else {
                    startPlay(getCutterStartTime(), mPreviewAtTime);
                }
            } else {
                startPlay(getCutterStartTime(), getCutterEndTime());
            }
        }
    }

    /**
     * Unregisters from the wrapper singleton so it no longer calls back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        TCVideoEditerWrapper.getInstance().removeTXVideoPreviewListenerWrapper(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!isVideoScting) {
            DialogUitl.showCancelConfirm(mContext, "是否退出编辑", new DialogUitl.chooseModify() {
                @Override
                public void confirm() {
                    exit();
                }

                @Override
                public void cancel() {

                }
            });
        }
    }

    /**
     * Clears the cached thumbnails and bubble list, tears down the editor, then lets the base back
     * handling close the screen.
     */
    public void exit() {

        TCVideoEditerWrapper.getInstance().cleaThumbnails();
        if (mTCBubbleViewGroup.mChilds.size() > 0) {
            mTCBubbleViewGroup.mChilds.clear();
        }
        release();
        super.onBackPressed();
    }

    /**
     * The reply is handled by MyHandle with what 1, which opens the music panel on success.
     */
    private void clickMusic() {
        OkHttpUtil.doGet(this,
                HttpUrls.MUSIC_ZIYUAN.getUrl(), MusicBean.class, mHandle, 1);
    }

    private void getVideoTag() {
        OkHttpUtil.doGet(this, HttpUrls.VIDEO_TAG.getUrl(), VideoTagBean.class, mHandle, 2);
    }

    /**
     * Only logs the process result.
     */
    @Override
    public void onProcessComplete(TXVideoEditConstants.TXGenerateResult result) {
        Log.e("==", "====onReverseComplete result" + result);
        int retCode = result.retCode;
    }

    @Override
    public void onProcessProgress(float progress) {

    }

    /**
     * Hides an open music panel, then removes every effect, stops and cancels the editor and
     * clears its listeners before releasing it, and clears the wrapper; both fields end up null,
     * which the null checks in pausePlay, stopPlay and the listeners rely on.
     */
    private void release() {
        if (mMetadataRetriever != null) {
            try {
                mMetadataRetriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        if (isOpenMusicRoot) {
            mVideoMusicViewHolder.hide();
            isOpenMusicRoot = false;
        }
        if (null != mTXVideoEditer) {
            mTXVideoEditer.deleteAllEffect();
            mTXVideoEditer.stopPlay();
            mTXVideoEditer.cancel();
            mTXVideoEditer.setVideoProcessListener(null);
            mTXVideoEditer.setThumbnailListener(null);
            mTXVideoEditer.setTXVideoPreviewListener(null);
            mTXVideoEditer.setVideoGenerateListener(null);
            mTXVideoEditer.release();
            wrapper.clear();
        }
        mMetadataRetriever = null;

        mTXVideoEditer = null;
    }

    /**
     * Formats ms as mm:ss, or hh:mm:ss from one hour up: 3725000 gives 3725 s, then 5 s, 62 min
     * becoming 2 min, and 1 h, so "01:02:05"; 65000 gives "01:05".
     */
    public static String duration(final long milliseconds) {
        long MSEC_IN_SEC = 1000;
        long SEC_IN_MIN = 60;
        long MIN_IN_HOUR = 60;

        long duration = milliseconds / MSEC_IN_SEC;

        long seconds = duration % SEC_IN_MIN;
        duration /= SEC_IN_MIN;

        long minutes = duration % MIN_IN_HOUR;
        duration /= MIN_IN_HOUR;

        long hours = duration;

        String value = "";

        if (hours == 0)
            value = asTwoDigit(minutes) + ":" + asTwoDigit(seconds);
        else
            value = asTwoDigit(hours) + ":" + asTwoDigit(minutes) + ":"
                    + asTwoDigit(seconds);

        return value;
    }

    /**
     * Pads single digits with a leading zero; values of 10 and above are printed as they are.
     */
    public static String asTwoDigit(long value) {
        return (value < 10 ? "0" : "") + String.valueOf(value);
    }

    private RelativeLayout mRlVideoProgress;

    /**
     * Handles the subtitle and music tabs and the play button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_zm:
                changeButton(R.id.rl_zm);
                break;
            case R.id.rl_music:
                changeButton(R.id.rl_music);
                break;
            case R.id.btn_play:
                onClickPlay();
                break;
        }
    }

    /**
     * The subtitle tab shows the progress bar and tag row and hides the music content; the music
     * tab hides the first two with GONE so they take no space.
     */
    public void changeButton(int id) {
        if (id == R.id.rl_zm) {
            veZm.setVisibility(View.VISIBLE);
            veMusic.setVisibility(View.INVISIBLE);
            mTvZm.setTextSize(18);
            mTvMusic.setTextSize(17);
            mRlVideoProgress.setVisibility(View.VISIBLE);
            mLlTag.setVisibility(View.VISIBLE);
            mLlMusicContent.setVisibility(View.INVISIBLE);
        } else if (id == R.id.rl_music) {
            veZm.setVisibility(View.INVISIBLE);
            veMusic.setVisibility(View.VISIBLE);
            mTvZm.setTextSize(17);
            mTvMusic.setTextSize(18);
            mRlVideoProgress.setVisibility(View.GONE);
            mLlTag.setVisibility(View.GONE);
            mLlMusicContent.setVisibility(View.VISIBLE);
        }
    }

    // 添加一个字幕，并在进度条上加入对应的时间范围
    private void addWord(String content) {
        pausePlay();
        updateDefaultTime();
        TCWordBubbleView bubbleView = createDefaultBubbleView(TCBubbleViewParams.createDefaultParams(content));
        mTCBubbleViewGroup.addOperationView(bubbleView);

        RangeSliderViewContainer rangeSliderView = new RangeSliderViewContainer(this);
        rangeSliderView.init(mVideoProgressController, mDefaultWordStartTime, mDefaultWordEndTime - mDefaultWordStartTime, getCutterEndTime() - getCutterStartTime());
        mVideoProgressController.addRangeSliderView(rangeSliderView);
        // Marks the new slider as not being edited once it is placed.
        rangeSliderView.setEditComplete();
    }

    // 新字幕从当前位置开始，与已有字幕重叠时顺延到其结束时间
    private void updateDefaultTime() {
        mDefaultWordEndTime = mDefaultWordStartTime + MAXZIMUDURATION;
        for (int i = 0; i < mTCBubbleViewGroup.getChildCount(); i++) {
            if (mTCBubbleViewGroup.getOperationView(i).getStartTime() <= mDefaultWordStartTime
                    && mDefaultWordStartTime <= mTCBubbleViewGroup.getOperationView(i).getEndTime()) {
                mDefaultWordStartTime = mTCBubbleViewGroup.getOperationView(i).getEndTime();
                mPreviewAtTime = mDefaultWordStartTime;
                // Moves the preview picture to the new start so the user sees where the subtitle
                // begins.
                mTXVideoEditer.previewAtTime(mPreviewAtTime);
                mDefaultWordEndTime = mDefaultWordStartTime + MAXZIMUDURATION;
            }
        }
        if (mDefaultWordEndTime > getCutterEndTime() - getCutterStartTime()) {
            mDefaultWordEndTime = getCutterEndTime() - getCutterStartTime();
        }
    }

    /**
     * For each saved entry, reloads the bubble bitmap from its asset path, then builds a view and
     * restores its center, rotation, scale and time range.
     */
    private void recoverFromManager() {
        TCBubbleViewInfoManager manager = TCBubbleViewInfoManager.getInstance();
        for (int i = 0; i < manager.size(); i++) {
            TCBubbleViewInfo info = manager.get(i);
            TCBubbleViewParams viewParams = info.getViewParams();
            viewParams.bubbleBitmap = TCBubbleManager.getInstance(this).getBitmapFromAssets(viewParams.wordParamsInfo.getBubbleInfo().getBubblePath());
            TCWordBubbleView bubbleView = createDefaultBubbleView(info.getViewParams());
            bubbleView.setCenterX(info.getViewCenterX());
            bubbleView.setCenterY(info.getViewCenterY());
            Log.i(TAG, "recoverFromManager: x = " + info.getViewCenterX() + " y = " + info.getViewCenterY());
            bubbleView.setImageRotate(info.getRotation());
            bubbleView.setImageScale(info.getScale());
            bubbleView.setStartTime(info.getStartTime(), info.getEndTime());
        }
    }

    /**
     * Replaces the manager contents with a snapshot of every bubble; each view's params are handed
     * to its info and then cleared from the view.
     */
    private void saveIntoManager() {
        TCBubbleViewInfoManager manager = TCBubbleViewInfoManager.getInstance();
        manager.clear();
        for (int i = 0; i < mTCBubbleViewGroup.getChildCount(); i++) {
            TCWordBubbleView bubbleView = (TCWordBubbleView) mTCBubbleViewGroup.getOperationView(i);
            Log.i(TAG, "saveIntoManager: x = " + bubbleView.getCenterX() + " y = " + bubbleView.getCenterY());
            TCBubbleViewInfo info = new TCBubbleViewInfo();
            info.setViewCenterX(bubbleView.getCenterX());
            info.setViewCenterY(bubbleView.getCenterY());
            info.setRotation(bubbleView.getImageRotate());
            info.setViewParams(bubbleView.getBubbleParams());
            info.setStartTime(bubbleView.getStartTime());
            info.setEndTime(bubbleView.getEndTime());
            info.setScale(bubbleView.getImageScale());
            bubbleView.setBubbleParams(null);
            manager.add(info);
        }
    }

    /**
     * Centers the bubble in the container's current size and gives it the default time range, so
     * updateDefaultTime must run first, as addWord does.
     */
    public TCWordBubbleView createDefaultBubbleView(TCBubbleViewParams params) {
        TCWordBubbleView bubbleView = TCWordBubbleViewFactory.newOperationView(this);
        bubbleView.setBubbleParams(params);
        bubbleView.setCenterX(mTCBubbleViewGroup.getWidth() / 2);
        bubbleView.setCenterY(mTCBubbleViewGroup.getHeight() / 2);
        bubbleView.setStartTime(mDefaultWordStartTime, mDefaultWordEndTime);
        bubbleView.setIOperationViewClickListener(this);
        return bubbleView;
    }

    @Override
    public void onDeleteClick() {
        // The index is read before removal because removing the view changes the selection; the
        // slider at the same index is removed so the two lists stay aligned.
        int index = mTCBubbleViewGroup.getSelectedViewIndex();
        TCWordBubbleView bubbleView = (TCWordBubbleView) mTCBubbleViewGroup.getSelectedLayerOperationView();
        if (bubbleView != null) {
            mTCBubbleViewGroup.removeOperationView(bubbleView);
        }
        mVideoProgressController.removeRangeSliderView(index);
        if (mBubblePopWin.isShown()) {
            mBubblePopWin.dismiss();
        }
    }

    @Override
    public void onEditClick() {

    }

    @Override
    public void onRotateClick() {

    }

    @Override
    public void onAdd() {

    }

    @Override
    public void onWordInfoCallback(TCWordParamsInfo info) {
        TCWordBubbleView bubbleView = (TCWordBubbleView) mTCBubbleViewGroup.getSelectedLayerOperationView();
        if (bubbleView != null) {
            TCBubbleViewParams viewParams = bubbleView.getBubbleParams();
            viewParams.wordParamsInfo = info;
            viewParams.bubbleBitmap = TCBubbleManager.getInstance(this).getBitmapFromAssets(viewParams.wordParamsInfo.getBubbleInfo().getBubblePath());
            bubbleView.setBubbleParams(viewParams);
        }
    }

    @Override
    public void onLayerOperationViewItemClick(TCLayerOperationView view, int lastIndex, int currentIndex) {
        Log.i(TAG, "onLayerOperationViewItemClick: lastSelectedPos = " + lastIndex + " current pos = " + currentIndex);
        pausePlay();
        int mSelectedRangeSliderViewIndex = mTCBubbleViewGroup.getSelectedViewIndex();
        if (mSelectedRangeSliderViewIndex != -1) {
            mVideoProgressController.getRangeSliderView(mSelectedRangeSliderViewIndex).setEditComplete();
        }
    }

    /**
     * Turns each bubble into a TXSubtitle with its rotated bitmap, position, width and time range,
     * hands the list to the editor, and only then clears thumbnails and bubble children, since the
     * loop reads those children.
     */
    private void addSubtitlesIntoVideo() {
        List<TXVideoEditConstants.TXSubtitle> list = new ArrayList<>();
        for (int i = 0; i < mTCBubbleViewGroup.getChildCount(); i++) {
            TCWordBubbleView wordBubbleView = (TCWordBubbleView) mTCBubbleViewGroup.getOperationView(i);

            TXVideoEditConstants.TXSubtitle subtitle = new TXVideoEditConstants.TXSubtitle();
            subtitle.titleImage = wordBubbleView.getRotateBitmap();
            TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
            rect.x = wordBubbleView.getImageX();
            rect.y = wordBubbleView.getImageY();
            rect.width = wordBubbleView.getImageWidth();
            subtitle.frame = rect;
            subtitle.startTime = wordBubbleView.getStartTime();
            subtitle.endTime = wordBubbleView.getEndTime();
            list.add(subtitle);
        }
        mTXVideoEditer.setSubtitleList(list);
        // 清空缩略图和字幕视图
        TCVideoEditerWrapper.getInstance().cleaThumbnails();
        if (mTCBubbleViewGroup.mChilds.size() > 0) {
            mTCBubbleViewGroup.mChilds.clear();
        }
        generateVideo();
    }

    @Override
    public void onPreviewProgressWrapper(int time) {
        if (mCurrentState == 2 || mCurrentState == 1) {
            long progress = time;
            mDefaultWordStartTime = progress;
            mVideoProgressController.setCurrentTimeMs(progress);

            if (mTCBubbleViewGroup.getChildCount() > 0) {
                for (int i = 0; i < mTCBubbleViewGroup.getChildCount(); i++) {
                    mTCBubbleViewGroup.getOperationView(i).setEditable(false);
                    Log.e("ProcessTime", "mPreviewAtTime=" + time + "startTime=" + mTCBubbleViewGroup.getOperationView(i).getStartTime() + "endTime=" + mTCBubbleViewGroup.getOperationView(i).getEndTime());
                    if (mTCBubbleViewGroup.getOperationView(i).getStartTime() <= progress && progress <= mTCBubbleViewGroup.getOperationView(i).getStartTime() + MAXZIMUDURATION) {
                        mTCBubbleViewGroup.getOperationView(i).setVisibility(View.VISIBLE);
                    } else {
                        mTCBubbleViewGroup.getOperationView(i).setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onPreviewFinishedWrapper() {
        if (mCurrentState == 6)
            return;
        mCurrentState = 4;
        startPlay(getCutterStartTime(), getCutterEndTime());
    }

    private VideoProgressController mVideoProgressController;
    private VideoProgressView mVideoProgressView;
    private List<Bitmap> thumbnailList;

    private long mVideoDuration;
    /**
     * Stores each thumbnail in the wrapper by its time and posts the progress view update to the
     * main thread through mHandle.
     */
    private TXVideoEditer.TXThumbnailListener mThumbnailListener = new TXVideoEditer.TXThumbnailListener() {

        @Override
        public void onThumbnail(int index, long timeMs, final Bitmap bitmap) {
            Log.i(TAG, "onThumbnail: index = " + index + ",timeMs:" + timeMs);
            TCVideoEditerWrapper.getInstance().addThumbnailBitmap(timeMs, bitmap);
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    mVideoProgressView.addThumbnail(bitmap);
                }
            });
        }
    };

    /**
     * Builds the timeline from the wrapper's cached thumbnails, sized to the screen width, and
     * installs the seek listener.
     */
    private void initVideoProgressView() {
        //由于之前预览缩略图就是0~VideoDuration,所以这里不用重新生成缩略图
        thumbnailList = TCVideoEditerWrapper.getInstance().getThumbnailList(0, mVideoDuration);
        //初始化进度条
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int screenWidth = point.x;

        mVideoProgressView = (VideoProgressView) findViewById(R.id.video_progress_view);
        mVideoProgressView.setViewWidth(screenWidth);
        mVideoProgressView.setThumbnailData();
        mVideoProgressView.addAllThumbnail(thumbnailList);

        mVideoProgressController = new VideoProgressController(mVideoDuration);
        mVideoProgressController.setVideoProgressView(mVideoProgressView);
        mVideoProgressController.setThumbnailPicListDisplayWidth(10);

        // Both seek callbacks do the same: pause, record the point as preview and next subtitle
        // start, enter state 6, show that frame, and make only bubbles inside their
        // start-to-start+MAXZIMUDURATION window visible and editable.
        mVideoProgressController.setVideoProgressSeekListener(new VideoProgressController.VideoProgressSeekListener() {
            @Override
            public void onVideoProgressSeek(long currentTimeMs) {
                pausePlay();
                mPreviewAtTime = currentTimeMs;
                mDefaultWordStartTime = currentTimeMs;
                mCurrentState = 6;
                mTXVideoEditer.previewAtTime(currentTimeMs);

                if (mTCBubbleViewGroup.getChildCount() > 0) {
                    for (int i = 0; i < mTCBubbleViewGroup.getChildCount(); i++) {
                        Log.e("ProcessTime", "mPreviewAtTime=" + mPreviewAtTime + "startTime=" + mTCBubbleViewGroup.getOperationView(i).getStartTime() + "endTime=" + mTCBubbleViewGroup.getOperationView(i).getEndTime());
                        if (mTCBubbleViewGroup.getOperationView(i).getStartTime() <= mPreviewAtTime && mPreviewAtTime <= mTCBubbleViewGroup.getOperationView(i).getStartTime() + MAXZIMUDURATION) {
                            mTCBubbleViewGroup.getOperationView(i).setVisibility(View.VISIBLE);
                            mTCBubbleViewGroup.getOperationView(i).setEditable(true);
                        } else {
                            mTCBubbleViewGroup.getOperationView(i).setVisibility(View.INVISIBLE);
                            mTCBubbleViewGroup.getOperationView(i).setEditable(false);
                        }
                    }
                }
            }

            @Override
            public void onVideoProgressSeekFinish(long currentTimeMs) {
                pausePlay();
                mPreviewAtTime = currentTimeMs;
                mDefaultWordStartTime = currentTimeMs;
                mCurrentState = 6;
                mTXVideoEditer.previewAtTime(currentTimeMs);
                if (mTCBubbleViewGroup.getChildCount() > 0) {
                    for (int i = 0; i < mTCBubbleViewGroup.getChildCount(); i++) {
                        Log.e("ProcessTime", "mPreviewAtTime=" + mPreviewAtTime + "startTime=" + mTCBubbleViewGroup.getOperationView(i).getStartTime() + "endTime=" + mTCBubbleViewGroup.getOperationView(i).getEndTime());
                        if (mTCBubbleViewGroup.getOperationView(i).getStartTime() <= mPreviewAtTime && mPreviewAtTime <= mTCBubbleViewGroup.getOperationView(i).getStartTime() + MAXZIMUDURATION) {
                            mTCBubbleViewGroup.getOperationView(i).setVisibility(View.VISIBLE);
                            mTCBubbleViewGroup.getOperationView(i).setEditable(true);
                        } else {
                            mTCBubbleViewGroup.getOperationView(i).setVisibility(View.INVISIBLE);
                            mTCBubbleViewGroup.getOperationView(i).setEditable(false);
                        }
                    }
                }
            }
        });
        //设置预览的显示宽度，也就 mVideoProgressView的宽度
        mVideoProgressController.setVideoProgressDisplayWidth(screenWidth);

    }

    /**
     * Binds the editor's preview output to the mLayoutPlayer frame.
     */
    private void initPlayer() {
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = mLayoutPlayer;
        param.renderMode = 1;
        mTXVideoEditer.initWithPreview(param);
    }

    /**
     * Only acts in state 1 or 2; any other state is left unchanged.
     */
    private void pausePlay() {
        if (mCurrentState == 1 || mCurrentState == 2) {
            if (null != mTXVideoEditer) {
                mTXVideoEditer.pausePlay();
            }
            mCurrentState = 3;
            mIvPlay.setImageResource(R.drawable.icon_word_play);
        }
    }

    /**
     * Acts in states 1, 2, 3 and 6; from 0 or 4 it does nothing.
     */
    private void stopPlay() {
        if (mCurrentState == 2 || mCurrentState == 1 || mCurrentState == 3 || mCurrentState == 6) {
            if (null != mTXVideoEditer) {
                mTXVideoEditer.stopPlay();
            }
            mCurrentState = 4;
            mIvPlay.setImageResource(R.drawable.icon_word_play);
        }
    }

    /**
     * Only starts from state 0, 4 or 6; in states 1–3 the call is ignored, and playVideo uses
     * resumePlay for state 3.
     */
    private void startPlay(long startTime, long endTime) {
        if (mCurrentState == 0 || mCurrentState == 4 || mCurrentState == 6) {
            mTXVideoEditer.startPlayFromTime(startTime, endTime);
            mCurrentState = 1;
            mIvPlay.setImageResource(R.drawable.icon_word_pause);
        }
    }

    // 开始播放
    private void onClickPlay() {
        // 在播放过程中，要支持两种操作：暂停播放和恢复播放
        if (mCurrentState == 3 || mCurrentState == 6) {
            playVideo();
        } else if (mCurrentState == 2 || mCurrentState == 1) {
            // 如果是正在恢复或正在播放状态，那么需要暂停播放，按钮显示为"播放"
            pausePlay();
        }
    }

    @Override
    public void onPreviewError(TXVideoEditConstants.TXPreviewError error) {
        Toast.makeText(this, "预览播放失败：" + error.errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both bounds come from the wrapper, which main() sets to 0 and mVideoDuration.
     */
    private long getCutterStartTime() {
        return wrapper.getCutterStartTime();
    }


    private long getCutterEndTime() {
        return wrapper.getCutterEndTime();
    }
}
