/*
 * Provides static entry points that forward each call to the MyFacebookHelper singleton. It also
 * has InfoToJs, which turns a callback name and a value into a JavaScript call and runs it in the
 * Cocos script engine. initMyFacebookHelper keeps the activity before passing it on.
 */
package org.cocos2dx.javascript.myFacebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.javascript.utils.JsStringEscaper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class MyFacebookHelperWrapper {
    private static final String TAG = "MyFacebookHelperWrapper";

    public static final String Account_Facebook = "facebook";

    private static Activity appActivity;

    public static void InfoToJs(String callbackMethod, String jsonValue) {
        String srv = JsStringEscaper.escape(jsonValue);
        // The "cc.AndroidNativeCallback &&" guard makes the expression do nothing when the script
        // side has not defined that object. The encoded value goes inside double quotes as the
        // second argument.
        String js = "cc.AndroidNativeCallback && cc.AndroidNativeCallback.InfoToJs(\"" + callbackMethod +"\",\""+srv+"\")";
        Log.d(TAG, "InfoToJs js = " + js);
        Cocos2dxJavascriptJavaBridge.evalString(js);
    }

    public static void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        MyFacebookHelper.getInstance().handleOnActivityResult(requestCode, resultCode, data);
    }

    public static void initMyFacebookHelper(Activity activity)
    {
        appActivity = activity;

        MyFacebookHelper.getInstance().initMyFacebookHelper(appActivity);
    }

    public static void signInFacebook(String permissions)
    {
        MyFacebookHelper.getInstance().signInFacebook();
    }

    public static void signOutFacebook()
    {
        MyFacebookHelper.getInstance().signOutFacebook();
    }
}
