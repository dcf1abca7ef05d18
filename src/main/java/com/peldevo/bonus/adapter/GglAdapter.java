/*
 * Binds GameBean items to cards inflated from item_ggl, with one holder type for every row. Each
 * card shows either a reward amount beside a coin icon or a picture loaded with Glide, depending
 * on whether the bean's reward text is empty. Both branches of bind set the visibility of the
 * price row and of the picture, so a recycled holder never keeps the other branch's layout.
 */
package com.peldevo.bonus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.peldevo.bonus.R;
import com.peldevo.bonus.base.BaseDataAdapter;
import com.peldevo.bonus.bean.GameBean;

public class GglAdapter extends BaseDataAdapter {

    public GglAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder create(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_ggl, parent, false);
        return new HolderCard(inflate);
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, int position) {
        GameBean gameBean = (GameBean) mDatas.get(position);
        HolderCard viewHolder = (HolderCard) holder;
        // A non-empty reward wins over the picture: for example, reward "50" shows "50" beside the
        // coin and hides the image, and the bean's url is not loaded.
        if (!TextUtils.isEmpty(gameBean.getReward())) {
            viewHolder.ll.setVisibility(View.VISIBLE);
            viewHolder.picImage.setVisibility(View.GONE);
            viewHolder.priceTv.setText(gameBean.getReward());
            viewHolder.coinImage.setBackgroundResource(R.drawable.home_icon_coin);
        } else {
            viewHolder.ll.setVisibility(View.GONE);
            viewHolder.picImage.setVisibility(View.VISIBLE);
            // The same drawable is shown while the url loads and if the load fails.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.scratcher_icon_not).error(R.drawable.scratcher_icon_not);
            Glide.with(mContext).load(gameBean.getUrl()).apply(options).into(viewHolder.picImage);

        }

    }

    private class HolderCard extends RecyclerView.ViewHolder {

        LinearLayout ll;
        TextView priceTv;
        ImageView picImage;
        ImageView coinImage;

        public HolderCard(@NonNull View itemView) {
            super(itemView);
            ll = itemView.findViewById(R.id.ll_price);
            priceTv = itemView.findViewById(R.id.tv_price);
            picImage = itemView.findViewById(R.id.image_pic);
            coinImage = itemView.findViewById(R.id.image_coin);
        }
    }
}
