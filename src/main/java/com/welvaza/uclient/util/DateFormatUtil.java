/*
 * Returns the current time as a 17-digit string, year down to milliseconds, from one shared
 * formatter.
 */
package com.welvaza.uclient.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

    private static SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    public static String getCurTimeString() {
        return sFormat.format(new Date());
    }

}
