/*
 * A single walkthrough test that takes a new player from the splash through the tutorial to the
 * home screen and its tabs, printing the visible texts of each screen. The click order follows the
 * tutorial test in SplashTest. print writes a heading and hands the view to printTexts, which
 * walks the view tree depth-first.
 */
package com.peldevo.bonus;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldevo.bonus.activity.SplashActivity;
import com.peldevo.bonus.bean.HomeBean;
import com.peldevo.bonus.common.GeneralConst;

import org.junit.Test;

/**
 * The start (see README): a new player launches the app, goes through the tutorial to the home
 * screen and its tabs, and each screen is printed. Not part of the test run.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Game server stand-in at " + server.url());
        SplashActivity splash = start(SplashActivity.class, null);
        // Waiting on clientDate as well as the config makes sure the login's timestamp is set
        // before anything is printed.
        waitFor(() -> GeneralConst.configBean != null && GeneralConst.clientDate > 0);
        print("Splash, login and settings done", splash.getWindow().getDecorView());
        click(splash.getWindow().getDecorView(), R.id.tv_continue);
        idle(100);
        print("Tutorial card", splash.findViewById(R.id.rl_2));
        scratch(splash.findViewById(R.id.scratch_out_view));
        waitFor(() -> server.newBonusPaid);
        print("New player bonus dialog", latestDialog().getWindow().getDecorView());
        click(latestDialog().getWindow().getDecorView(), R.id.tv_continue);
        click(splash.getWindow().getDecorView(), R.id.tv_continue3);
        click(splash.getWindow().getDecorView(), R.id.tv_continue4);
        Activity main = next(splash);
        RecyclerView home = main.findViewById(R.id.rv_home);
        waitFor(() -> home.getChildCount() > 0);
        System.out.println("== Home rows (item_type):");
        for (Object row : GeneralConst.gglData) {
            HomeBean bean = (HomeBean) row;
            // Each home row is printed with its item_type, and rows of type 0 also show their
            // reward_num.
            System.out.println("  " + bean.getItem_type() + " " + (bean.getItem_type() == 0 ? bean.getReward_num() : ""));
        }
        print("Home", home);
        click(main.getWindow().getDecorView(), R.id.tv_tab_withdraw);
        waitFor(() -> main.findViewById(R.id.rv_withdraw) != null
                && ((RecyclerView) main.findViewById(R.id.rv_withdraw)).getChildCount() > 0);
        print("Withdraw tab", main.findViewById(R.id.rv_withdraw));
        click(main.getWindow().getDecorView(), R.id.tv_tab_mine);
        // Waits until the mine tab shows the server's current balance, so the printout is of
        // loaded data.
        waitFor(() -> main.findViewById(R.id.tv_coin) != null
                && String.valueOf(server.coins).equals(((TextView) main.findViewById(R.id.tv_coin)).getText().toString()));
        print("Mine tab", main.findViewById(R.id.fl_content));
    }

    private static void print(String screen, View root) {
        System.out.println("== " + screen + ":");
        printTexts(root, "  ");
    }

    private static void printTexts(View view, String indent) {
        // Any view that is not VISIBLE is skipped together with its whole subtree. Empty TextViews
        // print nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are replaced so that each text prints on one line. The indent is never
            // deepened, so the output is a flat list.
            System.out.println(indent + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
