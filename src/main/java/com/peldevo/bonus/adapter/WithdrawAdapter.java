/*
 * Lists WithdrawBean entries as a mix of section headers and tappable offer cards. getItemViewType
 * picks the row kind from each bean's channel, create inflates the matching layout and holder, and
 * bind fills it by switching on the holder's view type. All three must agree on TYPE_HEAD and
 * TYPE_LIST. Tapping an offer card opens WithdrawActivity with the bean as the "model" extra.
 */
package com.peldevo.bonus.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevo.bonus.R;
import com.peldevo.bonus.activity.WithdrawActivity;
import com.peldevo.bonus.base.BaseDataAdapter;
import com.peldevo.bonus.bean.WithdrawBean;

public class WithdrawAdapter extends BaseDataAdapter {

    private static final int TYPE_HEAD = 1;
    private static final int TYPE_LIST = 2;

    public WithdrawAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder create(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_HEAD:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_withdraw_head, parent, false);
                return new HolderHead(view);
            case TYPE_LIST:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_withdraw_list, parent, false);
                return new HolderList(view);
        }

        // getItemViewType only returns TYPE_HEAD or TYPE_LIST, so this is never reached.
        return null;
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, int position) {
        // Declared final so the anonymous click listener below can capture the bean for this
        // position.
        final WithdrawBean withdrawBean = (WithdrawBean) mDatas.get(position);
        // Using the holder's own view type keeps each cast below matched to the holder class that
        // create built for it.
        int type = holder.getItemViewType();
        switch (type) {
            case TYPE_HEAD:
                HolderHead holderHead = (HolderHead) holder;
                holderHead.titleTv.setText(withdrawBean.getTitle());
                break;
            case TYPE_LIST:
                HolderList holderList = (HolderList) holder;
                // Shown only when only_new is exactly 1; it is set on every bind so a recycled
                // holder never keeps the previous row's corner.
                holderList.cornerImage.setVisibility(withdrawBean.getOnly_new() == 1 ? View.VISIBLE : View.GONE);
                holderList.priceTv.setText("$" + withdrawBean.getCount());
                // Type 0 shows the coin cost and picks the background by channel, channel 0 versus
                // any other. Every other type shows cash, so count 10 with type 1 reads "$ 10 Cash
                // for charge".
                if (withdrawBean.getType() == 0) {
                    holderList.descTv.setText(withdrawBean.getGold() + " Coins for charge");
                    if (withdrawBean.getChannel() == 0) {
                        holderList.rl.setBackgroundResource(R.drawable.withdraw_bg_paypal_coin);
                    } else {
                        holderList.rl.setBackgroundResource(R.drawable.withdraw_bg_amazon);
                    }
                } else {
                    holderList.descTv.setText("$ " + withdrawBean.getCount() + " Cash for charge");
                    holderList.rl.setBackgroundResource(R.drawable.withdraw_bg_paypal_cash);
                }
                // A new listener replaces the old one on each bind, so a recycled card opens the
                // bean now at its position.
                holderList.rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, WithdrawActivity.class);
                        intent.putExtra("model", withdrawBean);
                        mContext.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Headers sit in the same list as offers, so they count toward getItemCount and appear
        // wherever the data places them.
        WithdrawBean bean = (WithdrawBean) mDatas.get(position);
        // channel 100 marks a section header
        if (bean.getChannel() == 100) {
            return TYPE_HEAD;
        } else {
            return TYPE_LIST;
        }
    }

    private class HolderHead extends RecyclerView.ViewHolder {
        private TextView titleTv;

        public HolderHead(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_title);
        }
    }

    private class HolderList extends RecyclerView.ViewHolder {
        TextView priceTv, titleTv, descTv;
        RelativeLayout rl;
        ImageView cornerImage;

        public HolderList(@NonNull View itemView) {
            super(itemView);
            priceTv = itemView.findViewById(R.id.tv_price);
            titleTv = itemView.findViewById(R.id.tv_title);
            descTv = itemView.findViewById(R.id.tv_desc);
            rl = itemView.findViewById(R.id.rl_bg);
            cornerImage = itemView.findViewById(R.id.image_corner);
        }
    }
}
