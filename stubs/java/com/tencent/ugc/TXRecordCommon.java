// Stand-in for LiteAV UGC's TXRecordCommon: recorder config, result and listener types.
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.os.Bundle;

public class TXRecordCommon {

    /** onRecordEvent id sent when a part ends on pauseRecord. */
    public static final int EVT_ID_PAUSE = 1;

    public static final int RECORD_RESULT_OK = 0;
    public static final int RECORD_RESULT_OK_LESS_THAN_MINDURATION = 1;
    public static final int RECORD_RESULT_FAILED = -1;

    public static class TXUGCCustomConfig {
        public int videoResolution;
        public int videoBitrate;
        public int videoGop;
        public int videoFps;
        public int minDuration = 2000;
        public int maxDuration = 60000;
        public boolean isFront = true;
    }

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }
}
