/*
 * Robolectric tests of the scratch-card screen, built on AppTestBase. Each test opens GuaActivity,
 * either from the home list or directly with a HomeBean extra, waits for the nine-cell grid and
 * swipes the scratch view. The tests then check the server's request log and coin total, the
 * reward dialog, toasts and media player states.
 */
package com.peldevo.bonus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.peldevo.bonus.activity.GuaActivity;
import com.peldevo.bonus.base.BaseDataAdapter;
import com.peldevo.bonus.bean.GameBean;
import com.peldevo.bonus.bean.HomeBean;
import com.peldevo.bonus.common.GeneralConst;
import com.peldevo.bonus.utils.PreferenceUtil;
import com.peldevo.bonus.view.RewardDialog;
import com.peldevo.bonus.view.TitleDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 5: the scratch card. */
public class GuaTest extends AppTestBase {

    /**
     * Shared scratch step. It returns the reward dialog after checking that the dialog's coin text
     * equals the server's coin increase and that scratching sent no further open request.
     */
    private RewardDialog scratchCard(GuaActivity gua) throws Exception {
        int opened = Collections.frequency(server.requests, "POST /lucky/api/open");
        waitFor(() -> ((RecyclerView) gua.findViewById(R.id.rv_card)).getChildCount() == 9);
        idle(100);
        int coins = server.coins;
        scratch(gua.findViewById(R.id.scratch_out_view));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog && ShadowDialog.getLatestDialog().isShowing());
        RewardDialog dialog = (RewardDialog) latestDialog();
        assertEquals(String.valueOf(server.coins - coins), ((TextView) dialog.findViewById(R.id.tv_coin)).getText().toString());
        assertEquals(opened, Collections.frequency(server.requests, "POST /lucky/api/open"));
        return dialog;
    }

    @Test
    public void scratchingPaysTheCardAndContinueDealsTheNext() throws Exception {
        GuaActivity gua = (GuaActivity) openFromHome(startMain(), 0);
        // The right header button opens a TitleDialog, which is dismissed before scratching.
        click(gua.getWindow().getDecorView(), R.id.fl_right);
        assertTrue(latestDialog() instanceof TitleDialog);
        latestDialog().dismiss();
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Records the shadow of each MediaPlayer created from here on, in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        RewardDialog dialog = scratchCard(gua);
        assertEquals(1, Collections.frequency(server.requests, "POST /lucky/api/item"));
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
        click(dialog.getWindow().getDecorView(), R.id.tv_continue);
        // Right after continue, the home list holds 10 entries, and a second open request follows.
        assertEquals(10, GeneralConst.gglData.size());
        waitFor(() -> Collections.frequency(server.requests, "POST /lucky/api/open") == 2);
        // Lets replies already in flight arrive before the sound preference changes.
        settle();
        // Writes the sounds preference that the assertion below treats as muting, before the
        // second card.
        PreferenceUtil.getInstance().writeData("sounds", "sounds", "sounds", 0);
        scratchCard(gua);
        assertEquals(2, Collections.frequency(server.requests, "POST /lucky/api/item"));
        // END is the state a released MediaPlayer reaches.
        assertEquals("the last sound is released", ShadowMediaPlayer.State.END, sounds.get(0).getState());
        assertEquals("muted by the sounds switch, and released", ShadowMediaPlayer.State.END, sounds.get(1).getState());
    }

    @Test
    public void adBonusPaysTheCardJustPlayed() throws Exception {
        GuaActivity gua = (GuaActivity) openFromHome(startMain(), 0);
        RewardDialog dialog = scratchCard(gua);
        TextView adButton = dialog.findViewById(R.id.tv_invite);
        // The ad button offers 50 coins, and clicking it must raise both the server total and the
        // screen's coin label by that amount.
        assertEquals("Get 50 Coins", adButton.getText().toString());
        int coins = server.coins;
        adButton.performClick();
        waitFor(() -> server.requests.contains("POST /lucky/api/ad"));
        waitFor(() -> server.coins == coins + 50);
        waitFor(() -> ((TextView) gua.findViewById(R.id.tv_coin)).getText().toString().equals(String.valueOf(server.coins)));
    }

    @Test
    public void winningGridShowsThreeMatchSymbols() throws Exception {
        startMain();
        HomeBean card = (HomeBean) GeneralConst.gglData.get(1);
        // The adapter's private mDatas list is read by reflection to see which image each cell
        // shows.
        Field cells = BaseDataAdapter.class.getDeclaredField("mDatas");
        cells.setAccessible(true);
        // Each of fifteen freshly started games must place exactly three cells showing the card's
        // match image.
        for (int game = 0; game < 15; game++) {
            server.gameCount = 0;
            GuaActivity gua = start(GuaActivity.class, new Intent().putExtra("model", card));
            RecyclerView grid = gua.findViewById(R.id.rv_card);
            waitFor(() -> grid.getChildCount() == 9);
            int matches = 0;
            for (Object cell : (List<?>) cells.get(grid.getAdapter())) {
                if (card.getMatch_image().equals(((GameBean) cell).getUrl())) matches++;
            }
            assertEquals(3, matches);
        }
    }

    @Test
    public void scratchBeforeTheGameLoadedClaimsNothing() throws Exception {
        startMain();
        HomeBean card = (HomeBean) GeneralConst.gglData.get(1);
        // An item id of 99 makes the screen toast "Unknown scratch card", and a scratch after that
        // must send no item request.
        card.setItem_id(99);
        GuaActivity gua = start(GuaActivity.class, new Intent().putExtra("model", card));
        waitFor(() -> "Unknown scratch card".equals(ShadowToast.getTextOfLatestToast()));
        scratch(gua.findViewById(R.id.scratch_out_view));
        settle();
        assertFalse(server.requests.contains("POST /lucky/api/item"));
    }

    @Test
    public void noCardLeftStopsScratching() throws Exception {
        startMain();
        HomeBean card = null;
        // Keeps the last type-0 row, since each match overwrites card.
        for (Object row : GeneralConst.gglData) {
            if (((HomeBean) row).getItem_type() == 0) card = (HomeBean) row;
        }
        // With that card as the only list entry, continuing after it leaves nothing to deal.
        GeneralConst.gglData.clear();
        GeneralConst.gglData.add(card);
        GeneralConst.currentBean = card;
        GuaActivity gua = start(GuaActivity.class, new Intent().putExtra("model", card));
        click(scratchCard(gua).getWindow().getDecorView(), R.id.tv_continue);
        assertEquals("No more scratcher，please try later", ShadowToast.getTextOfLatestToast());
        // The scratch view is disabled, and GuaGuaKa declines touches while it is disabled.
        assertFalse(gua.findViewById(R.id.scratch_out_view).isEnabled());
        assertEquals(0, GeneralConst.gglData.size());
    }
}
