// Stand-in for the Facebook SDK's LoginManager. logInWithReadPermissions starts the login screen for
// a result; its result, through CallbackManager.onActivityResult, is an error when a test set
// loginError, a success when it is RESULT_OK and a test set loginToken (the user's token), and
// otherwise a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xface;
    /** The token the login screen gives; set by a test. */
    public static AccessToken loginToken;
    /** The error the login screen ends in; set by a test. */
    public static FacebookException loginError;

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (loginError != null) {
                callback.onError(loginError);
            } else if (resultCode == Activity.RESULT_OK && loginToken != null) {
                AccessToken.setCurrentAccessToken(loginToken);
                callback.onSuccess(new LoginResult(loginToken));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.login.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
