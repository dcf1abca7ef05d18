/*
 * Drives the withdraw screen through the running app: one test walks a form past its input checks
 * to a refused and then an accepted request, the other binds Facebook on the same screen. Both go
 * through openFirstOption, which also asserts the row count and some row texts, so a change to the
 * option list fails both tests.
 */
package com.peldevo.bonus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldevo.bonus.activity.WithdrawActivity;
import com.peldevo.bonus.bean.UserBean;
import com.peldevo.bonus.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Jobs 10 and 11: the withdraw options and a withdraw request with the Facebook bind. */
public class WithdrawTest extends AppTestBase {

    private WithdrawActivity openFirstOption() throws Exception {
        MainActivity main = startMain();
        click(main.getWindow().getDecorView(), R.id.tv_tab_withdraw);
        // Waits for laid-out children, not just the view, because rows are read right after.
        waitFor(() -> main.findViewById(R.id.rv_withdraw) != null
                && ((RecyclerView) main.findViewById(R.id.rv_withdraw)).getChildCount() > 0);
        RecyclerView list = main.findViewById(R.id.rv_withdraw);
        // Titles sit at rows 0 and 4, so row 1, clicked below, is the first entry under the first
        // title.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Reward", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Withdraw Cash", ((TextView) row(list, 4).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("$ 10 Cash for charge", ((TextView) row(list, 6).findViewById(R.id.tv_desc)).getText().toString());
        click(row(list, 1), R.id.rl_bg);
        // The cast fails if the click started any other activity.
        return (WithdrawActivity) next(main);
    }

    private void submit(WithdrawActivity withdraw, String first, String second) {
        ((EditText) withdraw.findViewById(R.id.edit_first)).setText(first);
        ((EditText) withdraw.findViewById(R.id.edit_second)).setText(second);
        // Both fields are set before the click, so each submit checks exactly the given pair.
        click(withdraw.getWindow().getDecorView(), R.id.tv_submit);
    }

    @Test
    public void requestIsCheckedThenSent() throws Exception {
        WithdrawActivity withdraw = openFirstOption();
        assertEquals("$1 Amazon card", ((TextView) withdraw.findViewById(R.id.tv_top)).getText().toString());
        // The refusals follow the screen's check order: empty first field, empty second field,
        // then unequal fields.
        submit(withdraw, "", "");
        assertEquals("Please input an email", ShadowToast.getTextOfLatestToast());
        submit(withdraw, "me@mail.example", "");
        assertEquals("Please confirm an email", ShadowToast.getTextOfLatestToast());
        submit(withdraw, "me@mail.example", "you@mail.example");
        assertEquals("The entered did not match", ShadowToast.getTextOfLatestToast());
        submit(withdraw, "me@mail.example", "me@mail.example");
        // Waits until the server holds the request, then idles so its reply is handled before
        // withdrawals is read.
        waitFor(() -> server.lastWithdraw != null);
        idle(300);
        assertEquals(0, server.withdrawals);
        // 12000 less the option's cost leaves the 2000 asserted below, so the option costs 10000;
        // the earlier request left withdrawals at 0.
        server.coins = 12000;
        submit(withdraw, "me@mail.example", "me@mail.example");
        waitFor(() -> "Withdraw Success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2000, server.coins);
        assertSentOverHttps();
    }

    @Test
    public void facebookBindSavesTheUser() throws Exception {
        WithdrawActivity withdraw = openFirstOption();
        click(withdraw.getWindow().getDecorView(), R.id.image_facebook);
        waitFor(() -> withdraw.findViewById(R.id.ll_user).getVisibility() == View.VISIBLE);
        // The id from the Facebook sign-in reached the server through the bind.
        assertEquals("1000000001", server.facebookId);
        assertEquals(View.GONE, withdraw.findViewById(R.id.image_facebook).getVisibility());
        UserBean saved = (UserBean) PreferenceUtil.getInstance().getObject("login", "login");
        assertEquals(((TextView) withdraw.findViewById(R.id.tv_user)).getText().toString(), saved.getName());
    }
}
