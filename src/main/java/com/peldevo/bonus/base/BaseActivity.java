package com.peldevo.bonus.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Sets the layout from getLayoutId, then calls initView, initData and initListener in that order,
 * so initData may use the views found in initView and initListener what initData built.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();
}
