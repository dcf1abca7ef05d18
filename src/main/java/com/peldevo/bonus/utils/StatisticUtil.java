/*
 * Sends Facebook app events and records the first occurrence of named actions in preferences.
 */
package com.peldevo.bonus.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;

public class StatisticUtil {
    /**
     * placement becomes the event name; the overload without a Bundle sends an empty one.
     */
    public static void addLogger(Context context, String placement,Bundle bundle) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(placement,bundle);
    }
    public static void addLogger(Context context, String placement) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(placement,new Bundle());
    }

    public static void addAppsFlyerLogger(Context context,String eventName){
    }

    /**
     * Returns "1" the first time an action is seen and stores the action under a file and key of
     * the same name; later calls return "0". For example, checkFirstValue("open") gives "1", then
     * "0".
     */
    public static String checkFirstValue(String action) {
        String firstStart = PreferenceUtil.getInstance().readData(action, action);
        String value = null;
        if (TextUtils.isEmpty(firstStart)) {
            value = "1";
            PreferenceUtil.getInstance().writeData(action, action, action, Context.MODE_PRIVATE);
        } else value = "0";
        return value;
    }
}
