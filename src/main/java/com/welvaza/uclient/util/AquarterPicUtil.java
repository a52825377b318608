/*
 * Maps the indexes 0 to 2 to three mipmap image resources, and exposes the key list and a lookup
 * that wraps any index into that range.
 */
package com.welvaza.uclient.util;

import com.welvaza.uclient.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AquarterPicUtil {

    private static final Map<Integer, Integer> FACE_MAP = new LinkedHashMap<>();
    private static final List<Integer> FACE_LIST;

    static {

        //填入正确表情值
        FACE_MAP.put(0, R.mipmap.aquarter_first);
        FACE_MAP.put(1, R.mipmap.aquarter_second);
        FACE_MAP.put(2, R.mipmap.aquarter_third);

        FACE_LIST = new ArrayList<>();
        // The map is a LinkedHashMap, so the keys come out in insertion order and FACE_LIST holds
        // 0, 1, 2.
        for (Map.Entry<Integer, Integer> entry : FACE_MAP.entrySet()) {
            FACE_LIST.add(entry.getKey());
        }
    }


    /**
     * 获取表情列表
     *
     * @return 表情List<Integer></>
     */
    public static List<Integer> getFaceList() {
        return FACE_LIST;
    }


    public static Integer getFaceImageRes(int index) {
        // Wraps the index with % 3, so 4 gives key 1 (aquarter_second); a negative index such as
        // -1 gives -1, which has no entry and returns null.
        return FACE_MAP.get(index % 3);
    }
}
