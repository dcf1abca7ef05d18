/*
 * Full-screen invite dialog with share and close buttons. A click dismisses it first, then reports
 * 1 for share or 0 for close to the listener set through setListener.
 */
package com.peldevo.bonus.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;

import com.peldevo.bonus.R;

/**
 * Full-screen dialog inviting friends. Both buttons close it; the listener then gets 1 for share
 * and 0 for close.
 */
public class InviteDialog extends Dialog implements View.OnClickListener {

    private InviteDialogListener listener;

    public InviteDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back button can also close it, and then no callback runs.
        setCancelable(true);
        setContentView(R.layout.layout_invite_dialog);
        // Applied after setContentView so the window fills the screen instead of wrapping its
        // content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismissing before the null check closes the dialog even when no listener is set.
        this.dismiss();
        if (listener == null)
            return;
        switch (view.getId()) {
            case R.id.tv_share:
                listener.onInviteClick(1);
                break;
            case R.id.tv_close:
                listener.onInviteClick(0);
                break;
        }
    }

    public void setListener(InviteDialogListener listener) {
        this.listener = listener;
    }

    public interface InviteDialogListener {
        void onInviteClick(int type);
    }
}
