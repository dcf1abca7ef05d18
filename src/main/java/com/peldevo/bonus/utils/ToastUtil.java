package com.peldevo.bonus.utils;

import android.widget.Toast;

import com.peldevo.bonus.PacketApplication;

/**
 * Toasts on the application context, so they outlive the screen that showed them.
 */
public class ToastUtil {

    public static void showShortToast(String text) {
        Toast.makeText(PacketApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String text) {
        Toast.makeText(PacketApplication.getContext(), text, Toast.LENGTH_LONG).show();
    }
}
