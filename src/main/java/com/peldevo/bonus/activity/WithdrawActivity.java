/*
 * Lets the user request a withdrawal for the WithdrawBean passed in the "model" extra; channel 0
 * gets account-style hints and icons, and any other channel gets email ones. Submitting first
 * checks that both fields are filled and identical. It then posts wid, type, count, gold and the
 * entered text as JSON, handing the same values as a map to HeaderUtil for the headers. The
 * Facebook button runs the login flow; the Graph "me" request then supplies an id and name, which
 * are posted to the bind endpoint. When the server accepts the bind, the user is stored in
 * GeneralConst.userBean and under the "login" preference that SplashActivity restores. Every
 * outcome of withdraw and bind is logged through StatisticUtil with a "Success" value of "0" or
 * "1".
 */
package com.peldevo.bonus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.peldevo.bonus.R;
import com.peldevo.bonus.base.BaseActivity;
import com.peldevo.bonus.bean.UserBean;
import com.peldevo.bonus.bean.WithdrawBean;
import com.peldevo.bonus.common.GeneralConst;
import com.peldevo.bonus.utils.DialogUtil;
import com.peldevo.bonus.utils.HeaderUtil;
import com.peldevo.bonus.utils.PreferenceUtil;
import com.peldevo.bonus.utils.StatisticUtil;
import com.peldevo.bonus.utils.ToastUtil;
import com.peldevo.bonus.view.LoadingDialog;
import com.peldevo.bonus.view.TitleDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Withdrawal option read from the launching intent; initData calls its getters right away, so
     * the "model" extra has to be present.
     */
    private WithdrawBean mBean;
    private TextView topTv, nameTv;
    private EditText mEditFirst, mEditSecond;
    private ImageView iconImage, iconImage2, fbImage;
    private LoadingDialog loadingDialog;
    private LinearLayout mUserLl;
    /**
     * Receives login results forwarded from onActivityResult and passes them to the
     * FacebookCallback registered in initListener.
     */
    private CallbackManager callbackManager;
    /**
     * User built from the Graph response; it is copied to GeneralConst only after the server
     * accepts the bind.
     */
    private UserBean userBean;
    private TitleDialog titleDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initData() {
        mBean = (WithdrawBean) getIntent().getSerializableExtra("model");
        // Channel 0 selects the account wording and icon on each line below, and any other value
        // selects the email wording; the title reads "$" + count + the channel's name + " card".
        String text = mBean.getChannel() == 0 ? " PayPal" : " Amazon";
        topTv.setText("$" + mBean.getCount() + text + " card");
        mEditFirst.setHint(mBean.getChannel() == 0 ? "Paypal Account" : "Contact Email");
        mEditSecond.setHint(mBean.getChannel() == 0 ? "Confirm Paypal Account" : "Confirm Contact Email");
        iconImage.setBackgroundResource(mBean.getChannel() == 0 ? R.drawable.withdraw_icon_paypal : R.drawable.withdraw_icon_email);
        iconImage2.setBackgroundResource(mBean.getChannel() == 0 ? R.drawable.withdraw_icon_paypal : R.drawable.withdraw_icon_email);
        String tips = mBean.getChannel() == 0 ?
                "1.Please make sure you entered the correct PayPal account.\n 2.The withdrawal will arrive in your account within 3-5working days.\n3.The fees will be deducted automatically.\n4.If you have any questions, please feel free to contact us via our."
                : "1.Submit your personal information.\n2.We will process it in 5 working days.\n3.Please keep your Messenger online.If we have any question, we will contact you on Messenger.";
        // The tips dialog is built once here and shown only from the fl_right button.
        titleDialog = new TitleDialog(this, "How to withdraw?", tips);
    }

    @Override
    protected void initListener() {
        // Clicks on the two input fields only record analytics events in onClick.
        mEditFirst.setOnClickListener(this);
        mEditSecond.setOnClickListener(this);

        // The manager is created before registerCallback, and it must exist before
        // onActivityResult forwards the first login result to it.
        callbackManager = CallbackManager.Factory.create();
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The loading dialog stays up through the Graph request and the bind
                        // request; every failure and success path of those two steps dismisses it.
                        DialogUtil.showDialog(loadingDialog);
                        requestInfo(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil.showShortToast("login cancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        ToastUtil.showShortToast("login error");
                    }
                });

        // A user already bound, for example one restored at launch, replaces the login button with
        // their name.
        if (GeneralConst.userBean != null) {
            fbImage.setVisibility(View.GONE);
            mUserLl.setVisibility(View.VISIBLE);
            nameTv.setText(GeneralConst.userBean.getName());
        }

    }

    @Override
    protected void initView() {
        mEditFirst = findViewById(R.id.edit_first);
        mEditSecond = findViewById(R.id.edit_second);
        fbImage = findViewById(R.id.image_facebook);
        fbImage.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);

        topTv = findViewById(R.id.tv_top);
        iconImage = findViewById(R.id.image_icon);
        iconImage2 = findViewById(R.id.image_icon2);
        loadingDialog = new LoadingDialog(this);
        mUserLl = findViewById(R.id.ll_user);
        nameTv = findViewById(R.id.tv_user);
        findViewById(R.id.fl_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_facebook:
                StatisticUtil.addAppsFlyerLogger(this,"withdrawPageClick_BandFB");
                // Requests only the public_profile permission; the result comes back through
                // onActivityResult to the registered callback.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
                break;
            case R.id.fl_right:
                DialogUtil.showDialog(titleDialog);
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.edit_first:
                StatisticUtil.addAppsFlyerLogger(this,"withdrawPageClick_Inputbox");

                break;
            case R.id.edit_second:
                StatisticUtil.addAppsFlyerLogger(this,"withdrawPageClick_Inputbox_confirm");

                break;
            default:
                break;
        }
    }

    private void submit() {
        StatisticUtil.addAppsFlyerLogger(this,"withdrawPageClick_withdraw");
        // Checks run in order: first field empty, second field empty, then a mismatch; each
        // failure toasts and returns before any request. Example: "a@b" and "a@b " differ by a
        // trailing space and are rejected, because the text is compared without trimming.
        if (TextUtils.isEmpty(mEditFirst.getText().toString())) {
            ToastUtil.showShortToast(mBean.getChannel() == 0 ? "Please input an Paypal account" : "Please input an email");
            return;
        }
        if (TextUtils.isEmpty(mEditSecond.getText().toString())) {
            ToastUtil.showShortToast(mBean.getChannel() == 0 ? "Please confirm an Paypal account" : "Please confirm an email");
            return;
        }
        if (!(mEditFirst.getText().toString().equals(mEditSecond.getText().toString()))) {
            ToastUtil.showShortToast("The entered did not match");
            return;
        }


        // Holds the same five pairs as the JSON body below and is used only to build the request
        // headers through HeaderUtil.
        Map params = new HashMap<>();
        params.put("wid", mBean.getWid());
        params.put("type", mBean.getType());
        params.put("count", mBean.getCount());
        params.put("gold", mBean.getGold());
        params.put("email", mEditFirst.getText().toString());

        JSONObject object = new JSONObject();
        try {
            object.put("wid", mBean.getWid());
            object.put("type", mBean.getType());
            object.put("count", mBean.getCount());
            object.put("gold", mBean.getGold());
            object.put("email", mEditFirst.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Shown just before the request; both callbacks dismiss it.
        DialogUtil.showDialog(loadingDialog);

        OkHttpUtils.postString()
                .url("https://api.bonus.example/lucky/api/users/withdraw")
                .content(object.toString())
                .headers(HeaderUtil.getCommonHeader("POST", "/users/withdraw", params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure toasts the exception message and logs Success "0",
                        // just as an error body does below.
                        ToastUtil.showShortToast(e.getMessage());
                        DialogUtil.dismissDialog(loadingDialog);

                        Bundle paramBundle = new Bundle();
                        paramBundle.putString("Success", "0");
                        StatisticUtil.addLogger(WithdrawActivity.this, "withdrawPageClick_withdraw", paramBundle);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DialogUtil.dismissDialog(loadingDialog);

                        JSONObject object;

                        try {
                            object = new JSONObject(response);
                            // A "code" key marks an error that carries a "message"; without it the
                            // withdrawal counts as accepted and is logged with Success "1".
                            if (object.has("code")) {
                                ToastUtil.showLongToast(object.getString("message"));
                                Bundle paramBundle = new Bundle();
                                paramBundle.putString("Success", "0");
                                StatisticUtil.addLogger(WithdrawActivity.this, "withdrawPageClick_withdraw", paramBundle);
                            } else {
                                Bundle paramBundle = new Bundle();
                                paramBundle.putString("Success", "1");
                                StatisticUtil.addLogger(WithdrawActivity.this, "withdrawPageClick_withdraw", paramBundle);
                                StatisticUtil.addAppsFlyerLogger(WithdrawActivity.this,"Withdraw_Success");

                                ToastUtil.showShortToast("Withdraw Success");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the callback manager, which is how the login result
        // reaches the FacebookCallback from initListener.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Asks the Graph API for the logged-in user with the returned access token; the callback runs
     * after executeAsync completes.
     */
    private void requestInfo(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object, or one missing "id" or "name", ends the flow here: the
                        // dialog is dismissed and no bind is sent.
                        if (object != null) {
                            try {
                                userBean = new UserBean();
                                userBean.setId(object.getString("id"));
                                userBean.setName(object.getString("name"));
                                bindUser(userBean);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DialogUtil.dismissDialog(loadingDialog);
                            }
                        } else {
                            DialogUtil.dismissDialog(loadingDialog);
                        }
                    }
                });
        request.executeAsync();
    }

    /**
     * Sends the Facebook id both as the JSON body and in the header map; only an accepted response
     * saves the user and switches the UI to show the name.
     */
    private void bindUser(UserBean userBean) {

        Map<String, String> params = new HashMap<>();
        params.put("facebookId", userBean.getId());


        JSONObject object = new JSONObject();
        try {
            object.put("facebookId", userBean.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        OkHttpUtils.postString()
                .url("https://api.bonus.example/lucky/api/users/bind_fb")
                .content(object.toString())
                .headers(HeaderUtil.getCommonHeader("POST", "/users/bind_fb", params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure dismisses the dialog and logs Success "0"; the login
                        // button stays visible, so the user can try again.
                        DialogUtil.dismissDialog(loadingDialog);
                        Bundle paramBundle = new Bundle();
                        paramBundle.putString("Success", "0");
                        StatisticUtil.addLogger(WithdrawActivity.this, "withdrawPageClick_BandFB", paramBundle);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DialogUtil.dismissDialog(loadingDialog);

                        JSONObject object;

                        try {
                            object = new JSONObject(response);
                            if (object.has("code")) {
                                ToastUtil.showLongToast(object.getString("message"));
                                Bundle paramBundle = new Bundle();
                                paramBundle.putString("Success", "0");
                                StatisticUtil.addLogger(WithdrawActivity.this, "withdrawPageClick_BandFB", paramBundle);
                            } else {
                                Bundle paramBundle = new Bundle();
                                paramBundle.putString("Success", "1");
                                StatisticUtil.addLogger(WithdrawActivity.this, "withdrawPageClick_BandFB", paramBundle);
                                StatisticUtil.addAppsFlyerLogger(WithdrawActivity.this,"BandFB_Success");

                                ToastUtil.showLongToast("Login Success");
                                // Kept in memory and under the "login" preference key, which
                                // SplashActivity.initData reads back on the next launch.
                                GeneralConst.userBean = userBean;
                                PreferenceUtil.getInstance().saveObject("login", "login", userBean);

                                // Same view switch that initListener makes for a user bound
                                // earlier.
                                if (GeneralConst.userBean != null) {
                                    fbImage.setVisibility(View.GONE);
                                    mUserLl.setVisibility(View.VISIBLE);
                                    nameTv.setText(GeneralConst.userBean.getName());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
