/*
 * Tests of SplashActivity: login and settings requests, retrying settings after an error, the
 * phone-state permission that gates login, the double-back exit, and the new player's tutorial.
 * Writing "hasReward" under the "splash" preference makes a player returning, which skips the
 * tutorial panels. The tutorial test shows the value being written once the panels rl_1 to rl_4
 * lead to MainActivity.
 */
package com.peldevo.bonus;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.peldevo.bonus.activity.SplashActivity;
import com.peldevo.bonus.utils.PreferenceUtil;
import com.peldevo.bonus.view.SplashDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the splash of a returning player, and the new player's tutorial. */
public class SplashTest extends AppTestBase {

    @Test
    public void returningPlayerLogsInLoadsSettingsAndReachesHome() throws Exception {
        MainActivity main = startMain();
        // By the time startMain returns, the splash has already logged in and fetched settings.
        assertTrue(server.requests.contains("POST /lucky/api/users/login"));
        assertTrue(server.requests.contains("GET /lucky/api/settings"));
        assertEquals("0", com.peldevo.bonus.common.GeneralConst.configBean.getAds_ban());
        assertFalse(main.isFinishing());
    }

    @Test
    public void settingsRefusedAtFirstAreAskedForAgainUntilHomeOpens() throws Exception {
        // The settings answer carries code 503 and message "Busy", which the splash shows as a
        // toast. Removing the code lets the next retry succeed.
        server.settings.put("code", "503");
        server.settings.put("message", "Busy");
        PreferenceUtil.getInstance().writeData("splash", "splash", "hasReward", 0);
        SplashActivity splash = start(SplashActivity.class, null);
        waitFor(() -> "Busy".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        server.settings.remove("code");
        // The first idle lets the retry fire and load the config. The second lets the splash move
        // on to MainActivity.
        idle(3100);
        waitFor(() -> com.peldevo.bonus.common.GeneralConst.configBean != null);
        idle(3100);
        assertTrue(next(splash) instanceof MainActivity);
    }

    @Test
    public void phoneStateIsAskedForBeforeLogin() throws Exception {
        // With READ_PHONE_STATE denied, the splash requests it and no login is sent until a
        // granted result is delivered by hand.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = start(SplashActivity.class, null);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        settle();
        assertFalse(server.requests.contains("POST /lucky/api/users/login"));
        splash.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> server.requests.contains("POST /lucky/api/users/login"));
        // With no "splash" preference stored, the first tutorial panel rl_1 is shown.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_1).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        PreferenceUtil.getInstance().writeData("splash", "splash", "hasReward", 0);
        SplashActivity splash = start(SplashActivity.class, null);
        splash.onBackPressed();
        // The first back press only shows the once_exit toast. A second press with no time
        // advanced finishes the activity.
        assertEquals(splash.getString(R.string.once_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newPlayerScratchesTheTutorialCardForTheBonus() throws Exception {
        SplashActivity splash = start(SplashActivity.class, null);
        waitFor(() -> com.peldevo.bonus.common.GeneralConst.configBean != null);
        View root = splash.getWindow().getDecorView();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_1).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.rl_common).getVisibility());
        idle(3100);
        // The 3.1 s idle would be enough for the splash timer, but no activity starts while the
        // tutorial is open.
        assertEquals("the timer waits for the tutorial", null, shadowOf(splash).getNextStartedActivity());
        click(root, R.id.tv_continue);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_2).getVisibility());
        idle(100);
        scratch(splash.findViewById(R.id.scratch_out_view));
        // Scratching the card asks the server for the new-player bonus. The balance then equals
        // NEW_PLAYER_BONUS, and a SplashDialog opens.
        waitFor(() -> server.newBonusPaid);
        assertEquals(gameserver.GameServer.NEW_PLAYER_BONUS, server.coins);
        assertTrue(latestDialog() instanceof SplashDialog);
        click(latestDialog().getWindow().getDecorView(), R.id.tv_continue);
        // Each continue moves one panel forward: the dialog leads to rl_3, tv_continue3 to rl_4,
        // and tv_continue4 opens MainActivity.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_3).getVisibility());
        click(root, R.id.tv_continue3);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_4).getVisibility());
        click(root, R.id.tv_continue4);
        assertTrue(next(splash) instanceof MainActivity);
        waitFor(() -> "hasReward".equals(PreferenceUtil.getInstance().readData("splash", "splash")));
    }
}
