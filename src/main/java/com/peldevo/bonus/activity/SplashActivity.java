/*
 * Runs the launch screen. On creation it restores the saved user and checks permissions. Once
 * permissions are granted, it sends a login request and a settings request while a 3-second
 * CustomCountDownTimer polls the isLogin and isConfig flags those requests set. Each time the
 * timer finishes with a flag still false, it re-sends the missing request and restarts itself;
 * when both flags are true it opens MainActivity, except on a first run, when the user steps
 * through the rl1–rl4 panels instead. Completing the GuaGuaKa view posts a one-time reward request
 * and shows SplashDialog, whose click moves to panel rl3.
 */
package com.peldevo.bonus.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.peldevo.bonus.MainActivity;
import com.peldevo.bonus.R;
import com.peldevo.bonus.base.BaseActivity;
import com.peldevo.bonus.bean.ConfigBean;
import com.peldevo.bonus.bean.LottoBean;
import com.peldevo.bonus.bean.UserBean;
import com.peldevo.bonus.common.CustomCountDownTimer;
import com.peldevo.bonus.common.GeneralConst;
import com.peldevo.bonus.utils.DialogUtil;
import com.peldevo.bonus.utils.HeaderUtil;
import com.peldevo.bonus.utils.PermissionUtil;
import com.peldevo.bonus.utils.PreferenceUtil;
import com.peldevo.bonus.utils.ToastUtil;
import com.peldevo.bonus.view.GuaGuaKa;
import com.peldevo.bonus.view.SplashDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements View.OnClickListener, SplashDialog.SplashDialogListener {


    private GuaGuaKa guaView;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always counts as a first press.
     */
    private long mExitTime;

    private boolean isPermissionGranted = false;
    private RelativeLayout rl1, rl2, rl3, rl4, rlCommon;

    /**
     * Set only by a successful login response; the timer and the last continue button read it to
     * choose between retrying and moving on.
     */
    private boolean isLogin = false;
    /**
     * Set only by a successful settings response, which is checked only after login has succeeded.
     */
    private boolean isConfig = false;
    /**
     * True while no "splash" preference exists, meaning newReward has never received a response;
     * such runs show the intro panels instead of opening MainActivity automatically.
     */
    private boolean isNew;
    /**
     * Keeps a repeated completion callback from posting the reward twice while one request is
     * pending; either callback of newReward clears it.
     */
    private boolean isRewarding = false;
    private SplashDialog splashDialog;


    @Override
    protected void initData() {
        // Seeds the "gua_ten" key with "0" on the first launch, so from then on it holds a value
        // rather than being empty.
        if (TextUtils.isEmpty(PreferenceUtil.getInstance().readData("gua_ten", "gua_ten")))
            PreferenceUtil.getInstance().writeData("gua_ten", "gua_ten", "0", Context.MODE_PRIVATE);
        // Restores the user saved under the "login" key, the same key WithdrawActivity writes
        // after a successful bind.
        GeneralConst.userBean = (UserBean) PreferenceUtil.getInstance().getObject("login", "login");
        // When this returns false, the panel, timer and request steps below do not run here;
        // onRequestPermissionsResult runs them instead once every permission is granted.
        isPermissionGranted = PermissionUtil.checkAndRequestPermissionsInSplash(this, 0);
        isNew = TextUtils.isEmpty(PreferenceUtil.getInstance().readData("splash", "splash"));

        if (isPermissionGranted) {
            // First run: show the first intro panel and hide the common panel.
            if (isNew) {
                rl1.setVisibility(View.VISIBLE);
                rlCommon.setVisibility(View.GONE);
            }
            // The timer starts before the requests, so its first finish, 3 s later, checks
            // whatever the requests have set by then.
            initTimer();

            initLogin();
            initConfig();
        }
    }

    @Override
    protected void initListener() {
        guaView.setOnGuaGuaKaCompleteListener(new GuaGuaKa.OnGuaGuaKaCompleteListener() {
            @Override
            public void complete() {
                // Only the first completion while no reward request is pending posts newReward and
                // opens the dialog; isRewarding stays true until that request answers.
                synchronized (this){
                    if(!isRewarding){
                        isRewarding=true;
                        newReward();
                        DialogUtil.showDialog(splashDialog);
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        rl1 = findViewById(R.id.rl_1);
        rl2 = findViewById(R.id.rl_2);
        rl3 = findViewById(R.id.rl_3);
        rl4 = findViewById(R.id.rl_4);
        rlCommon = findViewById(R.id.rl_common);
        // All three continue buttons go to onClick, which tells them apart by view id.
        findViewById(R.id.tv_continue).setOnClickListener(this);
        findViewById(R.id.tv_continue3).setOnClickListener(this);
        findViewById(R.id.tv_continue4).setOnClickListener(this);
        guaView = findViewById(R.id.scratch_out_view);
        // The dialog reports its click back through onSplashClick.
        splashDialog = new SplashDialog(this);
        splashDialog.setListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    private CustomCountDownTimer timer;

    /**
     * The timer finishes after 3000 ms and ticks every 1000 ms, so each retry cycle takes about 3
     * seconds.
     */
    private static long TIMER_INTERVAL = 1000;
    private static long TIMER_DURATION = 3000;

    /**
     * Cancels any earlier countdown so only one drives the retry loop; onFinish calls this again
     * to start the next cycle.
     */
    private void initTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CustomCountDownTimer(TIMER_DURATION, TIMER_INTERVAL);
        timer.start();
        timer.setUpdateListener(new CustomCountDownTimer.OnTimeUpdateListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("initTimer", "onTick" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Login is checked before settings: a missing login re-sends only the login
                // request, and settings are retried only after login has succeeded. Example: if
                // login succeeds only on the retry sent at 3 s and settings have already arrived,
                // the finish at about 6 s opens MainActivity.
                if (!isLogin) {
                    initLogin();
                    initTimer();
                    Log.i("initTimer", "onFinish");
                } else {
                    if (!isConfig) {
                        initConfig();
                        initTimer();
                    } else {
                        timer.cancel();
                        // On a first run the countdown stops here and navigation is left to the
                        // last continue button.
                        if (!isNew) {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        }
                    }
                }
            }
        });
    }


    private void initLogin() {

        // Posts the login with only the common headers. A response containing a "code" key is an
        // error whose "message" is toasted; any other body is treated as success.
        OkHttpUtils.post()
                .url("https://api.bonus.example/lucky/api/users/login")
                .headers(HeaderUtil.getCommonHeader("POST", "/users/login", null))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure is only logged; isLogin stays false, so the next timer finish
                        // sends the request again.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("splash", response);

                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                            if (object.has("code")) {
                                ToastUtil.showLongToast(object.getString("message"));
                            } else {
                                // isLogin is set before the fields below are parsed, so a
                                // JSONException on one of those fields still leaves the user
                                // counted as logged in.
                                isLogin = true;
                                GeneralConst.gameCount = object.getInt("gameCount");
                                JSONArray jsonArray = object.getJSONArray("lottoRecord");
                                // Cleared first, so no stale record from an earlier login remains
                                // when no record has ticket_type 1; when several records match,
                                // the last one wins.
                                GeneralConst.lottoBean = null;

                                GeneralConst.clientDate = object.getInt("clientDate");


                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject lottoObject = (JSONObject) jsonArray.get(i);
                                    LottoBean lottoBean = new Gson().fromJson(lottoObject.toString(), LottoBean.class);

                                    if (lottoBean.getTicket_type() == 1) {
                                        GeneralConst.lottoBean = lottoBean;
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void initConfig() {
        // Fetches settings and, on success, parses the whole body into ConfigBean. Errors are
        // silent here and retried by the timer because isConfig stays false.
        OkHttpUtils.get()
                .url("https://api.bonus.example/lucky/api/settings")
                .headers(HeaderUtil.getCommonHeader("GET", "/settings", null))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject object;

                        try {
                            object = new JSONObject(response);
                            if (object.has("code")) {
                                ToastUtil.showLongToast(object.getString("message"));
                            } else {
                                isConfig = true;
                                GeneralConst.configBean = new Gson().fromJson(response, ConfigBean.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array leaves everything unchanged.
        if (grantResults.length > 0) {
            // Request code 0 matches the one initData passes; once all permissions are granted,
            // the same panel, timer and request steps as in initData run here.
            if (requestCode == 0 && PermissionUtil.hasAllPermissionsGranted(grantResults)) {
                isPermissionGranted = true;



                if (isNew) {
                    rl1.setVisibility(View.VISIBLE);
                    rlCommon.setVisibility(View.GONE);
                }
                initTimer();
                initLogin();
                initConfig();
            } else {
                // Otherwise the same check-and-request call from initData runs again with code 0.
                isPermissionGranted = PermissionUtil.checkAndRequestPermissionsInSplash(this, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its onFinish cannot retry requests or start MainActivity after
        // this screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving takes two presses within 2000 ms; a first press, or one after a longer gap, only
        // shows the toast and records the time. Example: presses at 0 ms and 1500 ms exit, but
        // with presses at 0 ms and 2500 ms the second press shows the toast again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {

            ToastUtil.showShortToast(getResources().getString(R.string.once_exit));
            mExitTime = System.currentTimeMillis();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Panels go rl1 → rl2 here; onSplashClick moves on to rl3, and tv_continue3 then moves
            // to rl4.
            case R.id.tv_continue:
                rl1.setVisibility(View.GONE);
                rl2.setVisibility(View.VISIBLE);
                rl3.setVisibility(View.GONE);
                rl4.setVisibility(View.GONE);
                break;
            case R.id.tv_continue3:
                rl1.setVisibility(View.GONE);
                rl2.setVisibility(View.GONE);
                rl3.setVisibility(View.GONE);
                rl4.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_continue4:
                // Same login-then-settings check as the timer's onFinish, except that a finished
                // check opens MainActivity even on a first run.
                if (!isLogin) {
                    initLogin();
                    initTimer();
                    Log.i("initTimer", "onFinish");
                } else {
                    if (!isConfig) {
                        initConfig();
                    } else {
                        timer.cancel();
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                }
                break;

        }
    }

    @Override
    public void onSplashClick() {
        // Called by SplashDialog; shows only panel rl3.
        rl1.setVisibility(View.GONE);
        rl2.setVisibility(View.GONE);
        rl3.setVisibility(View.VISIBLE);
        rl4.setVisibility(View.GONE);
    }

    /**
     * Posts an empty JSON body with the common headers.
     */
    private void newReward() {
        OkHttpUtils.postString()
                .content("")
                .url("https://api.bonus.example/lucky/api/users/new")
                .headers(HeaderUtil.getCommonHeader("POST", "/users/new", null))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        isRewarding=false;

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        isRewarding=false;
                        // Any delivered response writes "splash", so later launches see isNew as
                        // false and skip the intro panels.
                        PreferenceUtil.getInstance().writeData("splash", "splash", "hasReward", Context.MODE_PRIVATE);
                    }
                });
    }

}
