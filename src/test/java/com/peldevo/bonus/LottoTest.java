/*
 * Tests of the lotto ticket list, the number-picking screen and the result screen, all reached
 * from home position 100. openLotto waits for the three ticket rows. playFreeTicket opens the
 * picker from ticket 0, runs pickAndSubmit, resumes the list until row 0 shows the requested
 * section, and then opens that ticket's result. server.lottoDelaySeconds decides whether the draw
 * is still pending (ll_3, used with 2 s) or already done (ll_4, used with 0 s) when the ticket
 * comes back.
 */
package com.peldevo.bonus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peldevo.bonus.activity.LottoActivity;
import com.peldevo.bonus.activity.LottoNumberActivity;
import com.peldevo.bonus.activity.LottoResultActivity;
import com.peldevo.bonus.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 6, 7 and 8: the lotto tickets, picking numbers, the result. */
public class LottoTest extends AppTestBase {

    private LottoActivity openLotto() throws Exception {
        LottoActivity lotto = (LottoActivity) openFromHome(startMain(), 100);
        waitFor(() -> ((RecyclerView) lotto.findViewById(R.id.rv_lotto)).getChildCount() == 3);
        return lotto;
    }

    private View ticket(LottoActivity lotto, int position) throws Exception {
        return row(lotto.findViewById(R.id.rv_lotto), position);
    }

    private void pickAndSubmit(LottoNumberActivity numbers) throws Exception {
        RecyclerView grid = numbers.findViewById(R.id.rv_number);
        // The picker grid has 60 numbers. The loop picks positions 0, 7, 14, 21 and 28, which
        // fills five of the six slots.
        waitFor(() -> grid.getChildCount() == 60);
        for (int i = 0; i < 5; i++) {
            click(row(grid, i * 7), R.id.tv_number);
        }
        // Tapping position 0 a second time must not add it again, so the sixth slot, tv_win_6,
        // stays empty.
        click(row(grid, 0), R.id.tv_number);
        assertEquals("a picked number is not picked twice", "", ((TextView) numbers.findViewById(R.id.tv_win_6)).getText().toString());
        // The sixth pick fills the ticket: next becomes enabled and random becomes disabled.
        click(row(grid, 35), R.id.tv_number);
        assertTrue(numbers.findViewById(R.id.image_next).isEnabled());
        assertFalse(numbers.findViewById(R.id.image_random).isEnabled());
        click(numbers.getWindow().getDecorView(), R.id.image_clean);
        assertEquals("", ((TextView) numbers.findViewById(R.id.tv_win_6)).getText().toString());
        assertFalse(numbers.findViewById(R.id.image_next).isEnabled());
        // After clean empties the slots, random fills all six again, re-enables next, and the
        // first slot is expected to read "1".
        click(numbers.getWindow().getDecorView(), R.id.image_random);
        assertTrue(numbers.findViewById(R.id.image_next).isEnabled());
        assertEquals("1", ((TextView) numbers.findViewById(R.id.tv_win_1)).getText().toString());
        click(numbers.getWindow().getDecorView(), R.id.image_next);
        // Submitting closes the picker, and the wait is on isFinishing rather than on a view.
        waitFor(numbers::isFinishing);
        assertEquals("Submit Success", ShadowToast.getTextOfLatestToast());
    }

    /** Plays the free ticket, waits until its row shows the given section, and opens its result. */
    private LottoResultActivity playFreeTicket(LottoActivity lotto, int section) throws Exception {
        click(ticket(lotto, 0), R.id.image_pic);
        pickAndSubmit((LottoNumberActivity) next(lotto));
        // Resuming makes the list reload its tickets. Row 0 is read again on each poll because the
        // rebind can replace its view.
        resume(lotto);
        waitFor(() -> ticket(lotto, 0).findViewById(section).getVisibility() == View.VISIBLE);
        click(ticket(lotto, 0), R.id.image_pic);
        return (LottoResultActivity) next(lotto);
    }

    @Test
    public void ticketsOneFreeTwoLockedUntilAVideo() throws Exception {
        LottoActivity lotto = openLotto();
        // Ticket 0 is free and has no ll_2 lock overlay, while ticket 1 shows one.
        assertEquals(View.GONE, ticket(lotto, 0).findViewById(R.id.ll_2).getVisibility());
        assertEquals(View.VISIBLE, ticket(lotto, 1).findViewById(R.id.ll_2).getVisibility());
        click(ticket(lotto, 1), R.id.image_pic);
        // Clicking a locked ticket records its number, 2, under the "video" preference. After the
        // resume, its lock is gone.
        assertEquals("2", PreferenceUtil.getInstance().readData("video", "video"));
        resume(lotto);
        waitFor(() -> ticket(lotto, 1).findViewById(R.id.ll_2).getVisibility() == View.GONE);
    }

    @Test
    public void pickedNumbersWaitForTheDrawThenShowTheResult() throws Exception {
        server.lottoDelaySeconds = 2;
        LottoActivity lotto = openLotto();
        LottoResultActivity result = playFreeTicket(lotto, R.id.ll_3);
        assertEquals("1", ((TextView) ticket(lotto, 0).findViewById(R.id.tv_win_1)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_q).getVisibility());
        assertEquals("1", ((TextView) result.findViewById(R.id.tv_you_1)).getText().toString());
        // Thread.sleep lets real time pass beyond the server's 2-second delay, and idle then
        // advances the result screen's timers until it asks for the lottery.
        Thread.sleep(2100);
        idle(3000);
        waitFor(() -> server.requests.contains("POST /lucky/api/users/lottery"));
        waitFor(() -> ((TextView) result.findViewById(R.id.tv_win_6)).getText().length() > 0);
        // Once the drawn numbers arrive, the countdown view is hidden.
        assertEquals(View.GONE, result.findViewById(R.id.tv_time).getVisibility());
        assertSentOverHttps();
    }

    @Test
    public void leavingTheWaitingResultStopsItsCountdown() throws Exception {
        server.lottoDelaySeconds = 2;
        LottoResultActivity result = playFreeTicket(openLotto(), R.id.ll_3);
        // Destroying the result screen before the delay ends must cancel its countdown. settle
        // runs any pending work, so a late lottery request would show up in the log.
        destroy(result);
        Thread.sleep(2100);
        idle(3000);
        settle();
        assertFalse(server.requests.contains("POST /lucky/api/users/lottery"));
    }

    @Test
    public void drawnTicketShowsTheDrawAtOnce() throws Exception {
        server.lottoDelaySeconds = 0;
        // Tickets 2 and 3 start unlocked. Playing the free ticket to a finished draw (delay 0)
        // must leave that list unchanged.
        PreferenceUtil.getInstance().writeData("video", "video", "2,3", 0);
        LottoResultActivity result = playFreeTicket(openLotto(), R.id.ll_4);
        waitFor(() -> ((TextView) result.findViewById(R.id.tv_win_6)).getText().length() > 0);
        // A drawn ticket opens without the waiting section ll_q.
        assertEquals(View.GONE, result.findViewById(R.id.ll_q).getVisibility());
        assertEquals("the other unlocked tickets stay unlocked", "2,3", PreferenceUtil.getInstance().readData("video", "video"));
    }
}
