// Stand-in for the Facebook login manager: sign-in succeeds at once with a fixed stand-in account.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    public static final String STAND_IN_USER_ID = "1000000001";
    public static final String STAND_IN_USER_NAME = "Test User";
    public static final String STAND_IN_TOKEN = "stand-in-access-token";

    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Succeeds at once with fixed ids; Facebook shows a sign-in screen and answers later via
     * onActivityResult.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback != null) {
            callback.onSuccess(new LoginResult(new AccessToken(STAND_IN_TOKEN, STAND_IN_USER_ID)));
        }
    }
}
