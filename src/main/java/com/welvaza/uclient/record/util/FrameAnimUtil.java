package com.welvaza.uclient.record.util;

import com.welvaza.uclient.R;

import java.util.Arrays;
import java.util.List;

/**
 * Frame lists for the record screen's animated buttons.
 */
public class FrameAnimUtil {

    /**
     * Frames of the record button while it records, played in order and looped.
     */
    public static List<Integer> getVideoRecordBtnAnim() {
        return Arrays.asList(R.mipmap.icon_record_btn_1, R.mipmap.icon_record_btn_2, R.mipmap.icon_record_btn_3);
    }
}
