/*
 * Static entry points between the game script and AccountHelper. Script calls choose a platform by
 * type string and reach the singleton, and results go back as a JavaScript call evaluated by the
 * Cocos2d-x bridge. init also starts a silent sign-in straight away.
 */
package org.cocos2dx.javascript.account;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.javascript.utils.JsStringEscaper;

public class AccountHelperWrapper {
    public static final String Account_GooglePlay = "googlePlay";

    private static final String TAG = "AccountHelperWrapper";

    public static final int RequestCode = 2000;

    /**
     * type is placed between double quotes unchanged, while value first goes through
     * JsStringEscaper.escape. The call only runs when cc.AndroidNativeCallback exists on the script
     * side.
     */
    public static void InfoToJs(String type, String value){
        String js = "cc.AndroidNativeCallback && cc.AndroidNativeCallback.InfoToJs(\"" +
                type + "\",\"" + JsStringEscaper.escape(value) + "\")";
        Log.d(TAG, "InfoToJs js = " + js);
        Cocos2dxJavascriptJavaBridge.evalString(js);
    }

    public static void init(Activity activity){
        AccountHelper.getInstance().init(activity,activity);
        signInSilentlyByGooglePlay();
    }

    /**
     * Only RequestCode 2000 is routed to the sign-in result handler; other codes are logged and
     * otherwise ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode,Intent data){
        Log.d(TAG, "on activity result requestCode: "+requestCode);
        if (requestCode == RequestCode){
            AccountHelper.getInstance().dealActivityResultByGooglePlay(data);
        }
    }
    public static void signInIntentByGooglePlay(){
        AccountHelper.getInstance().signInIntentByGooglePlay();
    }
    public static void signInSilentlyByGooglePlay(){
        AccountHelper.getInstance().signInSilentlyByGooglePlay();
    }
    public static void signOutByGooglePlay(){
        AccountHelper.getInstance().signOutByGooglePlay();
    }
    /**
     * Any type other than googlePlay does nothing, and unbindAccount behaves the same way.
     */
    public static void bindAccount(String type) {
        if (type.equals(Account_GooglePlay)){
            signInIntentByGooglePlay();
        }
    }

    public static void unbindAccount(String type) {
        if (type.equals(Account_GooglePlay)){
            signOutByGooglePlay();
        }
    }

    /**
     * Posts to the GL thread before evaluating script. The pair is joined with a semicolon, so
     * ("abc","googlePlay") arrives under onThirdAccountLogin as abc;googlePlay, and a failure
     * arrives as a lone semicolon.
     */
    public static void toConnectAccount(final String accountId,final String platformAccountType) {
        Log.d(TAG, "to connect account");
        Cocos2dxHelper.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                         AccountHelperWrapper.InfoToJs("onThirdAccountLogin",
                                 accountId+";"+platformAccountType);
                    }
                });
    }
}
