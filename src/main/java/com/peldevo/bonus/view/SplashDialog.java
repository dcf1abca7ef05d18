/*
 * Full-screen dialog that the back key and outside touches cannot cancel, so its continue button
 * is the only way out. That button dismisses the dialog and calls the SplashDialogListener given
 * to setListener.
 */
package com.peldevo.bonus.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.peldevo.bonus.R;

public class SplashDialog extends Dialog implements View.OnClickListener {
    
    /**
     * Must be set through setListener before the button is tapped, because onClick calls it
     * without a null check.
     */
    private SplashDialogListener listener;
    
    public SplashDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogStyle);
    }

    public SplashDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SplashDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the dialog is not cancelable, neither the back key nor a touch outside closes
        // it.
        setCancelable(false);
        setContentView(R.layout.layout_splash_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        findViewById(R.id.tv_continue).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismissed before the callback, so the listener runs with the dialog already closing.
        this.dismiss();
        switch (view.getId()){
            case R.id.tv_continue:
                listener.onSplashClick();
                break;
        }
    }
    
    public void setListener(SplashDialogListener listener){
        this.listener=listener;
    }
    
    public interface SplashDialogListener{
        void onSplashClick();
    }
}
