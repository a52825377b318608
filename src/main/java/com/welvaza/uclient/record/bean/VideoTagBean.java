/*
 * Response bean whose data is a plain list of video tag strings.
 */
package com.welvaza.uclient.record.bean;

import com.welvaza.uclient.bean.Data;

import java.util.List;

public class VideoTagBean extends Data {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
