/*
 * Gives RecyclerView adapters a shared backing list and hands view creation and binding to the
 * create and bind hooks that subclasses implement. The item count is always the list's size. The
 * adapter owns its list: data passed in is copied into the adapter's own ArrayList.
 */
package com.peldevo.bonus.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataAdapter<T> extends RecyclerView.Adapter {

    protected Context mContext;
    protected List<T> mDatas;

    public BaseDataAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mDatas = new ArrayList<>();
        if (data != null)
            mDatas.addAll(data);
    }

    public BaseDataAdapter(Context context) {
        this.mContext = context;
        this.mDatas = new ArrayList<>();
    }

    /**
     * A null list leaves the current data untouched rather than clearing it. None of the data
     * methods notify the RecyclerView, so the caller must call a notify method afterwards for a
     * change to show.
     */
    public void setData(List<T> data) {
        if (data != null) {
            mDatas.clear();
            mDatas.addAll(data);
        }
    }

    public void addData(List<T> data) {
        if (data != null)
            mDatas.addAll(data);
    }

    public void addData(T data) {
        if (data != null)
            mDatas.add(data);
    }

    public void clearData() {
        if (mDatas != null) {
            mDatas.clear();
            mDatas = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    protected abstract RecyclerView.ViewHolder create(ViewGroup parent, int viewType);

    protected abstract void bind(RecyclerView.ViewHolder holder, int position);
}
