package com.welvaza.uclient.record.activity.addword;

import android.graphics.Bitmap;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.welvaza.uclient.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shares one TXVideoEditer between the edit screen and the publish screens, with the cut range and
 * the thumbnails taken from it. It listens to the editer's preview and passes it on to every
 * registered TXVideoPreviewListenerWrapper.
 */
public class TCVideoEditerWrapper {
    private static TCVideoEditerWrapper sInstance;

    private TXVideoEditer mEditer;
    private long mCutterStartTime;
    private long mCutterEndTime;
    private final TreeMap<Long, Bitmap> mThumbnails = new TreeMap<>();
    private final List<TXVideoPreviewListenerWrapper> mPreviewListeners = new ArrayList<>();

    public interface TXVideoPreviewListenerWrapper {
        void onPreviewProgressWrapper(int timeMs);

        void onPreviewFinishedWrapper();

        void onPreviewError(TXVideoEditConstants.TXPreviewError error);
    }

    private final TXVideoEditer.TXVideoPreviewListener mPreviewListener = new TXVideoEditer.TXVideoPreviewListener() {
        @Override
        public void onPreviewProgress(int timeMs) {
            for (TXVideoPreviewListenerWrapper listener : new ArrayList<>(mPreviewListeners)) {
                listener.onPreviewProgressWrapper(timeMs);
            }
        }

        @Override
        public void onPreviewFinished() {
            for (TXVideoPreviewListenerWrapper listener : new ArrayList<>(mPreviewListeners)) {
                listener.onPreviewFinishedWrapper();
            }
        }
    };

    private TCVideoEditerWrapper() {
    }

    public static synchronized TCVideoEditerWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new TCVideoEditerWrapper();
        }
        return sInstance;
    }

    /**
     * A new editer starts a new session: the listeners of the previous one are dropped.
     */
    public void setEditer(TXVideoEditer editer) {
        if (editer != mEditer) {
            mPreviewListeners.clear();
        }
        mEditer = editer;
        if (editer != null) {
            editer.setTXVideoPreviewListener(mPreviewListener);
        }
    }

    public TXVideoEditer getEditer() {
        return mEditer;
    }

    public void setCutterStartTime(long startTime, long endTime) {
        mCutterStartTime = startTime;
        mCutterEndTime = endTime;
    }

    public long getCutterStartTime() {
        return mCutterStartTime;
    }

    public long getCutterEndTime() {
        return mCutterEndTime;
    }

    /**
     * The app offers no reverse effect, so the clip always plays forwards.
     */
    public boolean isReverse() {
        return false;
    }

    public void addThumbnailBitmap(long timeMs, Bitmap bitmap) {
        synchronized (mThumbnails) {
            mThumbnails.put(timeMs, bitmap);
        }
    }

    /**
     * Thumbnails taken between startTime and endTime (ms), in time order.
     */
    public List<Bitmap> getThumbnailList(long startTime, long endTime) {
        synchronized (mThumbnails) {
            List<Bitmap> list = new ArrayList<>();
            for (Map.Entry<Long, Bitmap> entry : mThumbnails.subMap(startTime, true, endTime, true).entrySet()) {
                list.add(entry.getValue());
            }
            return list;
        }
    }

    public void cleaThumbnails() {
        synchronized (mThumbnails) {
            mThumbnails.clear();
        }
    }

    public void addTXVideoPreviewListenerWrapper(TXVideoPreviewListenerWrapper listener) {
        if (listener != null && !mPreviewListeners.contains(listener)) {
            mPreviewListeners.add(listener);
        }
    }

    public void removeTXVideoPreviewListenerWrapper(TXVideoPreviewListenerWrapper listener) {
        mPreviewListeners.remove(listener);
    }

    /**
     * Forgets the editer, its listeners, cut range and thumbnails once the editing session ends.
     */
    public void clear() {
        if (mEditer != null) {
            mEditer.setTXVideoPreviewListener(null);
        }
        mEditer = null;
        mPreviewListeners.clear();
        mCutterStartTime = 0;
        mCutterEndTime = 0;
        cleaThumbnails();
    }

    /**
     * A new, not yet existing .mp4 path under AppConfig.VIDEO_PATH, named after the current time.
     */
    public String generateVideoOutputPath() {
        File dir = new File(AppConfig.VIDEO_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
        return new File(dir, "TXVideo_" + time + ".mp4").getAbsolutePath();
    }
}
