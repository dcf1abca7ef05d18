/*
 * Describes one item with ids, an order, a reward type and amount, a skin id and two image
 * strings. It extends BaseBean and implements Serializable, so it can travel in an Intent extra or
 * Bundle. Every field is an int or a String, so the whole object serializes without extra work.
 */
package com.peldevo.bonus.bean;

import com.peldevo.bonus.base.BaseBean;

import java.io.Serializable;

public class HomeBean extends BaseBean implements Serializable {

    private int unique_id;
    private int card_id;
    private int item_id;
    private String cover;
    private String match_image;
    private int item_type;
    /**
     * order is a plain int with no sorting logic here, and an unset value reads as 0.
     */
    private int order;
    private int reward_type;
    /**
     * The reward amount is kept as a String while its type is an int, so callers parse it and
     * handle null when it was never set.
     */
    private String reward_num;
    private int skin_id;

    public int getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(int unique_id) {
        this.unique_id = unique_id;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public int getReward_type() {
        return reward_type;
    }

    public void setReward_type(int reward_type) {
        this.reward_type = reward_type;
    }

    public String getReward_num() {
        return reward_num;
    }

    public void setReward_num(String reward_num) {
        this.reward_num = reward_num;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getSkin_id() {
        return skin_id;
    }

    public void setSkin_id(int skin_id) {
        this.skin_id = skin_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getMatch_image() {
        return match_image;
    }

    public void setMatch_image(String match_image) {
        this.match_image = match_image;
    }

    public int getCard_id() {
        return card_id;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }
}
