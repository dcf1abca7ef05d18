/*
 * Holds nine string settings, each with a plain getter and setter and no checks or conversion.
 * Every value stays a String, even ones whose names suggest counts or flags. Any caller that needs
 * a number or boolean must parse it and handle null when the setting was never set.
 */
package com.peldevo.bonus.bean;

import com.peldevo.bonus.base.BaseBean;

public class ConfigBean extends BaseBean {

    private String lotto_tip;
    private String ad_bonus;
    private String ad_scratcher_between;
    private String rate_scratch_times;
    private String ad_scratcher_list;
    private String luckywheel_cost;
    private String luckywheel_showads;
    private String ads_ban;
    /**
     * Unlike the other fields, this name starts with a capital letter; its accessors are
     * getShareGoogleURL and setShareGoogleURL.
     */
    private String ShareGoogleURL;

    public String getShareGoogleURL() {
        return ShareGoogleURL;
    }

    public void setShareGoogleURL(String shareGoogleURL) {
        // The parameter name differs in case from the field, so assigning without this still sets
        // the field.
        ShareGoogleURL = shareGoogleURL;
    }

    public String getLotto_tip() {
        return lotto_tip;
    }

    public void setLotto_tip(String lotto_tip) {
        this.lotto_tip = lotto_tip;
    }

    public String getAd_bonus() {
        return ad_bonus;
    }

    public void setAd_bonus(String ad_bonus) {
        this.ad_bonus = ad_bonus;
    }

    public String getAd_scratcher_between() {
        return ad_scratcher_between;
    }

    public void setAd_scratcher_between(String ad_scratcher_between) {
        this.ad_scratcher_between = ad_scratcher_between;
    }

    public String getRate_scratch_times() {
        return rate_scratch_times;
    }

    public void setRate_scratch_times(String rate_scratch_times) {
        this.rate_scratch_times = rate_scratch_times;
    }

    public String getAd_scratcher_list() {
        return ad_scratcher_list;
    }

    public void setAd_scratcher_list(String ad_scratcher_list) {
        this.ad_scratcher_list = ad_scratcher_list;
    }

    public String getLuckywheel_cost() {
        return luckywheel_cost;
    }

    public void setLuckywheel_cost(String luckywheel_cost) {
        this.luckywheel_cost = luckywheel_cost;
    }

    public String getLuckywheel_showads() {
        return luckywheel_showads;
    }

    public void setLuckywheel_showads(String luckywheel_showads) {
        this.luckywheel_showads = luckywheel_showads;
    }

    public String getAds_ban() {
        return ads_ban;
    }

    public void setAds_ban(String ads_ban) {
        this.ads_ban = ads_ban;
    }
}
