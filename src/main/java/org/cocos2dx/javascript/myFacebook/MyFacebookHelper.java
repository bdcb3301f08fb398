/*
 * Connects Facebook login to the script layer. A single shared helper holds a callback manager and
 * reports every login outcome through UtilsWrapper.InfoToJs under the name "onThirdAccountLogin".
 * initMyFacebookHelper must run first, because it stores the activity and creates the callback
 * manager that the login callback and handleOnActivityResult both use. The login callback is
 * registered once per callback manager, either at init or at the first sign-in. Results are sent as
 * "userId;facebook" on success, ";" on cancel, error or an unavailable SDK, and ";facebook" on
 * sign-out.
 */
package org.cocos2dx.javascript.myFacebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.cocos2dx.javascript.utils.UtilsWrapper;

public class MyFacebookHelper {
    private final static String TAG = "MyFacebookHelper";

    private Activity appActivity;
    private CallbackManager _fbCallback = null;
    /**
     * Set once the callback is registered and reset when init makes a new callback manager, so
     * later calls to setCallbackRegister return at once.
     */
    private boolean isCallbackRegister = false;

    private static MyFacebookHelper instance = null;

    public static MyFacebookHelper getInstance() {
        if (instance == null) {
            instance = new MyFacebookHelper();
        }
        return instance;
    }

    private void setCallbackRegister() {
        if (isCallbackRegister == true) {
            return;
        }

        Log.d(TAG, "Facebook setCallbackRegister.");
        LoginManager.getInstance().registerCallback(_fbCallback, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "FacebookCallback onSuccess = " + loginResult);

                // When getAccessToken() returns null the method returns before calling InfoToJs, so the script
                // side gets no onThirdAccountLogin message for this attempt.
                if (loginResult.getAccessToken() == null)
                {
                    return;
                }
                // The id comes from AccessToken.getCurrentAccessToken() rather than loginResult and is joined to the
                // account type, as in "12345;facebook".
                UtilsWrapper.InfoToJs("onThirdAccountLogin", AccessToken.getCurrentAccessToken().getUserId() + ";" + MyFacebookHelperWrapper.Account_Facebook);
                Log.d(TAG, "FacebookCallback onSuccess getUserId = " + AccessToken.getCurrentAccessToken().getUserId());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "FacebookCallback onCancel");
                UtilsWrapper.InfoToJs("onThirdAccountLogin", ";");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d(TAG, "FacebookCallback onError = " + exception);
                UtilsWrapper.InfoToJs("onThirdAccountLogin", ";");
            }
        });

        isCallbackRegister = true;
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "handleOnActivityResult requestCode = " + requestCode);
        Log.d(TAG, "handleOnActivityResult resultCode = " + resultCode);
        Log.d(TAG, "handleOnActivityResult data = " + data);

        // Does nothing until initMyFacebookHelper has created the callback manager. Exceptions
        // from the SDK are logged and swallowed.
        if (_fbCallback != null) {
            try{
                _fbCallback.onActivityResult(requestCode, resultCode, data);
            }catch(Exception e){
                Log.e(TAG, "handleOnActivityResult err: " + e);
            }
        }
    }

    public void initMyFacebookHelper(Activity activity) {
        appActivity = activity;
        _fbCallback = CallbackManager.Factory.create();
        isCallbackRegister = false;

        // When G() is false the manager is still created, and registration is left to
        // signInFacebook.
        if(FacebookSdk.isInitialized())
        {
            setCallbackRegister();
        }
        else {
            Log.e(TAG, "Facebook not init, MyFacebookHelper()");
        }
    }

    public void signInFacebook()
    {
        if(FacebookSdk.isInitialized())
        {
            setCallbackRegister();
            // Asks only for public_profile. The outcome arrives later in the registered callback,
            // through handleOnActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(appActivity, Arrays.asList("public_profile"));
        }
        else {
            Log.d(TAG, "Facebook not init, signInFacebook");
            // Reports failure immediately, so the script side is not left waiting for a callback
            // that never comes.
            UtilsWrapper.InfoToJs("onThirdAccountLogin", ";");
        }
    }

    public void signOutFacebook()
    {
        if(FacebookSdk.isInitialized())
        {
            LoginManager.getInstance().logOut();
        }
        else {
            Log.e(TAG, "Facebook not init, signOutFacebook");
        }

        Log.d(TAG, "signOutFacebook");
        UtilsWrapper.InfoToJs("onThirdAccountLogin", ";" + MyFacebookHelperWrapper.Account_Facebook);
    }
}
