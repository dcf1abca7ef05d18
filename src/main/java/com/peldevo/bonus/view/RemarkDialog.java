/*
 * Full-screen dialog with one continue button. Tapping it passes a "has_remark" entry to
 * PreferenceUtil.writeData, hands the stored context to AppUtil.rateNow, and then closes the
 * dialog.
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
import com.peldevo.bonus.utils.AppUtil;
import com.peldevo.bonus.utils.PreferenceUtil;

public class RemarkDialog extends Dialog implements View.OnClickListener {
    
    /**
     * Set only by the one-argument constructor; onClick passes it to AppUtil.rateNow.
     */
    private Context mContext;
    
    public RemarkDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogStyle);
        this.mContext=context;
    }

    public RemarkDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RemarkDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setContentView(R.layout.layout_remark_dialog);
        // Stretches the dialog window to fill the screen in both directions, as the other dialogs
        // in this package also do.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        findViewById(R.id.tv_continue).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every tap writes the entry first, then calls rateNow, then dismisses.
        PreferenceUtil.getInstance().writeData("has_remark", "has_remark", "hasRemark", Context.MODE_PRIVATE);
        AppUtil.rateNow(mContext);
        this.dismiss();
    }
}
