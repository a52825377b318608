// Stand-in for LiteAV UGC's TXVideoEditer (GPU video editor, can't run here).
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the clip length from the stand-in recorder's file, runs the preview clock on the main looper, hands out plain
 * thumbnails, and generates by copying the clip to the output path, reporting progress and completion.
 */
public class TXVideoEditer {

    private static final int TICK_MS = 100;
    private static final int FRAME_COLOR = 0xFF455A64;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Object mGenerateToken = new Object();
    private String mVideoPath;
    private long mDuration;
    private TXVideoEditConstants.TXPreviewParam mPreviewParam;
    private TXVideoPreviewListener mPreviewListener;
    private TXVideoProcessListener mProcessListener;
    private TXVideoGenerateListener mGenerateListener;
    private TXThumbnailListener mThumbnailListener;
    private long mPosition;
    private long mPlayEnd;
    private long mTickBase;
    private boolean mPlaying;
    private String mBgmPath;
    private float mBgmVolume = 1f;
    private float mVideoVolume = 1f;
    private int mBeautyLevel;
    private int mWhiteningLevel;
    private Bitmap mFilter;
    private float mSpecialRatio;
    private final List<TXVideoEditConstants.TXSubtitle> mSubtitles = new ArrayList<>();

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    public interface TXVideoPreviewListener {
        void onPreviewProgress(int timeMs);

        void onPreviewFinished();
    }

    public interface TXVideoProcessListener {
        void onProcessProgress(float progress);

        void onProcessComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            mPosition = Math.min(mPlayEnd, mPosition + now - mTickBase);
            mTickBase = now;
            if (mPreviewListener != null) {
                mPreviewListener.onPreviewProgress((int) mPosition);
            }
            if (mPosition >= mPlayEnd) {
                mPlaying = false;
                if (mPreviewListener != null) {
                    mPreviewListener.onPreviewFinished();
                }
            } else {
                mHandler.postDelayed(this, TICK_MS);
            }
        }
    };

    public TXVideoEditer(Context context) {
    }

    /** Returns 0, or -1 when the file can't be read. */
    public int setVideoPath(String videoPath) {
        // Unlike the SDK, which opens the media file itself, this stub reads only the file's first
        // text line and takes the clip length from a "duration=<digits>" entry there. A readable
        // file without such an entry still returns 0, with duration 0.
        mVideoPath = videoPath;
        mDuration = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(videoPath))) {
            Matcher m = Pattern.compile("duration=(\\d+)").matcher(String.valueOf(reader.readLine()));
            mDuration = m.find() ? Long.parseLong(m.group(1)) : 0;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public void getThumbnail(int count, int width, int height, boolean fast, final TXThumbnailListener listener) {
        mThumbnailListener = listener;
        for (int i = 0; i < count; i++) {
            final int index = i;
            final long timeMs = mDuration * i / count;
            // Each thumbnail is a plain bitmap of one colour, not a frame decoded from the video
            // as the SDK gives. Times are spread evenly: count 4 over 10000 gives 0, 2500, 5000
            // and 7500.
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(FRAME_COLOR);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mThumbnailListener != null) {
                        mThumbnailListener.onThumbnail(index, timeMs, bitmap);
                    }
                }
            });
        }
    }

    public void setThumbnailListener(TXThumbnailListener listener) {
        mThumbnailListener = listener;
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
        mPreviewParam = param;
        if (param.videoView != null) {
            // The view only gets a background colour; no frames are drawn into it, whereas the SDK
            // renders the preview there.
            param.videoView.setBackgroundColor(FRAME_COLOR);
        }
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        mPreviewListener = listener;
    }

    public void startPlayFromTime(long startTime, long endTime) {
        mPosition = startTime;
        mPlayEnd = endTime;
        resumePlay();
    }

    public void previewAtTime(long timeMs) {
        pausePlay();
        mPosition = timeMs;
    }

    public void pausePlay() {
        mPlaying = false;
        mHandler.removeCallbacks(mTick);
    }

    public void resumePlay() {
        pausePlay();
        mPlaying = true;
        mTickBase = SystemClock.uptimeMillis();
        mHandler.postDelayed(mTick, TICK_MS);
    }

    public void stopPlay() {
        pausePlay();
    }

    /**
     * These effect setters only store their values and nothing reads them later, so none of them
     * changes the generated file, unlike the SDK.
     */
    public void setBGM(String path) {
        mBgmPath = path;
    }

    public void setBGMVolume(float volume) {
        mBgmVolume = volume;
    }

    public void setVideoVolume(float volume) {
        mVideoVolume = volume;
    }

    public void setBeautyFilter(int beautyLevel, int whiteningLevel) {
        mBeautyLevel = beautyLevel;
        mWhiteningLevel = whiteningLevel;
    }

    public void setFilter(Bitmap filter) {
        mFilter = filter;
    }

    public void setSpecialRatio(float ratio) {
        mSpecialRatio = ratio;
    }

    public void setSubtitleList(List<TXVideoEditConstants.TXSubtitle> subtitles) {
        mSubtitles.clear();
        if (subtitles != null) {
            mSubtitles.addAll(subtitles);
        }
    }

    public void deleteAllEffect() {
        mSubtitles.clear();
        mFilter = null;
        mSpecialRatio = 0;
        mBgmPath = null;
    }

    public void setVideoProcessListener(TXVideoProcessListener listener) {
        mProcessListener = listener;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        mGenerateListener = listener;
    }

    public void generateVideo(int videoCompressed, final String videoOutputPath) {
        // The compression level is ignored. Progress is reported only as 0.5 and then 1, and all
        // of it is posted at once.
        for (final float progress : new float[]{0.5f, 1f}) {
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    if (mGenerateListener != null) {
                        mGenerateListener.onGenerateProgress(progress);
                    }
                }
            }, mGenerateToken, SystemClock.uptimeMillis());
        }
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
                try {
                    // The source file is copied byte for byte rather than encoded into a new video
                    // as the SDK does.
                    copy(mVideoPath, videoOutputPath);
                    result.retCode = TXVideoEditConstants.GENERATE_RESULT_OK;
                    result.descMsg = "generated " + videoOutputPath;
                } catch (IOException | RuntimeException e) {
                    result.retCode = TXVideoEditConstants.GENERATE_RESULT_FAILED;
                    result.descMsg = String.valueOf(e.getMessage());
                }
                if (mGenerateListener != null) {
                    mGenerateListener.onGenerateComplete(result);
                }
            }
        }, mGenerateToken, SystemClock.uptimeMillis());
    }

    public void cancel() {
        mHandler.removeCallbacksAndMessages(mGenerateToken);
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mPlaying = false;
        mPreviewListener = null;
        mProcessListener = null;
        mGenerateListener = null;
        mThumbnailListener = null;
    }

    private static void copy(String from, String to) throws IOException {
        File out = new File(to);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
        }
    }
}
