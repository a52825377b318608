package com.welvaza.uclient.record.activity.popwin;

import android.graphics.Color;

/**
 * Word style picked in TCBubbleSettingView: the text colour and the bubble drawn behind the text.
 */
public class TCWordParamsInfo {
    private final int textColor;
    private final TCBubbleInfo bubbleInfo;

    /**
     * A bubble image in the assets; a null path means plain text without a bubble.
     */
    public static class TCBubbleInfo {
        private final String bubblePath;

        public TCBubbleInfo(String bubblePath) {
            this.bubblePath = bubblePath;
        }

        public String getBubblePath() {
            return bubblePath;
        }
    }

    public TCWordParamsInfo(int textColor, TCBubbleInfo bubbleInfo) {
        this.textColor = textColor;
        this.bubbleInfo = bubbleInfo;
    }

    /**
     * White text without a bubble.
     */
    public static TCWordParamsInfo createDefault() {
        return new TCWordParamsInfo(Color.WHITE, new TCBubbleInfo(null));
    }

    public int getTextColor() {
        return textColor;
    }

    public TCBubbleInfo getBubbleInfo() {
        return bubbleInfo;
    }
}
