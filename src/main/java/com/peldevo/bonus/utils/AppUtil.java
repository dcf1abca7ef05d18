/*
 * Static device and app helpers. They check for usage-stats access, installed packages, file
 * presence and charging state, open this app's store page, and decide whether an ad should show.
 * scanLocalInstallAppList publishes its result through GeneralConst. isShowAd reads
 * GeneralConst.configBean and keeps a per-day call counter in preferences.
 */
package com.peldevo.bonus.utils;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.peldevo.bonus.bean.ConfigBean;
import com.peldevo.bonus.common.GeneralConst;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUtil {
    static String TAG = AppUtil.class.getSimpleName();

    /**
     * Always true, so isChargingDisable returns exactly what isCharging returns.
     */
    public static final boolean IS_CHARGE_DISABLE = true;


    /**
     * @param context 是否开启使用统计，已开启的话，userGetUsage 统计到app数据，可用于改功能
     */
    public static boolean isSwitchOpen(Context context) {
        // Queries usage from time 0 to now. The list is non-empty only when the app has been
        // granted usage access, so a non-empty result is read as the switch being on; below
        // Lollipop no query runs and the result is false.
        List<UsageStats> userGetUsage = null;
        UsageStatsManager usageStatsManager = null;
        long end = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            usageStatsManager = (UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            userGetUsage = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, end);
        }
        if (userGetUsage != null && !userGetUsage.isEmpty()) {
            return true;
        }
        return false;
    }

    public static boolean isAppInstalled(Context ctx, String packageName) {
        // Empty or null names are rejected before any package lookup.
        if (TextUtils.isEmpty(packageName)) return false;

        ApplicationInfo applicationInfo;
        PackageManager packageManager = ctx.getPackageManager();
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
            // data, and those count as installed here.
            applicationInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return applicationInfo != null;
    }

    public static boolean fileIsExists(String strFile) {
        try {
            // Any exception while checking, such as a null path making the File constructor throw,
            // is reported as the file not existing.
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static List<String> mLocalInstallApps = null;
    //扫描本地手机上已安装的应用
    public static List<String> scanLocalInstallAppList(PackageManager packageManager) {
        // Collects at most 20 non-system packages that have an icon; reaching the cap stops the
        // scan early.
        List<String> mLocalInstallApps = new ArrayList<>();
        try {
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo packageInfo = packageInfos.get(i);
                //过滤掉系统app
                if ((ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) != 0) {
                    continue;
                }
                String packageName = packageInfo.packageName;
                if (packageInfo.applicationInfo.loadIcon(packageManager) != null) {
                    mLocalInstallApps.add(packageName);
                }
                if (mLocalInstallApps.size() == 20) {
                    break;
                }
            }
            // Published only when the scan finishes without an exception; on failure the caller
            // still gets the packages gathered so far.
            GeneralConst.setInstalledAppList(mLocalInstallApps);
        } catch (Exception e) {
            Log.e(TAG, "===============获取应用包信息失败");
        }
        return mLocalInstallApps;
    }

    public static void rateNow(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Tries the store app first; if nothing resolves, falls back to the web page, and if
            // that also fails to resolve, nothing opens.
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                if (webIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(webIntent);
                }
            }
        } catch (ActivityNotFoundException ep) {
        }

    }

    public static boolean isChargingDisable(Context context) {
        return IS_CHARGE_DISABLE && isCharging(context);
    }

    public static boolean isCharging(Context context) {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver returns the current sticky battery broadcast without registering
        // anything.
        Intent intent = context.registerReceiver(null, intentFilter);
        int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Any value other than 0, including -1 when the extra is absent, counts as charging.
        boolean b = plugType != 0;
        Log.d(AppUtil.class.getSimpleName(), "isCharging = " + b);
        return b;
    }

    public static boolean isShowAd() {
        if (GeneralConst.configBean == null){
            return false;
        }
        // luckywheel_showads is read as a period N: the day's first call shows only when N is 1,
        // and later calls show whenever the day's count is a multiple of N and at most 30.
        int showType = Integer.parseInt(GeneralConst.configBean.getLuckywheel_showads());
        boolean isShow = false;
        // Stored as "<today>,<count of calls today>"
        String info = PreferenceUtil.getInstance().readData("day", "day");
        // A missing record, or one from another day, resets the counter to 1 for today.
        if (TextUtils.isEmpty(info) || !info.contains(DateUtils.getCurrentTime_Today())) {
            PreferenceUtil.getInstance().writeData("day", "day", DateUtils.getCurrentTime_Today() + ",1", Context.MODE_PRIVATE);
            if (showType == 1) {
                isShow = true;
            }
            return isShow;
        } else {
            String[] showInfo = info.split(",");
            if (showInfo.length > 1) {
                int count = Integer.parseInt(showInfo[1]) + 1;
                PreferenceUtil.getInstance().writeData("day", "day", DateUtils.getCurrentTime_Today() + "," + count, Context.MODE_PRIVATE);
                // Example with N = 3: calls 1 and 2 return false and call 3 returns true, then
                // calls 6, 9 and so on through 30 do too; from call 31 onward nothing shows.
                if (count % showType == 0 && count <= 30) {
                    isShow = true;
                }
            } else {
                // A record for today without a count part returns false and is left unchanged, so
                // every call returns false for the rest of that day.
                return false;
            }
            return isShow;
        }
    }


}
