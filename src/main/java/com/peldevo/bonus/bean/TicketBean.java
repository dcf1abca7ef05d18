package com.peldevo.bonus.bean;

import com.peldevo.bonus.base.BaseBean;

import java.io.Serializable;

/**
 * One lotto ticket row. type: 1 free pick, 2 unlocked by a video, 3 waiting for the draw, 4
 * drawn. youNumber is the picked numbers joined by commas, balanceTime the seconds left to the
 * draw.
 */
public class TicketBean extends BaseBean implements Serializable {

    private int id;
    private int type;
    private String youNumber;
    private int balanceTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getYouNumber() {
        return youNumber;
    }

    public void setYouNumber(String youNumber) {
        this.youNumber = youNumber;
    }

    public int getBalanceTime() {
        return balanceTime;
    }

    public void setBalanceTime(int balanceTime) {
        this.balanceTime = balanceTime;
    }
}
