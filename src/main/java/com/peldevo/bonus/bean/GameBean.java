package com.peldevo.bonus.bean;

import com.peldevo.bonus.base.BaseBean;

/**
 * One cell of the scratch grid: an image url, or for the prize cell a reward text and the
 * reward_type it was given.
 */
public class GameBean extends BaseBean {

    private String url;
    private String reward;
    private int type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
