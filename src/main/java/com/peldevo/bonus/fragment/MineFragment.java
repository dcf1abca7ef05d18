/*
 * Shows the signed-in user's id, cash and coin balances and a sounds switch, and sends taps on its
 * menu rows to other screens, to event-bus messages or to an email chooser. initView binds the
 * views, initListener wires the switch, and initData paints whatever MoneyBean is held plus the
 * switch state read from preferences. Every onResume fetches the account from the server. A
 * successful reply replaces moneyBean, is shared through GeneralConst and repaints the screen
 * through initData.
 */
package com.peldevo.bonus.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.peldevo.bonus.R;
import com.peldevo.bonus.activity.LottoActivity;
import com.peldevo.bonus.activity.MessageActivity;
import com.peldevo.bonus.activity.RecentActivity;
import com.peldevo.bonus.base.BaseFragment;
import com.peldevo.bonus.bean.MessageEvent;
import com.peldevo.bonus.bean.MoneyBean;
import com.peldevo.bonus.common.GeneralConst;
import com.peldevo.bonus.utils.HeaderUtil;
import com.peldevo.bonus.utils.PreferenceUtil;
import com.peldevo.bonus.utils.StatisticUtil;
import com.peldevo.bonus.utils.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private TextView mIdTv, mCashTv, mCoinTv;
    /**
     * Null until the first successful fetch, and initData skips the balance fields while it is
     * null.
     */
    private MoneyBean moneyBean;
    private Switch mSw;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Needs initView to have run first, because mSw is assigned there.
     */
    @Override
    protected void initListener() {
        // An empty "sounds" value means sounds are on
        mSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores an empty string and unchecked stores "sounds", so only the off
                // state is a non-empty value, which is what initData tests with TextUtils.isEmpty.
                if (isChecked) {
                    PreferenceUtil.getInstance().writeData("sounds", "sounds", "", Context.MODE_PRIVATE);
                } else {
                    PreferenceUtil.getInstance().writeData("sounds", "sounds", "sounds", Context.MODE_PRIVATE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Guards the calls made before any fetch has filled moneyBean; the text views then keep
        // their layout defaults.
        if (moneyBean != null) {
            mIdTv.setText(String.valueOf(moneyBean.getUser_id()));
            // The cash text is the value's string form prefixed with "$ ".
            mCashTv.setText("$ " + moneyBean.getMoney());
            mCoinTv.setText(String.valueOf(moneyBean.getGold_coin()));
        }
        // Once the listener is attached, setChecked fires it only when the state changes, and it
        // then writes back the value just read, so the stored preference stays the same.
        if (TextUtils.isEmpty(PreferenceUtil.getInstance().readData("sounds", "sounds"))) {
            mSw.setChecked(true);
        } else {
            mSw.setChecked(false);
        }
    }

    @Override
    protected void initView(View v) {
        mIdTv = v.findViewById(R.id.tv_id);
        mCashTv = v.findViewById(R.id.tv_cash);
        mCoinTv = v.findViewById(R.id.tv_coin);
        v.findViewById(R.id.tv_lotto).setOnClickListener(this);
        v.findViewById(R.id.tv_withdraw).setOnClickListener(this);
        v.findViewById(R.id.tv_invite).setOnClickListener(this);
        v.findViewById(R.id.tv_recent).setOnClickListener(this);
        v.findViewById(R.id.tv_message).setOnClickListener(this);
        v.findViewById(R.id.tv_contact).setOnClickListener(this);
        mSw = v.findViewById(R.id.sw_sounds);
    }

    @Override
    public void onClick(View v) {
        // Lotto, Withdraw and Invite first record a named event through StatisticUtil; Recent and
        // Message only open their activities.
        switch (v.getId()) {
            case R.id.tv_lotto:
                StatisticUtil.addAppsFlyerLogger(mActivity, "mePageClick_Lotto");
                mActivity.startActivity(new Intent(mActivity, LottoActivity.class));
                break;
            case R.id.tv_withdraw:
                StatisticUtil.addAppsFlyerLogger(mActivity, "mePageClick_Withdraw");
                // Withdraw and Invite open nothing here: each posts a MessageEvent with a string
                // key and leaves the response to EventBus subscribers.
                EventBus.getDefault().post(new MessageEvent("withdraw"));
                break;
            case R.id.tv_invite:
                StatisticUtil.addAppsFlyerLogger(mActivity, "mePageClick_Invite");
                EventBus.getDefault().post(new MessageEvent("invite"));
                break;
            case R.id.tv_recent:
                startActivity(new Intent(mActivity, RecentActivity.class));
                break;
            case R.id.tv_message:
                startActivity(new Intent(mActivity, MessageActivity.class));
                break;
            case R.id.tv_contact:
                String[] mailto = {"contact@support.example"};
                // ACTION_SEND with the message/rfc822 type narrows the chooser to apps that handle
                // email; the same address is given as recipient and CC, with an empty subject and
                // body.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("message/rfc822");
                sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
                sendIntent.putExtra(Intent.EXTRA_CC, mailto);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(sendIntent, "Please select email app"));
                break;
        }
    }

    @Override
    public void onResume() {
        // Loading on every resume refreshes the balances after the user comes back from any screen
        // opened here.
        super.onResume();
        loadData();
    }

    private void loadData() {
        OkHttpUtils.get()
                .url("https://api.example/lucky/api/users/mine")
                .headers(HeaderUtil.getCommonHeader("GET", "/users/mine", null))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged, so the screen keeps the last values it showed.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // An error reply is a JSON object with a "code" key and a "message"
                            // for the toast; any other object is taken as the account data.
                            if (object.has("code")) {
                                ToastUtil.showLongToast(object.getString("message"));
                            } else {
                                Gson gson = new Gson();
                                moneyBean = gson.fromJson(response, MoneyBean.class);
                                GeneralConst.setMoneyBean(moneyBean);
                                // Repaints the balances and the switch from the new bean.
                                initData();
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object ends here and updates nothing.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
