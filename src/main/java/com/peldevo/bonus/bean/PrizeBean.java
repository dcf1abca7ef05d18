/*
 * Pairs an int prize type with a prize amount kept as a String, so callers parse the amount and
 * handle null if it is unset.
 */
package com.peldevo.bonus.bean;

import com.peldevo.bonus.base.BaseBean;

public class PrizeBean extends BaseBean {

    private int prize_type;
    private String prize_amount;

    public int getPrize_type() {
        return prize_type;
    }

    public void setPrize_type(int prize_type) {
        this.prize_type = prize_type;
    }

    public String getPrize_amount() {
        return prize_amount;
    }

    public void setPrize_amount(String prize_amount) {
        this.prize_amount = prize_amount;
    }
}
