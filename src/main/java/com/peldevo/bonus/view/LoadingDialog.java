/*
 * Progress dialog that the back button cannot close. Its dismiss hook, installed in the
 * constructor, forwards every dismissal to an optional listener.
 */
package com.peldevo.bonus.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.peldevo.bonus.R;

/**
 * Modal progress dialog that the user cannot cancel. The listener is told each time it is
 * dismissed.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialogListener listener;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogStyle);
        // The dialog stays up until code calls dismiss.
        setCancelable(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The field is read at dismiss time, so setListener may be called after
                // construction, and a null field means no callback.
                if (listener != null) listener.onLoadingDismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_loading_dialog);
    }

    public void setListener(LoadingDialogListener listener) {
        this.listener = listener;
    }

    public interface LoadingDialogListener {
        void onLoadingDismiss();
    }
}
