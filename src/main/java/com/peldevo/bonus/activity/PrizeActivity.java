/*
 * Runs a lucky-wheel screen: it fetches the prize list, draws it on a WheelSurfView, and spins the
 * wheel to the slot the server picks for a free or paid play. Free plays go through an ad and are
 * counted in preferences; after five, checkTime runs a countdown until a stored expiry passes and
 * then resets the count. Paid plays may also be preceded by an ad, with isPaidAd carrying that
 * choice from onClick through onAdState back into startPrize. Server replies share one shape: a
 * "code" key means failure with a "message" to toast, otherwise the payload is under "data".
 */
package com.peldevo.bonus.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevo.bonus.R;
import com.peldevo.bonus.base.BaseActivity;
import com.peldevo.bonus.bean.MoneyBean;
import com.peldevo.bonus.bean.PrizeBean;
import com.peldevo.bonus.common.CustomCountDownTimer;
import com.peldevo.bonus.common.GeneralConst;
import com.peldevo.bonus.utils.AppUtil;
import com.peldevo.bonus.utils.DateUtils;
import com.peldevo.bonus.utils.DialogUtil;
import com.peldevo.bonus.utils.HeaderUtil;
import com.peldevo.bonus.utils.LuckyAdUtils;
import com.peldevo.bonus.utils.PreferenceUtil;
import com.peldevo.bonus.utils.ToastUtil;
import com.peldevo.bonus.view.LoadingDialog;
import com.peldevo.bonus.view.PrizeDialog;
import com.peldevo.bonus.view.RotateListener;
import com.peldevo.bonus.view.TitleDialog;
import com.peldevo.bonus.view.WheelSurfView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrizeActivity extends BaseActivity implements View.OnClickListener, LuckyAdUtils.LuckyAdListener {

    private WheelSurfView prizeView;
    private LinearLayout mFreeLl, mPlayLl;
    /**
     * Holds PrizeBean items in server order; the result index of a play is looked up here, and
     * fewer than eight entries blocks both drawing and playing.
     */
    private ArrayList mDatas = new ArrayList();
    private TitleDialog titleDialog;
    private LoadingDialog loadingDialog;
    private TextView coinTv, cashTv, mTimeTv, mCostTv;
    /**
     * Built for the last result whose prize type is not 0 and shown when the spin ends; null after
     * a type 0 result.
     */
    private PrizeDialog prizeDialog;
    private LuckyAdUtils adUtils;

    private CustomCountDownTimer timer;

    /**
     * freeCount mirrors the "free_count" preference; freeTime is the seconds left until the stored
     * free-play expiry, computed only once five free plays are used.
     */
    private int freeCount, freeTime;

    /** Set while the ad shown before a paid play runs, so its close starts that paid play. */
    private boolean isPaidAd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prize;
    }

    @Override
    protected void initData() {
        // Runs first so freeCount reflects stored plays before any click is handled.
        checkTime();

        if (GeneralConst.getMoneyBean() != null) {
            coinTv.setText(String.valueOf(GeneralConst.getMoneyBean().getGold_coin()));
            cashTv.setText("$ " + GeneralConst.getMoneyBean().getMoney());
        }

        if (GeneralConst.configBean != null) {
            mCostTv.setText("-" + GeneralConst.configBean.getLuckywheel_cost());
        }

        // The wheel is configured later, from the response, in updateUi.
        loadData();
    }

    @Override
    protected void initListener() {
        // Any dismissal of the loading dialog re-enables both play buttons, which is how a failed
        // request or a closed ad unlocks them.
        loadingDialog.setListener(new LoadingDialog.LoadingDialogListener() {
            @Override
            public void onLoadingDismiss() {
                mPlayLl.setEnabled(true);
                mFreeLl.setEnabled(true);
            }
        });

        // The rotate listener is attached only once prizes are loaded; updateUi calls this method
        // again after parsing, which also replaces adUtils with a new instance.
        if (mDatas.size() > 0) {
            prizeView.setRotateListener(new RotateListener() {
                @Override
                public void rotating(ValueAnimator va) {

                }

                @Override
                public void rotateEnd(int position, String des) {
                    mPlayLl.setEnabled(true);
                    mFreeLl.setEnabled(true);

                    if (prizeDialog != null) {
                        DialogUtil.showDialog(prizeDialog);
                    }
                }

                @Override
                public void rotateBefore(ImageView goImg) {

                }
            });
        }

        adUtils = new LuckyAdUtils(this, "prize", loadingDialog);
        adUtils.setListener(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("LUCKY WHEEL");

        prizeView = findViewById(R.id.prizeView);
        // The wheel itself is not tappable; spins start only from the two buttons.
        prizeView.setEnabled(false);
        mFreeLl = findViewById(R.id.ll_free);
        mTimeTv = findViewById(R.id.tv_free_disable);
        mPlayLl = findViewById(R.id.ll_play);
        mFreeLl.setOnClickListener(this);
        mPlayLl.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);

        coinTv = findViewById(R.id.tv_coin);
        cashTv = findViewById(R.id.tv_cash);
        mCostTv = findViewById(R.id.tv_cost);

        findViewById(R.id.fl_right).setOnClickListener(this);
        titleDialog = new TitleDialog(this, "How to play？", "1. Click Free Spin & Play Now to spin the wheel and get the prize.\n2. 5 free spin chances for each 30 minutes and 15 chances at most in 24 hours.\n3. 30 spin chances one day for 4000 coins paid spin. ");
    }

    /**
     * Replaces mDatas with the prize list from the server; on a network error the list is left as
     * it was and the wheel stays unconfigured.
     */
    private void loadData() {
        DialogUtil.showDialog(loadingDialog);
        OkHttpUtils.get().url("https://lucky-api.example/lucky/api/lottery").headers(HeaderUtil.getCommonHeader("GET", "/lottery", null)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DialogUtil.dismissDialog(loadingDialog);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DialogUtil.dismissDialog(loadingDialog);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Cleared before the error check, so a "code" reply also leaves mDatas
                            // empty and later plays return early.
                            mDatas = new ArrayList();
                            if (jsonObject.has("code")) {
                                ToastUtil.showShortToast(jsonObject.getString("message"));
                            } else {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    JSONObject prizeObject = (JSONObject) jsonArray.get(index);
                                    PrizeBean prizeBean = new Gson().fromJson(prizeObject.toString(), PrizeBean.class);
                                    mDatas.add(prizeBean);
                                }
                                updateUi();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Draws the wheel from mDatas; with fewer than eight prizes it returns without touching the
     * buttons.
     */
    private void updateUi() {
        if (mDatas.size() < 8) return;

        mPlayLl.setEnabled(true);
        mFreeLl.setEnabled(true);

        // Eight slots alternate between two fill colours: even indexes take the first, odd indexes
        // the second.
        Integer[] colors = new Integer[8];
        colors[0] = Color.parseColor("#ffe8ad");
        colors[1] = Color.parseColor("#ffffff");
        colors[2] = Color.parseColor("#ffe8ad");
        colors[3] = Color.parseColor("#ffffff");
        colors[4] = Color.parseColor("#ffe8ad");
        colors[5] = Color.parseColor("#ffffff");
        colors[6] = Color.parseColor("#ffe8ad");
        colors[7] = Color.parseColor("#ffffff");

        // Labels are joined with a leading comma and then split; for example types 0, 1 (amount 5)
        // and 2 (amount 20) give ",THANKS,5,20", which becomes {"THANKS","5","20"}. A prize type
        // other than 0, 1 or 2 adds neither a label nor an icon.
        String des = "";
        List<Bitmap> icons = new ArrayList<>();
        for (int index = 0; index < mDatas.size(); index++) {
            PrizeBean bean = (PrizeBean) mDatas.get(index);
            switch (bean.getPrize_type()) {
                case 0:
                    des = des + ",THANKS";
                    icons.add(BitmapFactory.decodeResource(getResources(), R.drawable.wheel_icon_thanks));
                    break;
                case 1:
                    des = des + "," + bean.getPrize_amount();
                    icons.add(BitmapFactory.decodeResource(getResources(), R.drawable.wheel_icon_money1));
                    break;
                case 2:
                    des = des + "," + bean.getPrize_amount();
                    icons.add(BitmapFactory.decodeResource(getResources(), R.drawable.wheel_icon_gold1));
                    break;
            }
        }
        // replaceFirst drops only the leading comma, so split yields no empty first element.
        String[] texts = des.replaceFirst(",", "").split(",");

        icons = WheelSurfView.rotateBitmaps(icons);

        // The slot count of 8 matches the eight entries of the colour array.
        WheelSurfView.Builder builder = new WheelSurfView.Builder()
                .setmColors(colors)
                .setmDeses(texts)
                .setmIcons(icons)
                .setmType(1)
                .setmTypeNum(8)
                .setmMinTimes(7)
                .setmTextColor(Color.parseColor("#9f1007"))
                .setmTextSize(50)
                .build();

        prizeView.setConfig(builder);

        // Re-runs initListener now that mDatas is non-empty, so the rotate listener gets attached.
        initListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_right:
                DialogUtil.showDialog(titleDialog);
                break;
            case R.id.ll_free:
                // No free play once five are counted; checkTime resets the count after the expiry
                // passes.
                if (freeCount >= 5) return;
                // A free play is always ad-first; onAdState then sees isPaidAd false and calls
                // startPrize(0).
                isPaidAd = false;
                DialogUtil.showDialog(loadingDialog);
                adUtils.show();
                mPlayLl.setEnabled(false);
                mFreeLl.setEnabled(false);
                break;
            case R.id.ll_play:
                // Type 1 is the paid play; startPrize may divert it to an ad first.
                startPrize(1);
                break;
        }
    }

    /**
     * Type 0 is a free play and 1 a paid one; the value is sent both in the JSON body and in the
     * params passed to the header builder.
     */
    private void startPrize(int type) {
        if (mDatas.size() < 8) return;

        // First paid call while ads are enabled: set the flag, show the ad and stop; onAdState
        // calls back with isPaidAd true, which skips this branch and plays.
        if (type == 1 && !isPaidAd && AppUtil.isShowAd()) {
            isPaidAd = true;
            DialogUtil.showDialog(loadingDialog);
            adUtils.show();
            mPlayLl.setEnabled(false);
            mFreeLl.setEnabled(false);
            return;
        }
        // Cleared so the next paid click goes through the ad again.
        isPaidAd = false;

        mPlayLl.setEnabled(false);
        mFreeLl.setEnabled(false);

        HashMap<String, Integer> params = new HashMap<>();
        params.put("type", type);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DialogUtil.showDialog(loadingDialog);
        OkHttpUtils.postString().url("https://lucky-api.example/lucky/api/lottery/result").content(jsonObject.toString()).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .headers(HeaderUtil.getCommonHeader("POST", "/lottery/result", params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DialogUtil.dismissDialog(loadingDialog);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The balance is refreshed on every reply, including "code" errors, since
                        // the play may have changed coins.
                        updateMoney();
                        DialogUtil.dismissDialog(loadingDialog);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("code")) {
                                ToastUtil.showShortToast(jsonObject.getString("message"));
                            } else {
                                jsonObject = jsonObject.getJSONObject("data");
                                // Maps the result index to a rotate argument: 0 gives 1, any other
                                // index i gives 9 - i, so index 1 gives 8 and index 7 gives 2.
                                int index = jsonObject.getInt("result");
                                if (index == 0) {
                                    prizeView.startRotate(1);
                                } else {
                                    prizeView.startRotate(10 - (index + 1));
                                }
                                // Taken from mDatas by the same index, so the server's index must
                                // lie within the loaded list.
                                PrizeBean bean = (PrizeBean) mDatas.get(index);
                                if (bean.getPrize_type() != 0) {
                                    prizeDialog = new PrizeDialog(PrizeActivity.this, bean);
                                } else {
                                    prizeDialog = null;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the user's balance, stores it in GeneralConst for other screens and updates the coin
     * and cash labels; the whole response body is parsed as MoneyBean.
     */
    private void updateMoney() {
        OkHttpUtils.get().url("https://lucky-api.example/lucky/api/users/mine").headers(HeaderUtil.getCommonHeader("GET", "/users/mine", null)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("code")) {
                                ToastUtil.showLongToast(jsonObject.getString("message"));
                            } else {
                                GeneralConst.setMoneyBean(new Gson().fromJson(response, MoneyBean.class));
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
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the rotate listener so a spin still running does not call back into this
        // destroyed screen.
        prizeView.setRotateListener(null);
        if (timer != null) {
            timer.cancel();
        }

        adUtils.destroyAd();
    }

    /**
     * Only state 2 is acted on; for other states the buttons are left to the loading dialog's
     * dismiss listener.
     */
    @Override
    public void onAdState(int state) {
        if (state == 2) {
            if (isPaidAd) {
                startPrize(1);
            } else {
                startPrize(0);
                // The count is increased and saved only after the free play request is sent;
                // checkTime then reloads it and starts the countdown once it reaches five.
                freeCount++;
                PreferenceUtil.getInstance().writeData("free_count", "free_count", String.valueOf(freeCount), Context.MODE_PRIVATE);
                checkTime();
            }
        }
    }

    /**
     * Loads free-play state from preferences; a missing count means zero. A missing expiry stores
     * now plus 30 minutes, with timestamps in seconds since freeTime times 1000 feeds the
     * millisecond timer. With five or more plays, remaining = expiry - now; e.g. expiry 5000 and
     * now 4400 give 600 seconds, a 600000 ms countdown. At zero or below, the count is reset and
     * the expiry cleared, so the next call writes a fresh one.
     */
    private void checkTime() {
        String count = PreferenceUtil.getInstance().readData("free_count", "free_count");
        String time = PreferenceUtil.getInstance().readData("free_time", "free_time");
        if (TextUtils.isEmpty(count)) {
            freeCount = 0;
        } else {
            freeCount = Integer.parseInt(count);
        }
        if (TextUtils.isEmpty(time)) {
            int expire = Integer.parseInt(DateUtils.getCurrentTimeStamp()) + 30 * 60;
            PreferenceUtil.getInstance().writeData("free_time", "free_time", String.valueOf(expire), Context.MODE_PRIVATE);
        } else {
            if (freeCount >= 5) {
                freeTime = Integer.parseInt(time) - Integer.parseInt(DateUtils.getCurrentTimeStamp());
                if (freeTime <= 0) {
                    freeCount = 0;
                    PreferenceUtil.getInstance().writeData("free_count", "free_count", String.valueOf(freeCount), Context.MODE_PRIVATE);
                    PreferenceUtil.getInstance().writeData("free_time", "free_time", "", Context.MODE_PRIVATE);
                } else {
                    mTimeTv.setVisibility(View.VISIBLE);
                    // Cancels any earlier countdown so repeated calls leave only one timer
                    // running.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CustomCountDownTimer(freeTime * 1000, 1000);
                    timer.start();
                    timer.setUpdateListener(new CustomCountDownTimer.OnTimeUpdateListener() {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            mTimeTv.setText("Free chance in " + DateUtils.convertBalanceTime(millisUntilFinished / 1000));
                        }

                        @Override
                        public void onFinish() {
                            mTimeTv.setVisibility(View.GONE);
                            // Re-checking after the countdown finds the expiry passed and resets
                            // the count.
                            checkTime();
                        }
                    });
                }
            }
        }
    }
}
