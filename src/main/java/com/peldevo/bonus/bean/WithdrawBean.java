package com.peldevo.bonus.bean;

import com.peldevo.bonus.base.BaseBean;

import java.io.Serializable;

/**
 * A withdraw option. count is the dollar amount as the server sends it, kept as a String so a
 * fractional amount still parses. channel 100 marks a section header that carries only a title.
 */
public class WithdrawBean extends BaseBean implements Serializable {

    private int wid;
    private int type;
    private String count;
    private int gold;
    private int channel;
    private String title;
    private int only_new;

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOnly_new() {
        return only_new;
    }

    public void setOnly_new(int only_new) {
        this.only_new = only_new;
    }
}
