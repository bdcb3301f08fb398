/*
 * Chooses between AdMob and MAX by a priority string and forwards ad requests to the chosen SDK
 * wrapper. configureSdk creates both wrappers and the preferences store, then configureAdSdk runs
 * the consent flow and configures the chosen SDK. That only happens once a priority is known,
 * either kept in preferences or supplied by initAllAd; until then needConfigureSdk stays true and
 * initAllAd tries again. The value "max" selects MAX and every other value, "no" included, falls
 * back to AdMob. Interstitials always go to AdMob.
 */
package org.cocos2dx.javascript.admediator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.FrameLayout;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.admediator.admob.AdMobSDK;
import org.cocos2dx.javascript.admediator.max.MaxSdk;
import org.cocos2dx.javascript.utils.LogUtil;

public class AdMediator {
    private static final String TAG = "AdMediator";
    private static final String PREFERENCE_FILE_KEY = "com.shikudo.focusrpg.shared_preferences";
    private Activity mActivity;
    /**
     * "no" means no priority has been given yet.
     */
    private String mPriorityStr = "no";
    /**
     * Stays true until initializeMobileAdsSdk runs, so initAllAd knows to try configuration again.
     */
    private boolean needConfigureSdk = true;
    private static final String SPLASH_PRIORITY_KEY = "priorityStr";
    private static final String AD_MEDIATOR_KEY = "adMediatorKeyEn";
    private AdMobSDK mAdMobSDK;
    private MaxSdk mMaxSDK;
    private SharedPreferences mSharedPreferences;

    private static AdMediator instance;

    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    public static AdMediator getInstance() {
        if (instance == null) {
            instance = new AdMediator();
        }
        return instance;
    }



    private void configureAdSdk() {
        // 这里从数据传来设置，记录在本地。没记录过的不initAD
        if (mSharedPreferences == null){
            needConfigureSdk = true;
            LogUtil.e(TAG,
                    "configureSdk mSharedPreferences null");
            return;
        }
        String priority = mSharedPreferences.getString(AD_MEDIATOR_KEY, "no");
        // Example: on a first launch with nothing stored and no initAllAd call yet, the method
        // returns here; after initAllAd("max") the in-memory value is used instead.
        if (priority.equals("no") && mPriorityStr.equals("no")){
            needConfigureSdk = true;
            LogUtil.e("AdMediator",
                    "configureSdk AD_MEDIATOR_KEY none");
            return;
        }
        // A priority already given by initAllAd wins over the stored one.
        if (mPriorityStr.equals("no")){
            mPriorityStr = priority;
        }

        googleMobileAdsConsentManager =
                GoogleMobileAdsConsentManager.getInstance(mActivity);
        // initializeMobileAdsSdk runs once the consent manager reports canRequestAds, either inside
        // the gatherConsent callback or right after the call, whichever sees it first. A consent
        // error is only logged.
        googleMobileAdsConsentManager.gatherConsent(
                mActivity,
                consentError -> {
                    if (consentError != null) {
                        // Consent not obtained in current session.
                        Log.w(TAG, String.format("consentError %s: %s",
                                consentError.getErrorCode(), consentError.getMessage()));
                    }
                    if (needConfigureSdk && googleMobileAdsConsentManager.canRequestAds()) {
                        initializeMobileAdsSdk();
                    }
                });
        if (needConfigureSdk && googleMobileAdsConsentManager.canRequestAds()){
            initializeMobileAdsSdk();
        }
    }

    private void initializeMobileAdsSdk() {
        // Cleared first so that later initAllAd calls skip configureAdSdk.
        needConfigureSdk = false;
        switch (mPriorityStr) {
            case "max":
                mMaxSDK.configureSdk();
                break;
            default:
                configureAdmob();
        }
    }

    public void onResume() {

    }

    public void configureAdmob() {
        mAdMobSDK.configureSdk();
    }

    public void configureSdk(AppActivity activity, FrameLayout adLayout) {
        mActivity = activity;
        mAdMobSDK = new AdMobSDK(activity);
        mMaxSDK = new MaxSdk(activity);
        // Preferences are opened before configureAdSdk, which reads them.
        mSharedPreferences = activity.getSharedPreferences(PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        configureAdSdk();
    }

    /**
     * Always asks AdMob, whatever the priority.
     */
    public boolean hasInterstitialLoaded() {
        return mAdMobSDK.hasInterstitialLoaded();
    }

    public boolean hasRewardVideoLoaded() {
        switch (mPriorityStr) {
            case "max":
                return mMaxSDK.hasRewardVideoLoaded();
            default:
                return mAdMobSDK.hasRewardVideoLoaded();
        }
    }

    public void hideBannerAd() {
    }

    public void runAdTest() {
        mMaxSDK.adTest(mActivity);
    }

    public void initAllAd(String priorityStr) {
        LogUtil.d(TAG, "initAllAd priorityStr = " + priorityStr);
        boolean switched = !priorityStr.equals(mPriorityStr);
        mPriorityStr = priorityStr;
        // Configures first if that is still pending (or configures the newly chosen SDK when the
        // priority changed), then stores the priority and initializes the chosen SDK. Without
        // preferences nothing is stored or initialized.
        if (needConfigureSdk) {
            configureAdSdk();
        } else if (switched) {
            initializeMobileAdsSdk();
        }
        if (mSharedPreferences== null ){
            LogUtil.e(TAG,
                    "initAllAd mSharedPreferences null");
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(AD_MEDIATOR_KEY, mPriorityStr);
        // commit writes synchronously, before the SDK initialization below.
        editor.commit();

        switch (mPriorityStr) {
            case "max":
                mMaxSDK.init();
                break;
            default:
                mAdMobSDK.init();
        }

    }

    public void showInterstitialAd() {
        mAdMobSDK.showInterstitialAd();
    }

    public void showRewardAd() {
        LogUtil.d(TAG, "showRewardAd");
        switch (mPriorityStr) {
            case "max":
                mMaxSDK.showRewardVideo();
                break;
            default:
                mAdMobSDK.showRewardVideo();
        }

    }


    public void showBannerAd() {
    }

    public void reloadRewardVideo() {
        switch (mPriorityStr) {
            case "max":
                mMaxSDK.reloadRewardAds();
                break;
            default:
                mAdMobSDK.reloadRewardVideo();
        }
    }
}
