/*
 * Shows lottery ticket cards, one per TicketBean, each with a per-position icon and background and
 * one of three detail rows chosen by the ticket's type. Type 3 rows show the chosen numbers and a
 * countdown. The first type 3 row bound with time left starts the adapter's only timer. When that
 * timer finishes, the ticket switches to type 4 and the whole list rebinds to show the result row.
 * Taps on a card's picture go to onItemClickListener with the ticket.
 */
package com.peldevo.bonus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevo.bonus.R;
import com.peldevo.bonus.base.BaseDataAdapter;
import com.peldevo.bonus.bean.TicketBean;
import com.peldevo.bonus.common.CustomCountDownTimer;
import com.peldevo.bonus.utils.DateUtils;

public class LottoAdapter extends BaseDataAdapter {
    private onItemClickListener listener;
    /**
     * Only one countdown exists per adapter; it is created while null and cleared in onFinish, so
     * later type 3 tickets show their starting time but do not tick.
     */
    private CustomCountDownTimer mTimer;

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Card backgrounds by position: positions 2 and 3 both use shape_ticket_3.
     */
    private int[] imageArray = {R.drawable.shape_ticket_1, R.drawable.shape_ticket_2, R.drawable.shape_ticket_3, R.drawable.shape_ticket_3};

    public LottoAdapter(Context context) {
        super(context);

    }

    @Override
    protected RecyclerView.ViewHolder create(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_lottto, parent, false);
        return new HolderCard(inflate);
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, int position) {
        final TicketBean ticketBean = (TicketBean) mDatas.get(position);
        final HolderCard viewHolder = (HolderCard) holder;
        // The icon resource is looked up by name; for example, position 0 resolves
        // lotto_icon_script1. If no such drawable exists, getIdentifier returns 0.
        int iconId = mContext.getResources().getIdentifier("lotto_icon_script" + (position + 1), "drawable", mContext.getPackageName());
        viewHolder.ticketImage.setBackgroundResource(iconId);
        viewHolder.rl.setBackgroundResource(imageArray[position]);

        // An empty default keeps numbers non-null. The number slots fill only when at least six
        // comma-separated values exist; for example, "1,2,3,4,5,6" fills all six.
        String[] numbers  = new String[0];
        if(!TextUtils.isEmpty(ticketBean.getYouNumber())){
          numbers = ticketBean.getYouNumber().split(",");
        }

        // Each branch sets all three detail rows, so a recycled holder drops the previous ticket's
        // row; type 1 shows none of them. A type outside 1 to 4 keeps the visibility from the last
        // bind.
        switch (ticketBean.getType()) {
            case 1:
                viewHolder.ll_2.setVisibility(View.GONE);
                viewHolder.ll_3.setVisibility(View.GONE);
                viewHolder.ll_4.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.ll_2.setVisibility(View.VISIBLE);
                viewHolder.ll_3.setVisibility(View.GONE);
                viewHolder.ll_4.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.ll_2.setVisibility(View.GONE);
                viewHolder.ll_3.setVisibility(View.VISIBLE);
                viewHolder.ll_4.setVisibility(View.GONE);
                if(numbers.length > 5){
                    viewHolder.winTv1.setText(numbers[0]);
                    viewHolder.winTv2.setText(numbers[1]);
                    viewHolder.winTv3.setText(numbers[2]);
                    viewHolder.winTv4.setText(numbers[3]);
                    viewHolder.winTv5.setText(numbers[4]);
                    viewHolder.winTv6.setText(numbers[5]);
                }
                // timeTv gets the starting time at once, so the row is filled before the first
                // tick. getBalanceTime is in seconds, so 90 starts a 90,000 ms timer.
                if (ticketBean.getBalanceTime() > 0) {
                    viewHolder.timeTv.setText(DateUtils.convertBalanceTime(ticketBean.getBalanceTime()));
                    if (mTimer == null) {
                        mTimer = new CustomCountDownTimer(ticketBean.getBalanceTime() * 1000, 1000);
                        mTimer.start();
                        mTimer.setUpdateListener(new CustomCountDownTimer.OnTimeUpdateListener() {
                            @Override
                            public void onTick(final long time) {
                                Log.i("initTimer", "onTick" + time);
                                // A holder recycled for another row keeps that row's time.
                                if (viewHolder.getAdapterPosition() == position) {
                                    viewHolder.timeTv.setText(DateUtils.convertBalanceTime(time / 1000));
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Finishing moves this ticket to type 4 and rebinds every row, so
                                // the card switches from the waiting row to the result row.
                                // Clearing mTimer first lets that rebind start a timer for another
                                // type 3 ticket with time left.
                                mTimer.cancel();
                                mTimer = null;
                                ticketBean.setType(4);
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
            case 4:
                viewHolder.ll_2.setVisibility(View.GONE);
                viewHolder.ll_3.setVisibility(View.GONE);
                viewHolder.ll_4.setVisibility(View.VISIBLE);
                // Type 4 reuses the same number string for the result slots, with the same
                // six-value rule as the win slots.
                if(numbers.length > 5){
                    viewHolder.resultTv1.setText(numbers[0]);
                    viewHolder.resultTv2.setText(numbers[1]);
                    viewHolder.resultTv3.setText(numbers[2]);
                    viewHolder.resultTv4.setText(numbers[3]);
                    viewHolder.resultTv5.setText(numbers[4]);
                    viewHolder.resultTv6.setText(numbers[5]);
                }
                break;
        }
        // The listener is read at click time, so one set after binding still receives taps; with
        // none set, taps are ignored.
        viewHolder.picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(ticketBean);
                }
            }
        });

    }

    /**
     * Views for all four ticket types live in one layout; bind shows or hides ll_2, ll_3 and ll_4
     * to pick the detail row.
     */
    private class HolderCard extends RecyclerView.ViewHolder {

        RelativeLayout rl;
        ImageView picImage;
        ImageView ticketImage;
        LinearLayout ll_2, ll_3, ll_4;
        TextView winTv1, winTv2, winTv3, winTv4, winTv5, winTv6;
        TextView resultTv1, resultTv2, resultTv3, resultTv4, resultTv5, resultTv6;
        TextView timeTv;

        public HolderCard(@NonNull View itemView) {
            super(itemView);
            rl = itemView.findViewById(R.id.rl_bg);
            picImage = itemView.findViewById(R.id.image_pic);
            ticketImage = itemView.findViewById(R.id.image_ticket);
            ll_2 = itemView.findViewById(R.id.ll_2);
            ll_3 = itemView.findViewById(R.id.ll_3);
            ll_4 = itemView.findViewById(R.id.ll_4);
            winTv1 = itemView.findViewById(R.id.tv_win_1);
            winTv2 = itemView.findViewById(R.id.tv_win_2);
            winTv3 = itemView.findViewById(R.id.tv_win_3);
            winTv4 = itemView.findViewById(R.id.tv_win_4);
            winTv5 = itemView.findViewById(R.id.tv_win_5);
            winTv6 = itemView.findViewById(R.id.tv_win_6);
            resultTv1 = itemView.findViewById(R.id.tv_result_1);
            resultTv2 = itemView.findViewById(R.id.tv_result_2);
            resultTv3 = itemView.findViewById(R.id.tv_result_3);
            resultTv4 = itemView.findViewById(R.id.tv_result_4);
            resultTv5 = itemView.findViewById(R.id.tv_result_5);
            resultTv6 = itemView.findViewById(R.id.tv_result_6);
            timeTv = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Receives the ticket whose picture was tapped.
     */
    public interface onItemClickListener {
        void onItemClick(TicketBean ticketBean);
    }
}
