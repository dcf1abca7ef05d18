/*
 * Runs a scratch-card screen that plays through the cards with item_type 0 from the shared
 * GeneralConst.gglData list, one after another. For each card loadData posts to /open and fills a
 * three-column grid with the returned symbols, the match symbol and a bonus cell. When the
 * GuaGuaKa cover is scratched off, reward() claims the prize through /item and shows RewardDialog.
 * The dialog's choice comes back to onRewardClick, which may show an interstitial, open the invite
 * dialog or start a LuckyAdUtils ad whose success calls giveReward on /ad, and then loads the next
 * card. Card lists, the current card, the balance and config live in GeneralConst, and updateMoney
 * refreshes the coin and cash labels from /users/mine.
 */
package com.peldevo.bonus.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.peldevo.bonus.R;
import com.peldevo.bonus.adapter.GglAdapter;
import com.peldevo.bonus.base.BaseActivity;
import com.peldevo.bonus.bean.GameBean;
import com.peldevo.bonus.bean.GameResultBean;
import com.peldevo.bonus.bean.HomeBean;
import com.peldevo.bonus.bean.MoneyBean;
import com.peldevo.bonus.common.GeneralConst;
import com.peldevo.bonus.common.MyRecyclerViewDivider;
import com.peldevo.bonus.utils.DialogUtil;
import com.peldevo.bonus.utils.HeaderUtil;
import com.peldevo.bonus.utils.LuckyAdUtils;
import com.peldevo.bonus.utils.Mp3Util;
import com.peldevo.bonus.utils.PreferenceUtil;
import com.peldevo.bonus.utils.RandomUtil;
import com.peldevo.bonus.utils.StatisticUtil;
import com.peldevo.bonus.utils.ToastUtil;
import com.peldevo.bonus.view.GuaGuaKa;
import com.peldevo.bonus.view.InviteDialog;
import com.peldevo.bonus.view.LoadingDialog;
import com.peldevo.bonus.view.RewardDialog;
import com.peldevo.bonus.view.TitleDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 刮奖页面
 * </p>
 */
