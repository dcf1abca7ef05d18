package com.peldevo.bonus.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Today's local date as "yyyy-MM-dd", e.g. "2020-03-07". AppUtil.isShowAd stores it before a
     * comma, so it must hold none.
     */
    public static String getCurrentTime_Today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Whole seconds since the epoch as a decimal string. HeaderUtil and PrizeActivity parse it as an
     * int.
     */
    public static String getCurrentTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Seconds as "HH:mm:ss" with zero padding, so 3725 gives "01:02:05". Hours are not wrapped at
     * 24, and a negative value gives "00:00:00".
     */
    public static String convertBalanceTime(long seconds) {
        long s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }
}
