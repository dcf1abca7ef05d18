/*
 * Checks and requests Android runtime permissions. The two checkAndRequest methods collect only
 * the permissions not yet granted and ask for all of them in one request under the caller's
 * requestCode. They return true only when nothing was missing. A false return means the answer
 * arrives later in the activity's permission result callback, where hasAllPermissionsGranted can
 * test the grant array.
 */
package com.peldevo.bonus.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Any single denial gives false, and an empty array returns true.
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static final String PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String CAMERA = Manifest.permission.CAMERA;

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Only the phone state permission is checked here, so at most one permission is requested.
     */
    public static boolean checkAndRequestPermissionsInSplash(Activity activity, int requestCode) {
        List<String> permissions = new ArrayList<>();
        if (!checkPermissionGranted(activity, PHONE_STATE)) {
            permissions.add(PHONE_STATE);
        }

        if (permissions.size() > 0) {
            String[] permissionArray = new String[permissions.size()];
            for (int i = 0; i < permissionArray.length; i++) {
                permissionArray[i] = permissions.get(i);
            }
            PermissionUtil.requestPermission(activity, permissionArray, requestCode);
        }
        return permissions.size() == 0;
    }

    /**
     * Storage write and camera are checked separately, so one already granted is not asked for
     * again; the request holds one or two entries, storage first.
     */
    public static boolean checkAndRequestPermissionsInCamera(Activity activity, int requestCode) {
        List<String> permissions = new ArrayList<>();
        if (!checkPermissionGranted(activity, WRITE_STORAGE)) {
            permissions.add(WRITE_STORAGE);
        }
        if (!checkPermissionGranted(activity, CAMERA)) {
            permissions.add(CAMERA);
        }
        if (permissions.size() > 0) {
            String[] permissionArray = new String[permissions.size()];
            for (int i = 0; i < permissionArray.length; i++) {
                permissionArray[i] = permissions.get(i);
            }
            PermissionUtil.requestPermission(activity, permissionArray, requestCode);
        }
        return permissions.size() == 0;
    }
}
