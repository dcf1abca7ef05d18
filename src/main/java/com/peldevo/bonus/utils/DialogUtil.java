package com.peldevo.bonus.utils;

import android.app.Dialog;

/**
 * Shows and dismisses dialogs without throwing: a null dialog or one already in the wanted state is
 * left alone.
 */
public class DialogUtil {

    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
