/*
 * Holds an int user id, money as a String, an int gold_coin count, an invite reward and code as
 * Strings, and an int friends count, each with a plain getter and setter.
 */
package com.peldevo.bonus.bean;

import com.peldevo.bonus.base.BaseBean;

public class MoneyBean extends BaseBean {

    private int user_id;
    /**
     * money is a String rather than a number, so this class does no rounding or arithmetic, and
     * callers parse or display it as they need.
     */
    private String money;
    private int gold_coin;
    private String invite_reward;

    private String invite_code;
    private int friends;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getGold_coin() {
        return gold_coin;
    }

    public void setGold_coin(int gold_coin) {
        this.gold_coin = gold_coin;
    }

    public String getInvite_reward() {
        return invite_reward;
    }

    public void setInvite_reward(String invite_reward) {
        this.invite_reward = invite_reward;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public int getFriends() {
        return friends;
    }

    public void setFriends(int friends) {
        this.friends = friends;
    }
}
