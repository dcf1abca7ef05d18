/*
 * Robolectric tests that drive MainActivity through the helpers inherited from AppTestBase, such
 * as startMain, openFromHome, row, click, waitFor, idle, resume and latestDialog. Each test sets
 * fields on the shared server object (coins, lottoDelaySeconds) before it opens a screen, and
 * reads the server's counters and request log afterwards. The tests cover the home rows launching
 * their screens, the lotto countdown surviving a rebind, the video and ad rows, the mine tab's
 * withdraw and invite actions, and a rating prompt that appears once and is then remembered in
 * preferences.
 */
package com.peldevo.bonus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peldevo.bonus.activity.GuaActivity;
import com.peldevo.bonus.activity.LottoActivity;
import com.peldevo.bonus.activity.PrizeActivity;
import com.peldevo.bonus.bean.HomeBean;
import com.peldevo.bonus.common.GeneralConst;
import com.peldevo.bonus.utils.PreferenceUtil;
import com.peldevo.bonus.view.InviteDialog;
import com.peldevo.bonus.view.RemarkDialog;

import org.junit.Test;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 4 and 15: the home rows, the tabs with the mine page's events, the rating prompt. */
public class HomeTest extends AppTestBase {

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        MainActivity main = startMain();
        // The home list must hold eleven rows, because the positions passed to openFromHome below
        // depend on that layout.
        assertEquals(11, GeneralConst.gglData.size());
        Activity gua = openFromHome(main, 0);
        assertTrue(gua instanceof GuaActivity);
        HomeBean card = (HomeBean) gua.getIntent().getSerializableExtra("model");
        // assertSame checks that opening row 0 left GeneralConst.currentBean pointing at the very
        // object held in gglData. The card passed in the intent is then matched only by unique id,
        // not by identity.
        assertSame(GeneralConst.currentBean, GeneralConst.gglData.get(GeneralConst.gglData.indexOf(GeneralConst.currentBean)));
        assertEquals(GeneralConst.currentBean.getUnique_id(), card.getUnique_id());
        // Positions 100 and 2 are expected to open the lotto and wheel screens respectively.
        assertTrue(openFromHome(main, 100) instanceof LottoActivity);
        assertTrue(openFromHome(main, 2) instanceof PrizeActivity);
    }

    @Test
    public void lottoCountdownFollowsTheHeadRowToANewHolder() throws Exception {
        server.lottoDelaySeconds = 600;
        // Posting a ticket straight to the server with a 600-second delay gives the head row a
        // pending draw before the home screen loads, so that row shows a countdown.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/lucky/api/users/lotto")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"ticket_type\":1,\"ticket_num\":\"1,2,3,4,5,6\"}"))
                .build()).execute().close();
        MainActivity main = startMain();
        RecyclerView home = main.findViewById(R.id.rv_home);
        TextView before = row(home, 0).findViewById(R.id.tv_time);
        // swapAdapter with removeAndRecycle set to true, followed by clearing the pool, forces row
        // 0 to be bound into a fresh holder. assertNotSame then proves the TextView really
        // changed.
        home.swapAdapter(home.getAdapter(), true);
        home.getRecycledViewPool().clear();
        TextView after = row(home, 0).findViewById(R.id.tv_time);
        assertNotSame(before, after);
        idle(1000);
        // The countdown has to keep ticking in the new view. 600 s minus about 1 s of idle is 599
        // s, which is 9 min 59 s, so the text reads 00:09:59.
        assertTrue(after.getText().toString().startsWith("00:09:"));
    }

    @Test
    public void videoRowPaysTheAdBonus() throws Exception {
        MainActivity main = startMain();
        // Clicks every row whose item_type is 4. The wait then passes only once the refreshed
        // balance reads 50, and the server's own count must agree with it.
        for (int i = 0; i < GeneralConst.gglData.size(); i++) {
            if (((HomeBean) GeneralConst.gglData.get(i)).getItem_type() == 4) {
                click(row(main.findViewById(R.id.rv_home), i), R.id.rl_container);
            }
        }
        waitFor(() -> GeneralConst.getMoneyBean() != null && GeneralConst.getMoneyBean().getGold_coin() == 50);
        assertEquals(50, server.coins);
    }

    @Test
    public void adRowShowsTheNativeAd() throws Exception {
        MainActivity main = startMain();
        for (int i = 0; i < GeneralConst.gglData.size(); i++) {
            // Checks only the first row of item_type 1 and returns there. If the list has no such
            // row, the test fails with the error below.
            if (((HomeBean) GeneralConst.gglData.get(i)).getItem_type() == 1) {
                View adRow = row(main.findViewById(R.id.rv_home), i);
                TextView title = adRow.findViewById(R.id.native_ad_title);
                assertTrue(title.getText().length() > 0);
                return;
            }
        }
        throw new AssertionError("no ad row");
    }

    @Test
    public void minePageWithdrawShowsTheTabAndInviteShares() throws Exception {
        MainActivity main = startMain();
        click(main.getWindow().getDecorView(), R.id.tv_tab_mine);
        waitFor(() -> main.findViewById(R.id.tv_withdraw) != null);
        // Opening the mine tab hides the home list (GONE) rather than stacking the mine page over
        // it.
        assertEquals(View.GONE, main.findViewById(R.id.rv_home).getVisibility());
        click(main.getWindow().getDecorView(), R.id.tv_withdraw);
        waitFor(() -> main.findViewById(R.id.rv_withdraw) != null
                && ((RecyclerView) main.findViewById(R.id.rv_withdraw)).getChildCount() > 0);
        click(main.getWindow().getDecorView(), R.id.tv_tab_mine);
        waitFor(() -> main.findViewById(R.id.tv_invite) != null);
        click(main.getWindow().getDecorView(), R.id.tv_invite);
        assertTrue(latestDialog() instanceof InviteDialog && latestDialog().isShowing());
        click(latestDialog().getWindow().getDecorView(), R.id.tv_share);
        // The share button starts a chooser, so the actual share intent is the one wrapped in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(GeneralConst.configBean.getShareGoogleURL(), share.getStringExtra(Intent.EXTRA_TEXT));
        click(main.getWindow().getDecorView(), R.id.tv_tab_home);
        idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rv_home).getVisibility());
        // Returning to the home tab shows the list again, and the mine page's views are no longer
        // in the hierarchy.
        assertNull(main.findViewById(R.id.tv_invite));
    }

    @Test
    public void ratingPromptComesOnceTheScratchCountIsReached() throws Exception {
        // The rating prompt depends on the "gua_ten" preference: a value of 2 shows no prompt at
        // startup, while 3 shows it on the next resume.
        PreferenceUtil.getInstance().writeData("gua_ten", "gua_ten", "2", 0);
        MainActivity main = startMain();
        assertFalse(ShadowDialog.getLatestDialog() instanceof RemarkDialog);
        PreferenceUtil.getInstance().writeData("gua_ten", "gua_ten", "3", 0);
        resume(main);
        assertTrue(latestDialog() instanceof RemarkDialog && latestDialog().isShowing());
        RemarkDialog remark = (RemarkDialog) latestDialog();
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.peldevo.bonus")).setPackage("com.android.vending");
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "Store";
        // Registers an app for the store intent in Robolectric's package manager, so the continue
        // click has a target to start.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        click(remark.getWindow().getDecorView(), R.id.tv_continue);
        assertFalse(remark.isShowing());
        assertEquals("hasRemark", PreferenceUtil.getInstance().readData("has_remark", "has_remark"));
        assertEquals(store.getData(), shadowOf(main).getNextStartedActivity().getData());
        // A second resume after "has_remark" is stored must not show the dialog again or start
        // another activity.
        resume(main);
        assertSame(remark, ShadowDialog.getLatestDialog());
        assertFalse(remark.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
