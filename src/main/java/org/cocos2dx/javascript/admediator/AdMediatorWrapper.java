/*
 * Static bridge between the game script and AdMediator. Script calls are forwarded to the
 * singleton. Ad events from the SDK wrappers are posted to the GL thread and handed to
 * cc.AndroidNativeCallback.InfoToJs as a key and a value. Most events carry an empty value, and
 * the Java method names differ from the script keys: onReward sends onRewarded and onADLoad sends
 * onRewardedVideoLoaded.
 */
package org.cocos2dx.javascript.admediator;

import android.util.Log;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.FirebaseLogEventParamObject;
import org.cocos2dx.javascript.utils.JsStringEscaper;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AdMediatorWrapper {
    private static final String TAG = "AdMediatorWrapper";

    public static final String ADMOB_FLAG = "admob";
    /**
     * Matches the "max" case that AdMediator switches on; any other string, admob included,
     * selects AdMob.
     */
    public static final String MAX_FLAG = "max";


    public static String appodeal_ApiKey = "YOUR_APPODEAL_APP_KEY";

    public static AppActivity app;

    /**
     * Must run before the other forwards, because AdMediator creates its SDK wrappers and
     * preferences here.
     */
    public static void configureSdk(AppActivity activity, FrameLayout adLayout) {
        app = activity;
        AdMediator.getInstance().configureSdk(activity, adLayout);
    }

    /**
     * The string goes unchanged to AdMediator.initAllAd, so "max" picks MAX and anything else
     * picks AdMob.
     */
    public static void initAllAd(String priorityCNStr) {
        Log.d(TAG, "initAllAd priorityCNStr = " + priorityCNStr);
        AdMediator.getInstance().initAllAd(priorityCNStr);
    }

    public static void hideBannerAd() {
        AdMediator.getInstance().hideBannerAd();
    }

    public static void showInterstitialAd() {
        AdMediator.getInstance().showInterstitialAd();
    }

    public static void hideInterstitialAd() {
        AdMediator.getInstance().hasInterstitialLoaded();
    }

    public static void showRewardAd() {
        Log.d(TAG, "showRewardAd");
        AdMediator.getInstance().showRewardAd();
    }

    public static void runAdTest() {
        AdMediator.getInstance().runAdTest();
    }

    public static void onResume() {
        AdMediator.getInstance().onResume();
    }

    public static void showBannerAd() {
        AdMediator.getInstance().showBannerAd();
    }

    /**
     * Answers for whichever SDK the current priority selects.
     */
    public static boolean hasRewardVideoLoaded() {
        return AdMediator.getInstance().hasRewardVideoLoaded();
    }

    /**
     * k is placed between quotes unchanged, and v is placed there after passing through
     * JsStringEscaper.escape. The script side skips the call if cc.AndroidNativeCallback is
     * undefined. Every event method here calls this from the GL thread.
     */
    public static void invokeToJs(String k, String v) {
        String js = "cc.AndroidNativeCallback && cc.AndroidNativeCallback.InfoToJs(\"" +
                k + "\",\"" + JsStringEscaper.escape(v) + "\")";
        Log.d(TAG, "InfoToJs js = " + js);
        Cocos2dxJavascriptJavaBridge.evalString(js);
    }

    public static void reloadRewardVideo() {
        AdMediator.getInstance().reloadRewardVideo();
    }

    /**
     * The value is the JSON that Gson builds from the param object, captured as final for the
     * Runnable.
     */
    public static void onAdPaidEvent(final FirebaseLogEventParamObject firebaseLogEventParamObject) {
        Cocos2dxHelper.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        invokeToJs("onAdPaidEvent",
                                new Gson().toJson(firebaseLogEventParamObject));
                    }
                });
    }

    public static void onVideoAdError() {
        Cocos2dxHelper.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        invokeToJs("onVideoAdError", "");
                    }
                });
    }

    /**
     * onInterstitialAdClosed and onInterstitialAdError use their own names as script keys.
     */
    public static void onInterstitialAdClosed() {
        Cocos2dxHelper.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {

                        invokeToJs("onInterstitialAdClosed", "");
                    }
                });
    }

    public static void onInterstitialAdError() {
        Cocos2dxHelper.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        invokeToJs("onInterstitialAdError", "");
                    }
                });
    }

    /**
     * Sent under the key onRewarded with an empty value.
     */
    public static void onReward() {
        Cocos2dxHelper.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        invokeToJs("onRewarded", "");
                    }
                });
    }

    public static void onADLoad() {
        Cocos2dxHelper.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        invokeToJs("onRewardedVideoLoaded", "");
                    }
                });
    }

    /**
     * onADShow, onADClosed and onADFinished send onRewardedVideoShown, onRewardedVideoClosed and
     * onRewardedVideoFinished, all keyed for rewarded video.
     */
    public static void onADShow() {
        Cocos2dxHelper.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        invokeToJs("onRewardedVideoShown", "");
                    }
                });
    }

    public static void onADClosed() {
        Cocos2dxHelper.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        invokeToJs("onRewardedVideoClosed", "");
                    }
                });
    }

    public static void onADFinished() {
        Cocos2dxHelper.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        invokeToJs("onRewardedVideoFinished", "");
                    }
                });
    }

}
