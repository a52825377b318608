/*
 * Copies a range of video list items into one shared static list and returns that list.
 */
package com.welvaza.uclient.util;

import com.welvaza.uclient.client.main.index.bean.VideoBean;

import java.util.ArrayList;

public class ArrayListSubListToVideo {
    public static ArrayList<VideoBean.DataBean.ListBean> dataList = new ArrayList<>();

    //list, 起始位置, 结束位置
    public static ArrayList<VideoBean.DataBean.ListBean> subListToArrayList (ArrayList<VideoBean.DataBean.ListBean> list, int index, int length) {
        // Every call clears and refills the same dataList object, so a list returned by an earlier
        // call changes too.
        dataList.clear();
        // length is an exclusive end index, not a count: index 2 with length 5 copies items 2, 3
        // and 4.
        for(int i = index;i <length;i++){
            dataList.add(list.get(i));
        }
        return dataList;
    }
}