public class GuaActivity extends BaseActivity implements RewardDialog.RewardDialogListener,
        InviteDialog.InviteDialogListener, View.OnClickListener, LuckyAdUtils.LuckyAdListener {

    private RecyclerView mRecycler;

    private GglAdapter mAdapter;

    /**
     * Cells of the current card, rebuilt from scratch in each /open response and handed to the
     * adapter.
     */
    private List mData;

    private TextView priceTv;

    private TextView coinTv;

    private TextView cashTv;

    private RewardDialog rewardDialog;

    private InviteDialog inviteDialog;

    /**
     * Counts every prize-dialog click for the life of the activity and is never reset, so the
     * interstitial cadence carries over from one card to the next.
     */
    private int rewardClickCount = 0;

    private HomeBean mBean;

    private GuaGuaKa guaView;

    private ImageView matchImage;

    /**
     * Result of the latest /open reply. It is null until the first reply and is replaced by each
     * later one. reward() posts its oid, and rewardDialog is built from it.
     */
    private GameResultBean resultBean;

    /**
     * Copy of resultBean taken when the ad reward is chosen. It lets giveReward credit that card
     * after resultBean has moved on, and it is cleared when /ad answers or fails.
     */
    private GameResultBean beforeBean;

    private ImageView coinImage;

    private TitleDialog titleDialog;

    private Mp3Util mp3Util = new Mp3Util();

    private final String TAG = GuaActivity.class.getSimpleName();

    private LinearLayout adView;

    private NativeBannerAd nativeBannerAd;

    private NativeAdLayout nativeAdLayout;

    /**
     * Written by the scratch listener and by OkHttp callbacks. Only the listener's check-and-set
     * sits inside a synchronized block.
     */
    private boolean isRewarding = false;

    /**
     * Number of claimed scratches. It is read from the "gua_ten" preference in initData and
     * written back after each /item reply. The stored text must parse as an integer, or parseInt
     * throws.
     */
    private int guaCount;

    private LuckyAdUtils adUtils;

    private InterstitialAd interstitialAd;

    private LoadingDialog loadingDialog;

    /**
     * Interstitial load errors since the last display; reward() reads it to decide whether this
     * scratch claims anything.
     */
    private int interstitialErrorCount;

    /**
     * Local list of the GeneralConst.gglData entries whose item_type is 0. The next card is always
     * taken from its head, and onRewardClick removes the finished card from this list and from the
     * shared one.
     */
    private ArrayList gglData = new ArrayList();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gua;
    }

    /**
     * Configures mRecycler and the labels without null checks, so initView must already have found
     * the views. mBean comes from the "model" intent extra and must be present, since its getters
     * are called directly.
     */
    @Override
    protected void initData() {
        for (int i = 0; i < GeneralConst.gglData.size(); i++) {
            HomeBean bean = (HomeBean) GeneralConst.gglData.get(i);
            if (bean.getItem_type() == 0) {
                gglData.add(bean);
            }
        }
        guaCount = Integer.parseInt(PreferenceUtil.getInstance().readData("gua_ten", "gua_ten"));
        StatisticUtil.addAppsFlyerLogger(this, "scratcherPageShow");
        mBean = (HomeBean) getIntent().getSerializableExtra("model");

        mAdapter = new GglAdapter(this);
        // Three columns: if loadData builds nine cells, the grid is three by three and the bonus
        // cell at index 4 sits in the middle.
        mRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        mRecycler.addItemDecoration(new MyRecyclerViewDivider(this, 1, 1, ContextCompat.getColor(this, R.color.color_card_line)));
        mRecycler.addItemDecoration(new MyRecyclerViewDivider(this, 0, 1, ContextCompat.getColor(this, R.color.color_card_line)));
        mRecycler.setAdapter(mAdapter);
        // The request is asynchronous, so the grid stays empty and resultBean stays null until
        // /open answers; that is why reward() checks for null.
        loadData();

        Glide.with(this).load(mBean.getMatch_image()).into(matchImage);
        // Reward type 0 shows a dollar amount with the dollar icon, and type 1 a bare count with
        // the coin icon. Any other value leaves the label and icon as they were.
        switch (mBean.getReward_type()) {
            case 0:
                priceTv.setText("$ " + mBean.getReward_num());
                coinImage.setBackgroundResource(R.drawable.home_icon_dollar);
                break;
            case 1:
                priceTv.setText(mBean.getReward_num());
                coinImage.setBackgroundResource(R.drawable.home_icon_coin);
                break;
        }
        // Fills the balance from the cached MoneyBean only when one exists; updateMoney overwrites
        // these labels once /users/mine answers.
        if (GeneralConst.getMoneyBean() != null) {
            coinTv.setText(String.valueOf(GeneralConst.getMoneyBean().getGold_coin()));
            cashTv.setText("$ " + GeneralConst.getMoneyBean().getMoney());
        }
    }

    @Override
    protected void initListener() {

        guaView.setOnGuaGuaKaCompleteListener(new GuaGuaKa.OnGuaGuaKaCompleteListener() {
            @Override
            public void complete() {
                // isRewarding makes a completed scratch trigger reward() once. It is cleared when
                // the /item request builds, fails or returns, or when reward() lays a fresh cover.
                synchronized (this) {
                    if (!isRewarding) {
                        isRewarding = true;
                        reward();
                    }
                }
            }
        });


        // These callbacks feed reward(): each load error raises interstitialErrorCount and each
        // display resets it to zero, so the skip-and-retry rule there depends on them.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if (interstitialErrorCount > 0) {
                    interstitialErrorCount = 0;
                }
                Log.e(TAG, "Interstitial ad displayed.");
                Bundle bundle = new Bundle();
                bundle.putString("placement", "ScratcherBonus");
                StatisticUtil.addLogger(GuaActivity.this, "AdShow", bundle);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
                // Reloads as soon as the ad is dismissed, so the next show in reward() or in the
                // click handlers can find a loaded ad.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                interstitialErrorCount++;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
                Bundle bundle = new Bundle();
                bundle.putString("placement", "ScratcherBonus");
                StatisticUtil.addLogger(GuaActivity.this, "AdClick", bundle);
                StatisticUtil.addAppsFlyerLogger(GuaActivity.this, "AdClick_Scratcher");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }


        });

        // The interstitial is requested here without checking ads_ban, unlike the native banner
        // below.
        interstitialAd.loadAd();

        nativeBannerAd = new NativeBannerAd(this, "YOUR_NATIVE_BANNER_PLACEMENT_ID");
        nativeBannerAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }


            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                // Drops callbacks from any ad other than the current nativeBannerAd, so only the
                // live instance is inflated into the container.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                inflateAd(nativeBannerAd);
                Bundle bundle = new Bundle();
                bundle.putString("placement", "Scratcher");
                StatisticUtil.addLogger(GuaActivity.this, "AdShow", bundle);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
                Bundle bundle = new Bundle();
                bundle.putString("placement", "Scratcher");
                StatisticUtil.addLogger(GuaActivity.this, "AdClick", bundle);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        });

