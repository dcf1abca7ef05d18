/*
 * Holds one reward record: an int reward type and match value, plus result and reward numbers as
 * Strings. It does not extend BaseBean, and its accessors only read and write the fields, with no
 * checks.
 */
package com.peldevo.bonus.bean;

public class RewardBean {
    private int reward_type;
    private String result_num;
    private int match;
    private String reward_num;

    public void setReward_type(int reward_type) {
        this.reward_type = reward_type;
    }

    public int getReward_type() {
        return reward_type;
    }

    public String getResult_num() {
        return result_num;
    }

    public void setResult_num(String result_num) {
        this.result_num = result_num;
    }

    public int getMatch() {
        return match;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public String getReward_num() {
        return reward_num;
    }

    public void setReward_num(String reward_num) {
        this.reward_num = reward_num;
    }
}
