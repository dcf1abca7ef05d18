/*
 * Title bar that inflates view_title_bar into itself and exposes setCenter for the title text.
 * Tapping its back area finishes the host when the context is an Activity. All three constructors
 * call init, so inflation happens whether the bar is built in code or from XML.
 */
package com.peldevo.bonus.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldevo.bonus.R;

public class TitleBar extends FrameLayout {

    private TextView mTitleTv;
    private FrameLayout mBackFl;

    public TitleBar(@NonNull final Context context) {
        super(context);
        init(context);
    }

    public TitleBar(@NonNull final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        // With a null parent, the root's layout_ attributes are not applied; addView then gives it
        // FrameLayout's default params as this view's only child.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_title_bar, null);
        mTitleTv = rootView.findViewById(R.id.tv_title);
        mBackFl = rootView.findViewById(R.id.fl_back);
        mBackFl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a context that is not an Activity, such as an application context, the back
                // tap does nothing.
                if (null != context && context instanceof Activity) {
                    ((Activity)context).finish();
                }
            }
        });
        addView(rootView);
    }

    /**
     * 设置中标题
     */
    public void setCenter(final String name) {
        // A null name leaves the current title unchanged, while an empty string clears it.
        if (null != name) {
            mTitleTv.setText(name);
        }
    }
}
