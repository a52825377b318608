// Stand-in for LiteAV UGC's TXVideoEditConstants: editor parameter and result types.
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

public class TXVideoEditConstants {

    public static final int VIDEO_COMPRESSED_720P = 3;

    public static final int GENERATE_RESULT_OK = 0;
    public static final int GENERATE_RESULT_FAILED = -1;

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }

    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }

    public static class TXPreviewError {
        public int errorCode;
        public String errorMsg;
    }

    public static class TXRect {
        public float x;
        public float y;
        public float width;
    }

    public static class TXSubtitle {
        public Bitmap titleImage;
        public TXRect frame;
        public long startTime;
        public long endTime;
    }
}
