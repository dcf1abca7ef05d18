package com.peldevo.bonus.utils;

import android.content.Context;

import com.peldevo.bonus.PacketApplication;

public class VersionUtil {

    /**
     * The app's versionName from its manifest, or "" when it cannot be read.
     */
    public static String getVersionName() {
        try {
            Context context = PacketApplication.getContext();
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
