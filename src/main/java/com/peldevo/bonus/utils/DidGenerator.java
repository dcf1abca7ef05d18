package com.peldevo.bonus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.peldevo.bonus.PacketApplication;

import java.util.UUID;

/**
 * This device's id, sent as the "eid" header: ANDROID_ID when the system has one, else a UUID kept
 * in the "did" preferences. Computed once and cached, so every call returns the same value.
 */
public class DidGenerator {

    private static DidGenerator instance;

    private String did;

    public static synchronized DidGenerator getInstance() {
        if (instance == null) {
            instance = new DidGenerator();
        }
        return instance;
    }

    /** Never null. */
    public synchronized String generate() {
        if (did == null) {
            did = create(PacketApplication.getContext());
        }
        return did;
    }

    private static String create(Context context) {
        if (context == null) {
            // No application yet: an id for this process only.
            return UUID.randomUUID().toString();
        }
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("did", Context.MODE_PRIVATE);
        id = prefs.getString("did", null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("did", id).apply();
        }
        return id;
    }
}
