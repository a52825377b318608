package com.welvaza.uclient.util;

public class StringUtils {

    /**
     * 去掉小数末尾多余的0及小数点
     * @param s 小数原数
     * @return 处理后的小数
     */
    public static String subZeroAndDot(String s){
        // Only strings with a dot after index 0 are trimmed. For example, "12.500" becomes "12.5"
        // and "3.00" becomes "3", while ".50" is returned unchanged.
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }
}
