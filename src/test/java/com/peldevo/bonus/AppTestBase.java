package com.peldevo.bonus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import android.support.v7.widget.RecyclerView;

import com.peldevo.bonus.activity.SplashActivity;
import com.peldevo.bonus.bean.HomeBean;
import com.peldevo.bonus.common.GeneralConst;
import com.peldevo.bonus.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import com.zhy.http.okhttp.OkHttpUtils;

import gameserver.GameServer;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the stand-in game server: bonus.server points at it, and the phone-state
 * permission is granted as the user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected GameServer server;
    /** Every URL the app asked for, as the code wrote it (before bonus.server points it here). */
    protected final List<String> sentUrls = Collections.synchronizedList(new ArrayList<>());
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new GameServer().start(0);
        OkHttpClient.Builder client = OkHttpUtils.getOkHttpClient().newBuilder();
        client.interceptors().add(0, chain -> {
            sentUrls.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        });
        OkHttpUtils.initClient(client.build());
        System.setProperty("bonus.server", server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        GeneralConst.configBean = null;
        GeneralConst.clientDate = 0;
        GeneralConst.gglData.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // PreferenceUtil keeps the first test's context, so its data is cleared by hand.
        for (String field : new String[]{"splash", "gua_ten", "has_remark", "video", "sounds", "day", "free_count", "free_time", "login"}) {
            PreferenceUtil.getInstance().writeData(field, field, null, 0);
        }
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        server.stop();
        System.clearProperty("bonus.server");
    }

    /** OkHttp answers on its own threads and posts to the paused main looper, so run it until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(10);
        }
    }

    /** Lets answers already on their way arrive: runs the main looper for most of a second. */
    protected static void settle() throws Exception {
        long end = System.currentTimeMillis() + 800;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Pauses and resumes the activity, as coming back to it from another screen does. */
    protected void resume(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) controller.pause().resume();
        }
    }

    /** Leaves the activity for good, as the back button does. */
    protected void destroy(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) controller.pause().stop().destroy();
        }
    }

    /** No request went over cleartext HTTP. */
    protected void assertSentOverHttps() {
        assertFalse(sentUrls.isEmpty());
        for (String url : sentUrls) assertTrue(url, url.startsWith("https://"));
    }

    /** Starts the activity that the given one started last. */
    protected Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Splash of a returning player: login and settings, then the 3 s timer starts MainActivity. */
    protected MainActivity startMain() throws Exception {
        PreferenceUtil.getInstance().writeData("splash", "splash", "hasReward", 0);
        SplashActivity splash = start(SplashActivity.class, null);
        waitFor(() -> GeneralConst.configBean != null && GeneralConst.clientDate > 0);
        idle(3100);
        MainActivity main = (MainActivity) next(splash);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rv_home)).getChildCount() > 0);
        return main;
    }

    /** The row at the position, scrolled into view. */
    protected static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the first home row of the item type and starts what it opens. */
    protected Activity openFromHome(MainActivity main, int itemType) throws Exception {
        for (int i = 0; i < GeneralConst.gglData.size(); i++) {
            if (((HomeBean) GeneralConst.gglData.get(i)).getItem_type() == itemType) {
                click(row(main.findViewById(R.id.rv_home), i), R.id.rl_container);
                return next(main);
            }
        }
        throw new AssertionError("no home row of type " + itemType);
    }

    /** A finger's swipe over the view, row by row, as a device would deliver it. */
    protected static void scratch(View view) {
        long t = SystemClock.uptimeMillis();
        int w = view.getWidth(), h = view.getHeight();
        assertEquals(true, w > 0 && h > 0);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int y = 0; y <= h; y += 20) {
            for (int x = 0; x <= w; x += 20) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (y / 20) % 2 == 0 ? x : w - x, y, 0));
            }
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, h, 0));
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
    }
}
