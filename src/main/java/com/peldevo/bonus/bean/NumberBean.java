/*
 * Holds one number string together with a selected flag and an int type, each with a plain getter
 * and setter.
 */
package com.peldevo.bonus.bean;

import com.peldevo.bonus.base.BaseBean;

public class NumberBean extends BaseBean {

    /**
     * Package-private fields, so classes in com.peldevo.bonus.bean can bypass the accessors.
     */
    boolean isSelect;
    String number;
    int type;

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setSelect(boolean select) {
        // The setter parameter is select, not isSelect, so the plain assignment still targets the
        // field.
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
