/*
 * Base for fragments: inflates getLayoutId, then runs initView with the new view, initData and
 * initListener in that order, returning the view. onAttach comes before onCreateView, so mActivity
 * is already set in all three steps.
 */
package com.peldevo.bonus.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the layout from getLayoutId, then calls initView, initData and initListener in that
 * order. mActivity is the hosting activity, kept from onAttach.
 */
public abstract class BaseFragment extends Fragment {

    protected FragmentActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Not attached to the container: the fragment manager adds the returned view itself. This
        // runs on every view creation, so each re-add repeats the three init steps.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initListener();
}