// Request an ad
        if (GeneralConst.configBean.getAds_ban().equals("0")) {
            // The banner is requested only when the config's ads_ban equals "0"; otherwise its
            // listener never fires.
            nativeBannerAd.loadAd();
        }

        // LuckyAdUtils reports back through onAdState. The same loadingDialog is shown by
        // onRewardClick just before adUtils.show().
        adUtils = new LuckyAdUtils(this, "gua", loadingDialog);
        adUtils.setListener(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("SCRATCHER");
        mRecycler = findViewById(R.id.rv_card);
        guaView = findViewById(R.id.scratch_out_view);
        coinImage = findViewById(R.id.image_coin);
        priceTv = findViewById(R.id.tv_price);
        coinTv = findViewById(R.id.tv_coin);
        cashTv = findViewById(R.id.tv_cash);
        matchImage = findViewById(R.id.image_match);

        findViewById(R.id.fl_right).setOnClickListener(this);

        titleDialog = new TitleDialog(this, "How to win on lucky bonus?",
                "1.Scratch the card.\n2.Match 3 Winning symbols.\n3.Scratch the bonus play.");
        inviteDialog = new InviteDialog(this);
        inviteDialog.setListener(this);

        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");

        this.loadingDialog = new LoadingDialog(this);
    }

    /**
     * Sends the current mBean's ids as a JSON body and passes the same pairs in params, so
     * HeaderUtil builds the headers from identical values. card_id is left out of both when it is
     * 0.
     */
    private void loadData() {
        Map<String, Object> params = new HashMap();
        params.put("item_id", mBean.getItem_id());
        params.put("skin_id", mBean.getSkin_id());
        params.put("unique_id", mBean.getUnique_id());
        if (mBean.getCard_id() != 0) {
            params.put("card_id", mBean.getCard_id());
        }
        JSONObject object = new JSONObject();
        try {
            object.put("item_id", mBean.getItem_id());
            object.put("skin_id", mBean.getSkin_id());
            object.put("unique_id", mBean.getUnique_id());
            if (mBean.getCard_id() != 0) {
                object.put("card_id", mBean.getCard_id());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().url("https://api.example/lucky/api/open")
                .content(object.toString())
                .headers(HeaderUtil.getCommonHeader("POST", "/open", params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A "code" key marks an error reply. Its message is toasted, and the grid,
                    // resultBean and rewardDialog keep what they held before.
                    if (object.has("code")) {
                        ToastUtil.showLongToast(object.getString("message"));
                    } else {
                        resultBean = new Gson().fromJson(response, GameResultBean.class);
                        // elements is a comma-separated list, and each entry becomes one cell
                        // whose url is that entry.
                        String[] data = resultBean.getElements().split(",");
                        mData = new ArrayList();
                        for (int i = 0; i < data.length; i++) {
                            GameBean gameBean = new GameBean();
                            gameBean.setUrl(data[i]);
                            mData.add(gameBean);
                        }
                        // The match symbol is placed twice, and a third time on a win
                        GameBean wonBean = new GameBean();
                        wonBean.setUrl(resultBean.getMatch_image());
                        // With n elements the list grows to n+2 here. On a win one cell is removed
                        // and one added, so it stays at n+2, and the bonus cell then makes n+3;
                        // for n = 6 that gives nine cells.
                        mData.add(RandomUtil.getRandomNumber(0, 5), wonBean);
                        mData.add(RandomUtil.getRandomNumber(0, 6), wonBean);
                        if (resultBean.getWon() == 1) {
                            // On a win the last cell is dropped before the third match symbol goes
                            // in, so a win and a loss give the same cell count. Both insertions
                            // above land before it, so it is never a match symbol.
                            mData.remove(mData.size() - 1);
                            mData.add(RandomUtil.getRandomNumber(0, 7), wonBean);
                            StatisticUtil.addAppsFlyerLogger(GuaActivity.this, "match3Win");
                            Bundle bundle = new Bundle();
                            bundle.putString("match3", "1");
                            StatisticUtil.addLogger(GuaActivity.this, "scratcher_Scratcher", bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("match3", "0");
                            StatisticUtil.addLogger(GuaActivity.this, "scratcher_Scratcher", bundle);
                        }
                        GameBean rewardBean = new GameBean();
                        rewardBean.setType(resultBean.getReward_type());
                        rewardBean.setReward(resultBean.getBonus());
                        // The bonus cell goes in at index 4 after the match symbols are placed,
                        // pushing whatever cell stood there one place to the right.
                        mData.add(4, rewardBean);
                        mAdapter.setData(mData);
                        mAdapter.notifyDataSetChanged();
                        // A new dialog is built for each loaded card so it holds this card's
                        // resultBean. reward() shows it only after /item succeeds.
                        rewardDialog = new RewardDialog(GuaActivity.this, resultBean);
                        rewardDialog.setListener(GuaActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from the scratch listener with isRewarding already set to true. It claims the loaded
     * card's prize by posting its oid to /item, unless no cards remain, no game has loaded yet, or
     * the interstitial rule below applies.
     */
    private void reward() {
        // Checks the shared list, not the local gglData. It returns without clearing isRewarding,
        // so later completions of this cover do not call reward() again.
        if (GeneralConst.gglData.size() == 0) {
            ToastUtil.showLongToast("No more scratcher，please try later");
            return;
        }
        // Before the game has loaded there is nothing to claim: a fresh cover lets the card be
        // scratched again.
        if (resultBean == null) {
            isRewarding = false;
            guaView.resetView();
            return;
        }
        // interstitialErrorCount counts interstitial load errors since the last display. At 3, 6, 9
        // … this scratch shows or reloads the interstitial and claims nothing, and a fresh cover
        // lets the card be scratched again for its claim; at 1, 2, 4 … it claims the prize.
        if (interstitialErrorCount % 3 == 0 && interstitialErrorCount > 0) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                interstitialAd.loadAd();
            }
            isRewarding = false;
            guaView.resetView();
        } else {
            StatisticUtil.addAppsFlyerLogger(this, "scratchSuccess");
            Map<String, Object> params = new HashMap();
            params.put("oid", resultBean.getOid());
            JSONObject object = new JSONObject();
            try {
                object.put("oid", resultBean.getOid());
            } catch (JSONException e) {
                e.printStackTrace();
                isRewarding = false;
            }
            // The body and the header params both carry only the oid of resultBean, the card
            // currently on screen.
            OkHttpUtils.postString().url("https://api.example/lucky/api/item")
                    .content(object.toString())
                    .headers(HeaderUtil.getCommonHeader("POST", "/item", params))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    isRewarding = false;
                }

                @Override
                public void onResponse(String response, int id) {
                    isRewarding = false;
                    // Counted whenever /item answers, even when the reply holds an error code, and
                    // saved at once so the total survives a restart.
                    guaCount++;
                    PreferenceUtil.getInstance().writeData("gua_ten", "gua_ten", String.valueOf(guaCount), Context.MODE_PRIVATE);
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.has("code")) {
                            ToastUtil.showLongToast(object.getString("message"));
                        } else {
                            // On success the prize dialog for this card appears with a sound. Its
                            // listener is this activity, so the player's choice arrives in
                            // onRewardClick.
                            DialogUtil.showDialog(rewardDialog);
                            mp3Util.playFromRawFile(GuaActivity.this);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Handles the prize dialog's choice, then in every case refreshes the balance and moves on to
     * the next card. Type 2 starts a rewarded ad, type 1 opens the invite dialog, and any other
     * value may show the interstitial.
     */
    @Override
    public void onRewardClick(int type) {
        rewardClickCount++;
        if (type == 2) {
            DialogUtil.showDialog(loadingDialog);
            adUtils.show();
            // Taken now because loadData below replaces resultBean with the next card's result,
            // possibly before the ad finishes and giveReward runs.
            beforeBean = resultBean;
        } else if (type == 1) {
            DialogUtil.showDialog(inviteDialog);
        } else {
            // rewardClickCount counts every prize-dialog click, so the interstitial comes up on
            // every Nth click, N being the configured gap. That gap must parse as a nonzero
            // integer, or parseInt or the modulo throws.
            if (interstitialAd.isAdLoaded() && rewardClickCount % Integer.parseInt(GeneralConst.configBean.getAd_scratcher_between()) == 0) {
                StatisticUtil.addAppsFlyerLogger(this, "AdShow_Scratcher");
                if (GeneralConst.configBean.getAds_ban().equals("0")) {
                    interstitialAd.show();
                }
            }
        }
        // For type 2 this refresh runs before the ad reward is granted; giveReward calls
        // updateMoney again once /ad answers.
        updateMoney();
        // Removes GeneralConst.currentBean from both lists. From the second card on, that is the
        // mBean set below, so the finished card drops out and the next one becomes the head of
        // gglData.
        GeneralConst.gglData.remove(GeneralConst.currentBean);
        gglData.remove(GeneralConst.currentBean);
        if (gglData.size() > 0) {
            GeneralConst.gameCount++;
            // The next card is whatever now heads the local list, and it becomes the shared
            // current card as well.
            mBean = (HomeBean) gglData.get(0);
            Glide.with(this).load(mBean.getMatch_image()).into(matchImage);
            GeneralConst.currentBean = mBean;
            switch (mBean.getReward_type()) {
                case 0:
                    priceTv.setText("$ " + mBean.getReward_num());
                    coinImage.setBackgroundResource(R.drawable.home_icon_dollar);
                    break;
                case 1:
                    priceTv.setText(mBean.getReward_num());
                    coinImage.setBackgroundResource(R.drawable.home_icon_coin);
                    break;
            }
            // Starts the next round. isRewarding was already cleared in the /item callback before
            // the dialog appeared, so the fresh cover can trigger reward() again.
            loadData();
            guaView.resetView();
        } else {
            // With no cards left the cover is disabled and the screen stays on the finished card.
            guaView.setEnabled(false);
            ToastUtil.showLongToast("No more scratcher，please try later");
        }
    }

    /**
     * Type 1 opens the platform share dialog with the configured share URL. Any other type falls
     * through to the interstitial cadence.
     */
    @Override
    public void onInviteClick(int type) {
        if (type == 1) {
            ShareDialog.show(this, new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(GeneralConst.configBean.getShareGoogleURL()))
                    .build());
        } else {
            // Same cadence as onRewardClick, using the rewardClickCount value that click already
            // raised.
            if (interstitialAd.isAdLoaded() && rewardClickCount % Integer.parseInt(GeneralConst.configBean.getAd_scratcher_between()) == 0) {
                StatisticUtil.addAppsFlyerLogger(this, "AdShow_Scratcher");
                if (GeneralConst.configBean.getAds_ban().equals("0")) {
                    interstitialAd.show();
                }
            }
        }
    }

    /**
     * Fetches the user's balance, stores it as the shared MoneyBean and rewrites the coin and cash
     * labels. A reply with a code only shows its message, and a network error is only printed.
     */
    private void updateMoney() {
        OkHttpUtils.get().url("https://api.example/lucky/api/users/mine")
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
                        MoneyBean bean = new Gson().fromJson(response, MoneyBean.class);
                        GeneralConst.setMoneyBean(bean);
                        if (GeneralConst.getMoneyBean() != null) {
                            coinTv.setText(String.valueOf(GeneralConst.getMoneyBean().getGold_coin()));
                            cashTv.setText("$ " + GeneralConst.getMoneyBean().getMoney());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_right) {
            DialogUtil.showDialog(titleDialog);
        }
    }

    /**
     * Releases both ads and the LuckyAdUtils ad. adUtils is created in initListener and is called
     * here without a null check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        adUtils.destroyAd();
    }

    /**
     * Builds the banner from the loaded ad's metadata inside native_banner_ad_container, then
     * registers it with the SDK.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {
        // Unregister last ad
        nativeBannerAd.unregisterView();
        //  Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The options view replaces anything already in the choices container, so it is the only
        // child at index 0.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the call-to-action text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // Show the call-to-action button only if the ad has one.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE :
                View.INVISIBLE);
        // Set the advertiser name.
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        // Set the social context.
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        // Set the sponsored label.
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and the CTA button for click.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The icon view is passed separately, and only the title and the call-to-action button are
        // registered as clickable.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Credits a finished LuckyAdUtils ad by posting an oid to /ad. It prefers beforeBean's oid
     * over the current resultBean, so the reward goes to the card the ad was chosen for.
     * beforeBean is cleared on both outcomes, and the balance refresh runs on any reply, including
     * one that carries an error code.
     */
    private void giveReward() {
        String oid = resultBean.getOid();
        if (beforeBean != null) {
            oid = beforeBean.getOid();
        }

        Map<String, Object> params = new HashMap();
        params.put("oid", oid);
        JSONObject object = new JSONObject();
        try {
            object.put("oid", oid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().content(object.toString())
                .url("https://api.example/lucky/api/ad")
                .headers(HeaderUtil.getCommonHeader("POST", "/ad", params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                beforeBean = null;
            }

            @Override
            public void onResponse(String response, int id) {
                beforeBean = null;
                updateMoney();
            }
        });
    }

    /**
     * Only status 1 grants the ad reward; any other status is ignored here.
     */
    @Override
    public void onAdState(int status) {
        if (status == 1) {
            giveReward();
        }
    }
}
