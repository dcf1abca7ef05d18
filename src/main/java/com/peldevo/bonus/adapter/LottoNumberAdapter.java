/*
 * Shows lotto number cells, one NumberBean each, colouring each cell's background by the bean's
 * type and passing taps on a number to onItemClickListener with its bean.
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
import com.peldevo.bonus.bean.NumberBean;

public class LottoNumberAdapter extends BaseDataAdapter {
    private onItemClickListener listener;

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public LottoNumberAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder create(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_lottto_number, parent, false);
        return new HolderCard(inflate);
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, int position) {
        final NumberBean bean = (NumberBean) mDatas.get(position);
        HolderCard viewHolder = (HolderCard) holder;
        // Type 0 uses the normal background, 1 red and 2 blue; any other type keeps the background
        // a recycled cell last had.
        switch (bean.getType()) {
            case 0:
                viewHolder.numberTv.setBackgroundResource(R.drawable.shape_number_normal);
                break;
            case 1:
                viewHolder.numberTv.setBackgroundResource(R.drawable.shape_number_red);
                break;
            case 2:
                viewHolder.numberTv.setBackgroundResource(R.drawable.shape_number_blue);
                break;
        }
        viewHolder.numberTv.setText(bean.getNumber());
        // A new listener is set on each bind, capturing this bean, so a recycled cell reports the
        // number it shows now; the adapter's listener is checked at tap time.
        viewHolder.numberTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            }
        });

    }

    private class HolderCard extends RecyclerView.ViewHolder {


        TextView numberTv;

        public HolderCard(@NonNull View itemView) {
            super(itemView);

            numberTv = itemView.findViewById(R.id.tv_number);
        }
    }

    /**
     * Called with the bean of the tapped number cell.
     */
    public interface onItemClickListener {
        void onItemClick(NumberBean numberBean);
    }
}
