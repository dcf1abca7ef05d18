package com.peldevo.bonus.common;

import com.peldevo.bonus.bean.ConfigBean;
import com.peldevo.bonus.bean.HomeBean;
import com.peldevo.bonus.bean.LottoBean;
import com.peldevo.bonus.bean.MoneyBean;
import com.peldevo.bonus.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the screens. Nothing here is persisted: it lives as long as the process.
 */
public class GeneralConst {

    /** Server settings, null until the /settings request has answered. */
    public static ConfigBean configBean;

    /** The bound Facebook user, null until one is bound or read back from the "login" preference. */
    public static UserBean userBean;

    /** The free ticket's lotto record, or null when there is none. */
    public static LottoBean lottoBean;

    /** The server's clock in seconds, as last returned with the lotto records. */
    public static int clientDate;

    public static int gameCount;

    /** The home rows, all HomeBean. Never null; GuaActivity reads it and removes played cards. */
    public static ArrayList gglData = new ArrayList();

    /** The card the user opened last; GuaActivity removes it from gglData once it is played. */
    public static HomeBean currentBean;

    private static MoneyBean moneyBean;

    private static List<String> installedAppList;

    public static MoneyBean getMoneyBean() {
        return moneyBean;
    }

    public static void setMoneyBean(MoneyBean bean) {
        moneyBean = bean;
    }

    public static void setInstalledAppList(List<String> list) {
        installedAppList = list;
    }
}
