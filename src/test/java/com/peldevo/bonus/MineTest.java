/*
 * Tests of the mine page and the two screens it opens. openMine sets the server balance to 320 and
 * waits until tv_coin shows "320", so every test starts after the balances have loaded. The tests
 * then cover the id and cash labels, the sounds switch, the contact chooser, the recent-winners
 * list and the messages list with its empty state.
 */
package com.peldevo.bonus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.peldevo.bonus.activity.MessageActivity;
import com.peldevo.bonus.activity.RecentActivity;
import com.peldevo.bonus.utils.PreferenceUtil;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12, 13 and 14: the mine page, recent winners, messages. */
public class MineTest extends AppTestBase {

    private MainActivity openMine() throws Exception {
        server.coins = 320;
        MainActivity main = startMain();
        click(main.getWindow().getDecorView(), R.id.tv_tab_mine);
        waitFor(() -> main.findViewById(R.id.tv_coin) != null
                && "320".equals(((TextView) main.findViewById(R.id.tv_coin)).getText().toString()));
        return main;
    }

    @Test
    public void minePageShowsTheBalancesAndTheSoundsSwitch() throws Exception {
        MainActivity main = openMine();
        assertEquals("10001", ((TextView) main.findViewById(R.id.tv_id)).getText().toString());
        assertEquals("$ 0.00", ((TextView) main.findViewById(R.id.tv_cash)).getText().toString());
        Switch sounds = main.findViewById(R.id.sw_sounds);
        // The switch starts checked, and one click stores "sounds" under the "sounds" key.
        assertTrue(sounds.isChecked());
        sounds.performClick();
        assertEquals("sounds", PreferenceUtil.getInstance().readData("sounds", "sounds"));
        click(main.getWindow().getDecorView(), R.id.tv_contact);
        // The contact button starts a chooser, so the mail intent is read from EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"contact@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void recentWinnersAreListed() throws Exception {
        MainActivity main = openMine();
        click(main.getWindow().getDecorView(), R.id.tv_recent);
        RecentActivity recent = (RecentActivity) next(main);
        RecyclerView list = recent.findViewById(R.id.rv_recent);
        // Waits on the adapter's item count of five, not on laid-out children, before reading rows
        // 0 and 3.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("$25 Cash out", ((TextView) row(list, 0).findViewById(R.id.tv_price)).getText().toString());
        assertEquals("Anna, US", ((TextView) row(list, 0).findViewById(R.id.tv_addr)).getText().toString());
        assertEquals("2 hours ago", ((TextView) row(list, 3).findViewById(R.id.tv_time)).getText().toString());
        click(recent.getWindow().getDecorView(), R.id.fl_back);
        assertTrue(recent.isFinishing());
    }

    @Test
    public void messagesAreListedOrTheEmptyStateShows() throws Exception {
        MainActivity main = openMine();
        click(main.getWindow().getDecorView(), R.id.tv_message);
        MessageActivity messages = (MessageActivity) next(main);
        waitFor(() -> ((RecyclerView) messages.findViewById(R.id.rv_message)).getChildCount() == 2);
        assertEquals(View.GONE, messages.findViewById(R.id.ll_message).getVisibility());
        // Each click starts a new MessageActivity that fetches again. With the server's messages
        // cleared, ll_message becomes visible.
        server.messages.clear();
        click(main.getWindow().getDecorView(), R.id.tv_message);
        MessageActivity empty = (MessageActivity) next(main);
        waitFor(() -> empty.findViewById(R.id.ll_message).getVisibility() == View.VISIBLE);
    }
}
