/*
 * Full-screen dialog that shows the title and description given to its constructor. It closes
 * through its continue button or, because it is cancelable, through the back key.
 */
package com.peldevo.bonus.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.peldevo.bonus.R;

public class TitleDialog extends Dialog {

    /**
     * Only the three-argument constructor sets title and desc. With the other constructors both
     * stay null, and setText then shows empty text.
     */
    private String title;
    private String desc;

    public TitleDialog(@NonNull Context context, String title, String desc) {
        super(context, R.style.CustomDialogStyle);
        this.title = title;
        this.desc = desc;
    }

    public TitleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TitleDialog(@NonNull Context context, boolean cancelable,
                          @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setContentView(R.layout.layout_title_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvDesc = findViewById(R.id.tv_desc);
        tvTitle.setText(title);
        tvDesc.setText(desc);
        // The button only dismisses the dialog; nothing is reported back to the caller.
        findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TitleDialog.this.dismiss();
            }
        });
    }
}
