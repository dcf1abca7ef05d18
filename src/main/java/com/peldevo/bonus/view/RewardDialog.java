/*
 * Shows a game result in a full-screen dialog: the coin total, plus an invite line, a price line
 * or an ad-bonus line, depending on the result. The caller passes a GameResultBean to the
 * constructor and registers a RewardDialogListener with setListener. A tap on continue or on the
 * invite text closes the dialog and reports a code of 0, 1 or 2 to that listener.
 */
package com.peldevo.bonus.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.peldevo.bonus.R;
import com.peldevo.bonus.bean.GameResultBean;
import com.peldevo.bonus.common.GeneralConst;

public class RewardDialog extends Dialog implements View.OnClickListener {
    
    private Activity mContext;
    /**
     * May be null; onCreate then closes the dialog without filling any view.
     */
    private GameResultBean resultBean;
    /**
     * Optional; when it is null, taps only close the dialog.
     */
    private RewardDialogListener listener;
    
    public RewardDialog(@NonNull Context context,GameResultBean bean) {
        super(context, R.style.CustomDialogStyle);
        this.mContext=(Activity)context;
        this.resultBean=bean;
    }

    public RewardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RewardDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setContentView(R.layout.layout_reward_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        TextView tvCoin = findViewById(R.id.tv_coin);
        TextView tvInvite = findViewById(R.id.tv_invite);
        TextView tvPrice=findViewById(R.id.tv_price);
        int coin;
        // With no result there is nothing to show, so the dialog closes as soon as it is shown
        // (a dismiss from onCreate itself would come before show() marks it showing).
        if (resultBean==null){
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        // When won is 0, coin is just the bonus. Otherwise the invite line is shown. A reward_type
        // of 0 shows "$" plus reward_num as a price and keeps coin at the bonus. Any other
        // reward_type adds reward_num to the bonus, so bonus "20" and reward_num "5" give 25.
        // Integer.parseInt throws NumberFormatException if either string is not a plain integer.
        if (resultBean.getWon()==0){
            coin=Integer.parseInt(resultBean.getBonus());
        }else {
            tvInvite.setVisibility(View.VISIBLE);
            tvInvite.setText("Invite Friends + $0.5");
            if (resultBean.getReward_type()==0){
                tvPrice.setVisibility(View.VISIBLE);
                tvPrice.setText("$"+resultBean.getReward_num());
                coin=Integer.parseInt(resultBean.getBonus());
            }else {
                coin=Integer.parseInt(resultBean.getBonus())+Integer.parseInt(resultBean.getReward_num());
            }
        }
        // Runs after the branches above, so when ad_bonus is set its text replaces the invite text
        // written for a win.
        if (resultBean.isAd_bonus()){
            tvInvite.setVisibility(View.VISIBLE);
            tvInvite.setText("Get "+ GeneralConst.configBean.getAd_bonus()+" Coins");
        }
        
        tvCoin.setText(String.valueOf(coin));
        findViewById(R.id.tv_continue).setOnClickListener(this);
        findViewById(R.id.tv_invite).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Dismissing first means the dialog closes even when no listener is set.
        this.dismiss();
        if (listener==null)
            return;
        // Code 0 means continue. Codes 1 and 2 both come from tv_invite and are told apart by
        // ad_bonus: 2 for the ad-bonus offer, 1 for the invite.
        switch (view.getId()){
            case R.id.tv_continue:
               listener.onRewardClick(0);
                break;
            case R.id.tv_invite:
                if (resultBean.isAd_bonus()){
                    listener.onRewardClick(2);
                }else{
                    listener.onRewardClick(1);
                }
                break;
        }
    }
    
    public void setListener(RewardDialogListener listener){
        this.listener=listener;
    }
    
    /**
     * Receives the click code chosen in onClick.
     */
    public interface RewardDialogListener{
        void onRewardClick(int click);
    }
}
