/*
 * Shows the home card list from the server, swaps it for the withdraw or mine fragment tab, and
 * turns a finished rewarded ad into a server credit followed by a balance refresh. BaseActivity
 * calls initView, initData and initListener in that order, so the dialogs exist before the ad
 * helper is built and the adapter exists before its listener is set. Each onResume refills the
 * shared GeneralConst.gglData from /home and may show the rating dialog. A list item click shows
 * the loading dialog and the ad; onAdState with state 1 posts /users/video, and only a reply
 * without "code" leads to updateMoney, which stores the new MoneyBean in GeneralConst. EventBus
 * messages from other screens open the withdraw tab or the invite dialog.
 */
package com.peldevo.bonus;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.peldevo.bonus.adapter.HomeAdapter;
import com.peldevo.bonus.base.BaseActivity;
import com.peldevo.bonus.bean.HomeBean;
import com.peldevo.bonus.bean.MessageEvent;
import com.peldevo.bonus.bean.MoneyBean;
import com.peldevo.bonus.common.GeneralConst;
import com.peldevo.bonus.fragment.MineFragment;
import com.peldevo.bonus.fragment.WithdrawFragment;
import com.peldevo.bonus.utils.DialogUtil;
import com.peldevo.bonus.utils.HeaderUtil;
import com.peldevo.bonus.utils.LuckyAdUtils;
import com.peldevo.bonus.utils.PreferenceUtil;
import com.peldevo.bonus.utils.ToastUtil;
import com.peldevo.bonus.view.InviteDialog;
import com.peldevo.bonus.view.LoadingDialog;
import com.peldevo.bonus.view.RemarkDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home list with three tabs at the bottom: home, withdraw and mine.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, HomeAdapter.HomeAdapterListener,
        LuckyAdUtils.LuckyAdListener, InviteDialog.InviteDialogListener {

    /**
     * The home tab itself: showTab hides it rather than replacing it, so it keeps its adapter and
     * scroll state while a fragment tab shows.
     */
    private RecyclerView mRecycler;
    private HomeAdapter mAdapter;
    /**
     * Both fragments are built once with the activity and reused on every tab switch.
     */
    private WithdrawFragment withdrawFragment = new WithdrawFragment();
    private MineFragment mineFragment = new MineFragment();
    /**
     * Null while the home tab shows; showTab compares against it to skip a switch to the tab
     * already shown.
     */
    private Fragment currentFragment;
    private InviteDialog inviteDialog;
    private RemarkDialog remarkDialog;
    private LoadingDialog loadingDialog;
    private LuckyAdUtils adUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mRecycler = findViewById(R.id.rv_home);
        findViewById(R.id.tv_tab_home).setOnClickListener(this);
        findViewById(R.id.tv_tab_withdraw).setOnClickListener(this);
        findViewById(R.id.tv_tab_mine).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        inviteDialog = new InviteDialog(this);
        inviteDialog.setListener(this);
        remarkDialog = new RemarkDialog(this);
    }

    @Override
    protected void initData() {
        mAdapter = new HomeAdapter(this);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setListener(this);
        // onItemClick and onDestroy use adUtils, so it must exist before any item can be clicked
        // or the activity destroyed.
        adUtils = new LuckyAdUtils(this, "home", loadingDialog);
        adUtils.setListener(this);
        // Paired with the unregister in onDestroy; onMessageEvent receives posts only while
        // registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again after returning from another screen
        // that changed GeneralConst.gglData.
        loadData();
        // The rating prompt comes once the scratch count has reached the configured number.
        String guaCount = PreferenceUtil.getInstance().readData("gua_ten", "gua_ten");
        // All four must hold: settings loaded, a scratch count stored, no "has_remark" value yet,
        // and the count at or above the configured number. With "10" stored and rate_scratch_times
        // "10" the dialog shows; with "9" it does not. DialogUtil skips it if it is already
        // showing.
        if (GeneralConst.configBean != null && !TextUtils.isEmpty(guaCount)
                && TextUtils.isEmpty(PreferenceUtil.getInstance().readData("has_remark", "has_remark"))
                && Integer.parseInt(guaCount) >= Integer.parseInt(GeneralConst.configBean.getRate_scratch_times())) {
            DialogUtil.showDialog(remarkDialog);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        adUtils.destroyAd();
        mAdapter.cancelTimer();
    }

    private void loadData() {
        OkHttpUtils.get().url("https://api.bonus.example/lucky/api/home")
                .headers(HeaderUtil.getCommonHeader("GET", "/home", null))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A body carrying "code" is an error reply: its "message" is shown and the
                    // list is left as it was.
                    if (object.has("code")) {
                        ToastUtil.showLongToast(object.getString("message"));
                    } else {
                        JSONArray array = object.getJSONArray("data");
                        // Cleared before refilling so rows do not pile up across resumes; the
                        // adapter is handed this same shared list.
                        GeneralConst.gglData.clear();
                        for (int i = 0; i < array.length(); i++) {
                            // Each array element is turned back into JSON text and parsed by Gson
                            // into a HomeBean.
                            GeneralConst.gglData.add(new Gson().fromJson(array.get(i).toString(), HomeBean.class));
                        }
                        mAdapter.setData(GeneralConst.gglData);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 0 home, 1 withdraw, 2 mine. The fragment tabs are put in again on each switch, so they load afresh.
     */
    private void showTab(int tab) {
        // Only tab 0 shows the list; the fragment tabs draw into fl_content instead.
        mRecycler.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        // 1 maps to withdraw, 2 to mine, and any other value to null, the home tab.
        Fragment fragment = tab == 1 ? withdrawFragment : tab == 2 ? mineFragment : null;
        // Tapping the tab already shown does nothing, including home while home is shown, since
        // both are null.
        if (fragment == currentFragment) return;
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
        } else {
            // Reached only with a non-null currentFragment, because home while already on home
            // returned above.
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
        }
        currentFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_home:
                showTab(0);
                break;
            case R.id.tv_tab_withdraw:
                showTab(1);
                break;
            case R.id.tv_tab_mine:
                showTab(2);
                break;
        }
    }

    /**
     * MAIN delivery lets showTab and the dialog touch views whatever thread posted the event.
     * Messages other than the two below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if ("withdraw".equals(event.getMessage())) {
            showTab(1);
        } else if ("invite".equals(event.getMessage())) {
            DialogUtil.showDialog(inviteDialog);
        }
    }

    @Override
    public void onInviteClick(int type) {
        // Only type 1 is handled; it reads configBean, so the settings must have been loaded.
        if (type == 1) {
            ShareDialog.show(this, new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(GeneralConst.configBean.getShareGoogleURL()))
                    .build());
        }
    }

    @Override
    public void onItemClick() {
        // The same loading dialog was handed to adUtils in initListener.
        DialogUtil.showDialog(loadingDialog);
        adUtils.show();
    }

    @Override
    public void onAdState(int state) {
        // Only state 1 leads to a credit request; other states are ignored here.
        if (state == 1) {
            OkHttpUtils.post().url("https://api.bonus.example/lucky/api/users/video")
                    .headers(HeaderUtil.getCommonHeader("POST", "/users/video", null))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.has("code")) {
                            ToastUtil.showLongToast(object.getString("message"));
                        } else {
                            // The balance is fetched again only after the server accepted the
                            // video credit.
                            updateMoney();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void updateMoney() {
        OkHttpUtils.get().url("https://api.bonus.example/lucky/api/users/mine")
                .headers(HeaderUtil.getCommonHeader("GET", "/users/mine", null))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("code")) {
                        ToastUtil.showLongToast(object.getString("message"));
                    } else {
                        // Unlike /home, the whole body is parsed as the MoneyBean rather than a
                        // "data" field; it is stored in GeneralConst for other screens to read.
                        GeneralConst.setMoneyBean(new Gson().fromJson(response, MoneyBean.class));
                        ToastUtil.showShortToast("Coins: " + GeneralConst.getMoneyBean().getGold_coin());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
