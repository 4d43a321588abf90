/*
 * Compares and formats server times given in seconds, using the device's time zone.
 */
package com.android.jiajuol.commonlib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the server's times, which are seconds since 1970.
 */
public class DateHelper {
    private static final DateHelper INSTANCE = new DateHelper();

    public static DateHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Compares the yyyy-MM-dd strings of both times; seconds must not be null.
     */
    public boolean isToday(Long seconds) {
        return day(seconds * 1000).equals(day(System.currentTimeMillis()));
    }

    /**
     * "刚刚", "N分钟前" or "N小时前" within a day, the date after that.
     */
    public String getRencentTime(String seconds) {
        // A value that is not a number throws NumberFormatException.
        long time = Long.parseLong(seconds);
        long ago = System.currentTimeMillis() / 1000 - time;
        // A future time gives a negative gap and also counts as 刚刚. For example, 150 s ago gives
        // "2分钟前" and 5400 s ago gives "1小时前".
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (ago < 24 * 3600) {
            return ago / 3600 + "小时前";
        }
        return day(time * 1000);
    }

    private static String day(long millis) {
        // Makes a new formatter on every call, so no SimpleDateFormat state is shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
