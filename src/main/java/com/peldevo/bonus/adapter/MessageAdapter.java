/*
 * Shows MessageBean items in a RecyclerView, one item_message row each. The base adapter forwards
 * view creation and binding to create and bind here. It also holds the shared mDatas list that
 * bind reads by position.
 */
package com.peldevo.bonus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldevo.bonus.R;
import com.peldevo.bonus.base.BaseDataAdapter;
import com.peldevo.bonus.bean.MessageBean;

public class MessageAdapter extends BaseDataAdapter {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder create(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false);
        return new HolderList(view);
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every element of mDatas is a MessageBean; any other type in the list
        // throws ClassCastException here.
        MessageBean messageBean = (MessageBean) mDatas.get(position);
        HolderList holderList = (HolderList) holder;
        holderList.titleTv.setText(messageBean.getTitle());
        holderList.descTv.setText(messageBean.getContent());
        holderList.timeTv.setText(messageBean.getCreated());
    }

    private class HolderList extends RecyclerView.ViewHolder {
        TextView titleTv, descTv, timeTv;

        public HolderList(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_title);
            timeTv = itemView.findViewById(R.id.tv_time);
            descTv = itemView.findViewById(R.id.tv_desc);
        }
    }
}
