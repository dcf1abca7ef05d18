package com.peldevo.bonus.bean;

import com.peldevo.bonus.base.BaseBean;

/**
 * One recent winner. count and time are shown as sent; TType 0 means time is in minutes, any
 * other value hours. Gson fills TType from the JSON key "TType".
 */
public class RecentBean extends BaseBean {

    private String count;
    private String name;
    private String country;
    private String time;
    private int TType;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTType() {
        return TType;
    }

    public void setTType(int TType) {
        this.TType = TType;
    }
}
