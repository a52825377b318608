package com.welvaza.uclient.util.historySearch.callback;

import java.util.ArrayList;

/**
 * Events of SearchListLayout.
 */
public interface onSearchCallBackListener {
    //点击搜索，str 为去掉首尾空格的输入（可能为空）
    void Search(String str);

    //点击取消
    void Back();

    //清空历史记录
    void ClearOldData();

    //保存历史记录，list 为最新的在前、不重复的全部记录
    void SaveOldData(ArrayList<String> list);

    //输入内容变化
    void searchOnInput(String str);
}
