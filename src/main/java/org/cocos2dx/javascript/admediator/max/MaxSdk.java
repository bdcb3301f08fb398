/*
 * The AppLovin MAX twin of AdMobSDK: loads and shows one rewarded ad through MAX and reports its
 * lifecycle to the game through AdMediatorWrapper (the events come from ads.max.RewardedAdListener,
 * the paid event from CallbackHub). configureSdk must run first. A call to init that arrives before
 * SDK initialization finished is deferred through needLoadAfterInit until ads.max.SdkInitListener
 * calls init again. Failed loads are retried by RewardedAdListener with a growing delay counted in
 * retryAttempt.
 */
package org.cocos2dx.javascript.admediator.max;

import android.app.Activity;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import ads.max.RewardedAdListener;
import ads.max.SdkInitListener;
import app.jsbridge.CallbackHub;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.utils.LogUtil;

public class MaxSdk {
    private static final String TAG = "MaxSdk";
    private Activity mActivity;

    private String unitId = "YOUR_MAX_REWARDED_AD_UNIT_ID";
    /**
     * Stays null until init runs after SDK initialization.
     */
    public MaxRewardedAd rewardedAd;
    public int retryAttempt = 0;
    public boolean isSdkInitSuccess = false;
    public boolean needLoadAfterInit = false;

    public MaxSdk(AppActivity activity) {
        this.mActivity = activity;
    }

    public void configureSdk() {
        LogUtil.d(TAG, "configureSdk");
        AppLovinSdk.initializeSdk(mActivity, new SdkInitListener(this));
    }

    /**
     * Opens MAX's mediation debugger.
     */
    public void adTest(Activity activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    /**
     * If the SDK has not finished initializing, this only records the request. Otherwise it sets up
     * the rewarded ad and starts the first load on the UI thread.
     */
    public void init() {
        LogUtil.d(TAG, "init");
        if (!isSdkInitSuccess) {
            needLoadAfterInit = true;
            return;
        }
        mActivity.runOnUiThread(() -> {
            rewardedAd = MaxRewardedAd.getInstance(unitId, mActivity);
            rewardedAd.setListener(new RewardedAdListener(this));
            rewardedAd.setRevenueListener(new CallbackHub(0));
            rewardedAd.loadAd();
        });
    }

    public boolean hasRewardVideoLoaded() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    /**
     * Does nothing before init set up the ad or while an ad is ready.
     */
    public void reloadRewardAds() {
        LogUtil.d(TAG, "reloadRewardAds");
        if (rewardedAd == null || rewardedAd.isReady())
            return;
        rewardedAd.loadAd();
    }

    /**
     * Shows the ready ad; otherwise starts a load, so the caller must ask again once it arrives.
     */
    public void showRewardVideo() {
        mActivity.runOnUiThread(() -> {
            if (hasRewardVideoLoaded()) {
                rewardedAd.showAd();
            } else {
                LogUtil.d(TAG, "The rewarded ad wasn't loaded yet.");
                reloadRewardAds();
            }
        });
    }
}
