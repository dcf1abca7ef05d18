/*
 * Lists RecentBean entries using the item_recent layout, turning each bean into three text lines:
 * an amount, a place and an elapsed time. BaseDataAdapter supplies the list and the RecyclerView
 * callbacks, and this class overrides only holder creation and binding.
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
import com.peldevo.bonus.bean.RecentBean;

public class RecentAdapter extends BaseDataAdapter {
    public RecentAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder create(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recent, parent, false);
        return new HolderList(view);
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, int position) {
        final RecentBean bean = (RecentBean) mDatas.get(position);
        HolderList holderList = (HolderList) holder;
        // A bean with count 5 shows "$5 Cash out"; the value is concatenated as is, with no number
        // formatting.
        holderList.priceTv.setText("$" + bean.getCount() + " Cash out");
        holderList.addrTv.setText(bean.getName() + ", " + bean.getCountry());
        // Only a TType of 0 gives minutes, and every other value, not just 1, is shown as hours,
        // so time 3 with TType 2 reads "3 hours ago".
        holderList.timeTv.setText(bean.getTime() + (bean.getTType() == 0 ? " minutes ago" : " hours ago"));
    }

    private class HolderList extends RecyclerView.ViewHolder {
        TextView priceTv, addrTv, timeTv;

        public HolderList(@NonNull View itemView) {
            super(itemView);
            priceTv = itemView.findViewById(R.id.tv_price);
            addrTv = itemView.findViewById(R.id.tv_addr);
            timeTv = itemView.findViewById(R.id.tv_time);
        }
    }
}
