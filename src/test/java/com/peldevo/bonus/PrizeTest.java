/*
 * Tests of the lucky wheel screen at home position 2, plus one direct test of WheelSurfView.
 * openWheel gives the server 1000 coins, waits for the wheel's config request and checks the -100
 * cost. waitForSpin waits for the refreshed coin label and then idles six seconds so the rotation
 * reaches its end. server.nextWheelIndex chooses the sector the server answers with, and
 * prizeDialogs counts every PrizeDialog shown during the test.
 */
package com.peldevo.bonus;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.bonus.activity.PrizeActivity;
import com.peldevo.bonus.utils.PreferenceUtil;
import com.peldevo.bonus.view.PrizeDialog;
import com.peldevo.bonus.view.RotateListener;
import com.peldevo.bonus.view.WheelSurfView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 9: the lucky wheel. */
public class PrizeTest extends AppTestBase {

    private PrizeActivity openWheel() throws Exception {
        server.coins = 1000;
        PrizeActivity prize = (PrizeActivity) openFromHome(startMain(), 2);
        waitFor(() -> server.requests.contains("GET /lucky/api/lottery"));
        settle();
        assertEquals("-100", ((TextView) prize.findViewById(R.id.tv_cost)).getText().toString());
        return prize;
    }

    /** The balances are loaded again once the spin's answer has arrived; then the wheel turns to its end. */
    private static void waitForSpin(PrizeActivity prize, String coins) throws Exception {
        // The coin label changes only after the spin's answer is handled, so it marks the point
        // where the rotation can start.
        waitFor(() -> coins.equals(((TextView) prize.findViewById(R.id.tv_coin)).getText().toString()));
        idle(6000);
    }

    private int prizeDialogs() {
        int count = 0;
        // Robolectric's shown-dialogs list keeps dialogs after they are dismissed. Two spins that
        // yield one PrizeDialog therefore prove the second spin showed none.
        for (Object dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PrizeDialog) count++;
        }
        return count;
    }

    @Test
    public void paidPlayStopsOnTheReturnedPrize() throws Exception {
        PrizeActivity prize = openWheel();
        // Index 3 pays "$0.50". Each paid play costs 100 coins, so the balance goes 1000, then
        // 900, then 800.
        server.nextWheelIndex = 3;
        click(prize.getWindow().getDecorView(), R.id.ll_play);
        waitForSpin(prize, "900");
        assertTrue(latestDialog() instanceof PrizeDialog && latestDialog().isShowing());
        assertEquals("$0.50", ((TextView) latestDialog().findViewById(R.id.tv_prize)).getText().toString());
        assertTrue(prize.findViewById(R.id.ll_play).isEnabled());
        latestDialog().dismiss();
        server.nextWheelIndex = 0;
        click(prize.getWindow().getDecorView(), R.id.ll_play);
        waitForSpin(prize, "800");
        assertEquals("no dialog for THANKS", 1, prizeDialogs());
        assertEquals(800, server.coins);
        assertSentOverHttps();
    }

    @Test
    public void paidPlayAfterItsAdStaysPaid() throws Exception {
        // With luckywheel_showads set to "1", the paid play shows an ad. It must still count as
        // paid, leaving free_count unset.
        server.settings.put("luckywheel_showads", "1");
        PrizeActivity prize = openWheel();
        server.nextWheelIndex = 0;
        click(prize.getWindow().getDecorView(), R.id.ll_play);
        waitForSpin(prize, "900");
        assertEquals(null, PreferenceUtil.getInstance().readData("free_count", "free_count"));
    }

    @Test
    public void freeSpinComesThroughARewardedVideo() throws Exception {
        PrizeActivity prize = openWheel();
        // A free spin costs nothing, so index 6's 200 coins take the balance from 1000 to 1200,
        // and free_count becomes "1".
        server.nextWheelIndex = 6;
        click(prize.getWindow().getDecorView(), R.id.ll_free);
        waitForSpin(prize, "1200");
        assertEquals("200 Coins", ((TextView) latestDialog().findViewById(R.id.tv_prize)).getText().toString());
        assertEquals(1200, server.coins);
        assertEquals("1", PreferenceUtil.getInstance().readData("free_count", "free_count"));
    }

    @Test
    public void fifthFreeSpinWaitsForTheCountdown() throws Exception {
        PreferenceUtil.getInstance().writeData("free_count", "free_count", "5", 0);
        // free_time is stored in seconds, 600 s ahead of now. With five free spins used, the label
        // counts down to that time, so it reads "Free chance in 00:09:..".
        PreferenceUtil.getInstance().writeData("free_time", "free_time", String.valueOf(System.currentTimeMillis() / 1000 + 600), 0);
        PrizeActivity prize = openWheel();
        idle(1000);
        assertEquals(View.VISIBLE, prize.findViewById(R.id.tv_free_disable).getVisibility());
        assertTrue(((TextView) prize.findViewById(R.id.tv_free_disable)).getText().toString().startsWith("Free chance in 00:0"));
        click(prize.getWindow().getDecorView(), R.id.ll_free);
        idle(100);
        // A click while the countdown runs must not ask the server for a result.
        assertFalse(server.requests.contains("POST /lucky/api/lottery/result"));
    }

    @Test
    public void wheelStopsOnTheSectorOfEachIndex() {
        String[] deses = {"THANKS", "0.10", "50", "0.50", "100", "THANKS", "200", "1.00"};
        Integer[] colors = new Integer[8];
        // nCopies fills all eight sector colors with white, because the test only checks the text.
        Collections.nCopies(8, Color.WHITE).toArray(colors);
        WheelSurfView wheel = new WheelSurfView(RuntimeEnvironment.getApplication());
        wheel.setConfig(new WheelSurfView.Builder().setmColors(colors).setmDeses(deses).setmIcons(new ArrayList<>())
                .setmType(1).setmTypeNum(8).setmMinTimes(7).setmTextColor(Color.RED).setmTextSize(50).build());
        // A one-element array lets the anonymous listener record the last sector text.
        final String[] ended = new String[1];
        wheel.setRotateListener(new RotateListener() {
            @Override
            public void rotateBefore(ImageView img) {
            }

            @Override
            public void rotating(ValueAnimator value) {
            }

            @Override
            public void rotateEnd(int position, String des) {
                ended[0] = des;
            }
        });
        for (int index = 0; index < 8; index++) {
            // Maps a wheel index to startRotate's argument: index 0 gives 1, and otherwise the
            // argument is 10-(index+1). For example, index 3 gives 6 and should stop on "0.50",
            // while index 7 gives 2 and stops on "1.00".
            wheel.startRotate(index == 0 ? 1 : 10 - (index + 1));
            // Each rotation runs for up to six seconds of looper time before rotateEnd reports its
            // sector.
            idle(6000);
            assertEquals(deses[index], ended[0]);
        }
    }
}
