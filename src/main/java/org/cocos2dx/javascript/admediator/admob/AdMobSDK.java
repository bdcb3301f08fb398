/*
 * Loads and shows rewarded ads through the Google Mobile Ads SDK and reports their lifecycle to
 * the game through AdMediatorWrapper. configureSdk must run first. It starts SDK initialization on
 * a background thread, and a call to init that arrives earlier is deferred through
 * needLoadAfterInit until the completion listener calls init again. init then creates
 * rewardedAdList and starts a load. Each loaded ad is appended to the list, and showing always
 * uses the ad at index 0, which is removed when that ad is dismissed or fails to show. The
 * isLoaded and isLoading flags are shared by the load callbacks and the public methods, keeping
 * one load running at a time and gating showing.
 */
package org.cocos2dx.javascript.admediator.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.FirebaseLogEventParamObject;
import org.cocos2dx.javascript.admediator.AdMediatorWrapper;
import org.cocos2dx.javascript.utils.LogUtil;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AdMobSDK
{
    private static final String TAG = "AdMobSDK";
    public Activity mActivity;

    private String unitId = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";
    /**
     * Queue of loaded rewarded ads. It stays null until initRewardAdList runs, and
     * reloadRewardVideo and hasRewardVideoLoaded return early while it is null.
     */
    public ArrayList<RewardedAd> rewardedAdList;
    /**
     * True from a successful load until the ad is shown or a load fails. showRewardVideo and
     * hasRewardVideoLoaded use it to decide whether index 0 can be shown.
     */
    public volatile boolean isLoaded = false;
    /**
     * Keeps reloadRewardVideo and showRewardVideo from starting a second request while one is in
     * flight.
     */
    public volatile boolean isLoading = false;

    private AdMobSDKInterstitial adMobSDKInterstitial;

    private boolean isSdkInitSuccess = false;
    /**
     * Set when init is called before SDK initialization finished, so the completion listener can
     * replay init.
     */
    private boolean needLoadAfterInit = false;

    public AdMobSDK(AppActivity activity)
    {
        this.mActivity = activity;
        this.adMobSDKInterstitial = new AdMobSDKInterstitial(activity);
    }

    /**
     * Replaces the list with an empty one, dropping any queued ads, and then starts a fresh load.
     */
    public void initRewardAdList ()
    {
        rewardedAdList = new ArrayList<>();
        loadRewardedAd();
    }

    private void loadRewardedAd ()
    {
        // Set before the asynchronous request so that callers checking the flag do not start
        // another load while this one runs.
        isLoading = true;
        final Activity activity = this.mActivity;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, this.unitId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        LogUtil.e(TAG, "onRewardedVideoAdFailedToLoad " + loadAdError);
                        LogUtil.d(TAG, "onRewardedVideoAdFailedToLoad reloadTimes :" + currentReloadTimes);
                        // The flag updates and the retry decision run on the GL thread, and the
                        // retry itself is posted back to the UI thread, where loads are started.
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                isLoading = false;
                                isLoaded = false;
                                // With reloadLimitTimes at 5, a run of failures gets five retries
                                // after the first failure, six requests in total. Only when the
                                // sixth fails is the game told via onRewardedVideoFailedToLoad.
                                // Example: counts 0 to 4 pass the check and are bumped to 1
                                // through 5, and at 5 the check fails and the count starts again
                                // at 0 for the next load the game asks for.
                                if (currentReloadTimes < reloadLimitTimes)
                                {
                                    currentReloadTimes ++;
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadRewardedAd();
                                        }
                                    });
                                }
                                else
                                {
                                    currentReloadTimes = 0;
                                    AdMediatorWrapper.invokeToJs("onRewardedVideoFailedToLoad", "");
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdLoaded(final RewardedAd ad) {
                        LogUtil.d(TAG, "onRewardedVideoAdLoaded");
                        isLoading = false;
                        isLoaded = true;
                        // Resetting the counter on success gives the next run of failures its full
                        // retry allowance.
                        currentReloadTimes = 0;
                        AdMediatorWrapper.onADLoad();
                        // Each paid impression is logged and forwarded as a
                        // FirebaseLogEventParamObject, carrying the ad unit, mediation adapter
                        // class, value in micros and precision type taken from AdValue.
                        ad.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                LogUtil.d(TAG,
                                        String.format(
                                                "Paid event of value %d microcents in currency %s of precision %s%n"
                                                        + " occurred for ad unit %s from ad network %s.",
                                                adValue.getValueMicros(),
                                                adValue.getCurrencyCode(),
                                                adValue.getPrecisionType(),
                                                ad.getAdUnitId(),
                                                ad.getResponseInfo().getMediationAdapterClassName()));
                                FirebaseLogEventParamObject event = new FirebaseLogEventParamObject();
                                event.advertisingID = ad.getAdUnitId();
                                event.adNetwork = ad.getResponseInfo().getMediationAdapterClassName();
                                event.adImpressionRevenue = adValue.getValueMicros();
                                event.precisionType = String.valueOf(adValue.getPrecisionType());
                                AdMediatorWrapper.onAdPaidEvent(event);
                            }
                        });
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                LogUtil.d(TAG, "onRewardedAdClosed");
                                // Drops the head of the queue, which is the ad showRewardVideo
                                // displayed, before telling the game it closed.
                                if (rewardedAdList != null)
                                    rewardedAdList.remove(0);
                                AdMediatorWrapper.onADClosed();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                LogUtil.d(TAG, "onRewardedAdFailedToShow error : " + adError);
                                // A failed show also discards the head ad, so the next show uses
                                // the ad queued behind it, if any; with none left the ad is no
                                // longer loaded, so a reload or the next show loads a new one.
                                if (rewardedAdList != null)
                                    rewardedAdList.remove(0);
                                isLoaded = rewardedAdList != null && !rewardedAdList.isEmpty();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                isLoaded = false;
                                LogUtil.d(TAG, "The ad was shown.");
                                // The next ad starts loading as soon as this one is on screen, so
                                // a replacement is usually ready by dismissal. The shown ad stays
                                // at index 0 until a dismiss or show-failure callback removes it,
                                // and the new ad is appended behind it.
                                loadRewardedAd();
                                AdMediatorWrapper.onADShow();
                            }
                        });
                        // Appended at the tail, because showing always takes index 0.
                        if (rewardedAdList != null)
                            rewardedAdList.add(ad);
                    }
                });
    }

    /**
     * Opens the Ad Inspector on the UI thread and only logs the result when it closes.
     */
    public void adTest(final Context context)
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileAds.openAdInspector(context, new OnAdInspectorClosedListener() {
                    @Override
                    public void onAdInspectorClosed(AdInspectorError adInspectorError) {
                        // Error will be non-null if ad inspector closed due to an error.
                        LogUtil.e(TAG, "ad Test err: " + adInspectorError);
                    }
                });
            }
        });
    }

    public void configureSdk()
    {
        LogUtil.d(TAG, "configureSdk");
        try {
            // MobileAds.initialize is called from a new thread. The surrounding try only covers
            // creating and starting that thread, not exceptions thrown later on it.
            new Thread(() -> {
                MobileAds.initialize(mActivity, new OnInitializationCompleteListener()
                {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus)
                    {
                        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                        for (String adapterClass : statusMap.keySet())
                        {
                            AdapterStatus status = statusMap.get(adapterClass);
                            LogUtil.d("MyApp", String.format(
                                    "Adapter name: %s, Description: %s, Latency: %d",
                                    adapterClass, status.getDescription(), status.getLatency()));
                            // The success flag and the deferred init are handled inside the
                            // adapter loop, so they take effect on the first adapter entry.
                            // needLoadAfterInit is cleared before calling init so later iterations
                            // do not call it again; both flags are read and set under the lock that
                            // init holds, so a call to init at the same time is not lost.
                            synchronized (AdMobSDK.this) {
                                isSdkInitSuccess = true;
                                if (needLoadAfterInit)
                                {
                                    needLoadAfterInit = false;
                                    init();
                                }
                            }
                        }
                    }
                });
                }).start();
        } catch (Exception e) {
            LogUtil.e("Focus", "admob init error: " + e);
        }
    }

    public boolean hasInterstitialLoaded()
    {
        return adMobSDKInterstitial.hasAdLoaded();
    }

    /**
     * Reports ready only when the queue exists, is non-empty and isLoaded is set. After a show the
     * queue can still hold the shown ad while isLoaded is false.
     */
    public boolean hasRewardVideoLoaded()
    {
        if (null == rewardedAdList)
            return false;
        if (rewardedAdList.size() == 0)
            return false;
        LogUtil.d(TAG, "isLoaded " + isLoaded);
        return isLoaded;
    }


    /**
     * If the SDK has not finished initializing, this only records the request for the completion
     * listener. Otherwise it creates the queue and starts the first load on the UI thread, and
     * starts loading the first interstitial.
     */
    public synchronized void init ()
    {
        LogUtil.d(TAG, "init");
        if (isSdkInitSuccess)
        {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initRewardAdList();
                    adMobSDKInterstitial.initAd();
                }
            });
        }
        else
        {
            needLoadAfterInit = true;
        }

    }


    /**
     * Retry budget for consecutive failed loads, used by the failure callback in loadRewardedAd.
     */
    private int reloadLimitTimes = 5;
    private volatile int currentReloadTimes = 0;
    /**
     * Does nothing while an ad is ready or loading, or before init created the queue. Otherwise it
     * discards the head of the queue and starts a new load on the UI thread.
     */
    public void reloadRewardVideo ()
    {
        LogUtil.d(TAG, "reloadRewardAds isLoaded: " + isLoaded + ", isLoading: " + isLoading);
        if ((isLoaded) || (isLoading))
            return;
        if (null == rewardedAdList)
            return;
        if (rewardedAdList.size() > 0)
            rewardedAdList.remove(0);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadRewardedAd();
            }
        });
    }

    public void showInterstitialAd()
    {
        adMobSDKInterstitial.showAd();
    }

    /**
     * The reward listener is built here and handed to show. onReward reaches the game separately
     * from onADClosed, which comes from the dismiss callback.
     */
    public void showRewardVideo()
    {
        final OnUserEarnedRewardListener onUserEarnedRewardListener =  new OnUserEarnedRewardListener()
        {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem)
            {
                // Handle the reward.
                LogUtil.d(TAG, "onUserEarnedReward! : " + rewardItem.getType() + "  amount: " + rewardItem.getAmount());
                AdMediatorWrapper.onReward();
            }
        };
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Shows the ad at the head of the queue. If none is ready and no load is running,
                // it rebuilds the queue and loads again, so the caller must ask again once the ad
                // arrives.
                if (isLoaded)
                {
                    LogUtil.d(TAG, "show");
                    rewardedAdList.get(0).show(mActivity, onUserEarnedRewardListener);
                }
                else
                {
                    LogUtil.d("TAG", "The rewarded ad wasn't loaded yet.");
                    if (!isLoading)
                        initRewardAdList();
                }
                LogUtil.d(TAG, "afterShow rewardedAdList = " + rewardedAdList);
            }
        });
    }

}
