package com.peldevo.bonus.bean;

import com.peldevo.bonus.base.BaseBean;

import java.io.Serializable;

/**
 * The bound Facebook user. Serializable, since it is saved through PreferenceUtil.saveObject.
 */
public class UserBean extends BaseBean implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
