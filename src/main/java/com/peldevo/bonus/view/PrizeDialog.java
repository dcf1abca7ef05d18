/*
 * Full-screen dialog that renders the PrizeBean given to its constructor once onCreate runs: type
 * 1 shows a dollar icon with a "$" amount, and type 2 shows a coin icon with "N Coins".
 */
package com.peldevo.bonus.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.bonus.R;
import com.peldevo.bonus.bean.PrizeBean;

/**
 * Full-screen dialog showing a wheel prize: cash for prize type 1, coins for type 2. Its continue
 * button only closes it.
 */
public class PrizeDialog extends Dialog {

    private PrizeBean prizeBean;

    public PrizeDialog(@NonNull Context context, PrizeBean bean) {
        super(context, R.style.CustomDialogStyle);
        this.prizeBean = bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setContentView(R.layout.layout_prize_dialog);
        // Set after setContentView so the window fills the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ImageView imageIcon = findViewById(R.id.image_icon);
        TextView tvPrize = findViewById(R.id.tv_prize);
        // A null bean, or any prize type other than 1 or 2, leaves the icon and text as the layout
        // defines them.
        if (prizeBean != null) {
            switch (prizeBean.getPrize_type()) {
                case 1:
                    imageIcon.setBackgroundResource(R.drawable.home_icon_dollar);
                    // The amount is concatenated as returned: 5 gives "$5" here and "5 Coins" for
                    // type 2.
                    tvPrize.setText("$" + prizeBean.getPrize_amount());
                    break;
                case 2:
                    imageIcon.setBackgroundResource(R.drawable.home_icon_coin);
                    tvPrize.setText(prizeBean.getPrize_amount() + " Coins");
                    break;
            }
        }
        // Continue only dismisses, and no result is reported to the caller.
        findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrizeDialog.this.dismiss();
            }
        });
    }
}
