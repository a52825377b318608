// Stand-in for LiteAV UGC's TXUGCRecord (camera + GPU recorder, can't run here).
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the recording clock on the main looper, reports progress, writes one small file per part, and on stop joins
 * them into the video file (first line {@code TXUGC stand-in video duration=<ms>}, read back by the stand-in
 * TXVideoEditer) plus a JPEG cover, then reports completion.
 */
public class TXUGCRecord {

    private static final int PREVIEW_COLOR = 0xFF37474F;
    private static final int TICK_MS = 200;
    private static TXUGCRecord sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager mPartsManager = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener mRecordListener;
    private VideoCustomProcessListener mProcessListener;
    private TXRecordCommon.TXUGCCustomConfig mConfig;
    private TXCloudVideoView mPreview;
    private String mVideoPath;
    private String mCoverPath;
    private boolean mStarted;
    private boolean mRecording;
    private long mPartStart;
    private String mBgmPath;
    private boolean mBgmPlaying;
    private float mBgmVolume = 1f;
    private float mMicVolume = 1f;
    private final int[] mBeauty = new int[4];
    private Bitmap mFilter;
    private float mSpecialRatio;
    private int mHomeOrientation;
    private int mRenderRotation;
    private int mRecordSpeed = 2;
    private int mAspectRatio;
    private boolean mTorch;

    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height);

        void onDetectFacePoints(float[] points);

        void onTextureDestroyed();
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRecording) {
                return;
            }
            long total = mPartsManager.getDuration() + SystemClock.uptimeMillis() - mPartStart;
            if (mRecordListener != null) {
                mRecordListener.onRecordProgress(total);
            }
            if (total >= mConfig.maxDuration) {
                stopRecord();
            } else {
                mHandler.postDelayed(this, TICK_MS);
            }
        }
    };

    private TXUGCRecord(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TXUGCRecord(context);
        }
        return sInstance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        mRecordListener = listener;
    }

    /**
     * The listener is only stored and never called, unlike LiteAV, which calls it for each
     * rendered camera frame.
     */
    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        mProcessListener = listener;
    }

    /**
     * No camera is opened, unlike LiteAV, which starts capture and renders it into the view; here
     * the view is only painted a flat colour and the config is kept for the recording clock.
     */
    public int startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        mConfig = config;
        mPreview = view;
        view.setBackgroundColor(PREVIEW_COLOR);
        return 0;
    }

    public void stopCameraPreview() {
        if (mPreview != null) {
            mPreview.setBackgroundColor(0);
        }
    }

    public int startRecord(String videoPath, String coverPath) {
        if (mConfig == null || mStarted) {
            return -1;
        }
        mVideoPath = videoPath;
        mCoverPath = coverPath;
        mStarted = true;
        beginPart();
        return 0;
    }

    public int pauseRecord() {
        if (!mRecording) {
            return -1;
        }
        endPart();
        if (mRecordListener != null) {
            mRecordListener.onRecordEvent(TXRecordCommon.EVT_ID_PAUSE, new Bundle());
        }
        return 0;
    }

    public int resumeRecord() {
        if (!mStarted || mRecording) {
            return -1;
        }
        beginPart();
        return 0;
    }

    public int stopRecord() {
        if (!mStarted) {
            return -1;
        }
        if (mRecording) {
            endPart();
        }
        mStarted = false;
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = mVideoPath;
        result.coverPath = mCoverPath;
        int duration = mPartsManager.getDuration();
        try {
            if (mPartsManager.getPartsPathList().isEmpty()) {
                throw new IOException("no recorded part");
            }
            joinParts(duration);
            result.retCode = duration < mConfig.minDuration
                    ? TXRecordCommon.RECORD_RESULT_OK_LESS_THAN_MINDURATION : TXRecordCommon.RECORD_RESULT_OK;
            result.descMsg = "recorded " + duration + " ms";
        } catch (IOException e) {
            result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
            result.descMsg = e.getMessage();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRecordListener != null) {
                    mRecordListener.onRecordComplete(result);
                }
            }
        });
        return 0;
    }

    public TXUGCPartsManager getPartsManager() {
        return mPartsManager;
    }

    /** Returns the music's length in ms (0 when unknown), or -1 when the file is missing. */
    public int setBGM(String path) {
        if (path == null || !new File(path).isFile()) {
            return -1;
        }
        mBgmPath = path;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * No music plays: the flag only notes whether a BGM path was set, whereas LiteAV plays the
     * file between startTime and endTime.
     */
    public boolean playBGMFromTime(int startTime, int endTime) {
        mBgmPlaying = mBgmPath != null;
        return mBgmPlaying;
    }

    public boolean pauseBGM() {
        mBgmPlaying = false;
        return true;
    }

    public boolean resumeBGM() {
        mBgmPlaying = mBgmPath != null;
        return mBgmPlaying;
    }

    public boolean stopBGM() {
        mBgmPlaying = false;
        return true;
    }

    public boolean setBGMVolume(float volume) {
        mBgmVolume = volume;
        return true;
    }

    public boolean setMicVolume(float volume) {
        mMicVolume = volume;
        return true;
    }

    /**
     * Beauty, filter, ratio, orientation, rotation, speed and aspect settings from here down are
     * only stored and change neither the preview nor the output, unlike LiteAV, which applies them
     * to the picture.
     */
    public void setBeautyDepth(int style, int beauty, int white, int ruddy) {
        mBeauty[0] = style;
        mBeauty[1] = beauty;
        mBeauty[2] = white;
        mBeauty[3] = ruddy;
    }

    public void setFilter(Bitmap filter) {
        mFilter = filter;
    }

    public void setSpecialRatio(float ratio) {
        mSpecialRatio = ratio;
    }

    public void setHomeOrientation(int orientation) {
        mHomeOrientation = orientation;
    }

    public void setRenderRotation(int rotation) {
        mRenderRotation = rotation;
    }

    public void setRecordSpeed(int speed) {
        mRecordSpeed = speed;
    }

    public void setAspectRatio(int ratio) {
        mAspectRatio = ratio;
    }

    public void switchCamera(boolean isFront) {
        if (mConfig != null) {
            mConfig.isFront = isFront;
        }
        if (isFront) {
            mTorch = false;
        }
    }

    /** The torch exists on the back camera only. */
    public boolean toggleTorch(boolean enable) {
        mTorch = enable && mConfig != null && !mConfig.isFront;
        return mTorch == enable;
    }

    /**
     * Gives a flat-coloured bitmap of the preview's size (360 by 640 while the view is unsized)
     * instead of the camera frame LiteAV returns.
     */
    public void snapshot(final TXRecordCommon.ITXSnapshotListener listener) {
        int w = mPreview != null && mPreview.getWidth() > 0 ? mPreview.getWidth() : 360;
        int h = mPreview != null && mPreview.getHeight() > 0 ? mPreview.getHeight() : 640;
        final Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        frame.eraseColor(PREVIEW_COLOR);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSnapshot(frame);
            }
        });
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mRecording = false;
        mStarted = false;
        mRecordListener = null;
        mProcessListener = null;
        synchronized (TXUGCRecord.class) {
            sInstance = null;
        }
    }

    private void beginPart() {
        mRecording = true;
        mPartStart = SystemClock.uptimeMillis();
        mHandler.postDelayed(mTick, TICK_MS);
    }

    private void endPart() {
        mRecording = false;
        mHandler.removeCallbacks(mTick);
        int duration = (int) (SystemClock.uptimeMillis() - mPartStart);
        File dir = new File(mContext.getCacheDir(), "txugc_parts");
        dir.mkdirs();
        File part = new File(dir, "part_" + mPartStart + ".mp4");
        try (OutputStream out = new FileOutputStream(part)) {
            out.write(("TXUGC stand-in part duration=" + duration + "\n").getBytes("UTF-8"));
            mPartsManager.addPart(part.getPath(), duration);
        } catch (IOException e) {
            part.delete();
        }
    }

    private void joinParts(int duration) throws IOException {
        File video = new File(mVideoPath);
        if (video.getParentFile() != null) {
            video.getParentFile().mkdirs();
        }
        // The output is a text header followed by the parts' text lines, not the encoded MP4
        // LiteAV writes; the cover below is likewise a flat 180 by 320 JPEG rather than a frame of
        // the video.
        try (OutputStream out = new FileOutputStream(video)) {
            out.write(("TXUGC stand-in video duration=" + duration + "\n").getBytes("UTF-8"));
            byte[] buffer = new byte[8192];
            for (String part : mPartsManager.getPartsPathList()) {
                try (InputStream in = new FileInputStream(part)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        if (mCoverPath != null) {
            Bitmap cover = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
            cover.eraseColor(PREVIEW_COLOR);
            try (OutputStream out = new FileOutputStream(mCoverPath)) {
                cover.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
    }
}
