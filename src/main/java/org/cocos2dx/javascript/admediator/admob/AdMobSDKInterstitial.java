/*
 * Loads a single interstitial ad through the Google Mobile Ads SDK, shows it on request and
 * reports close and error events through AdMediatorWrapper. mInterstitialAd holds the one loaded
 * ad. The isLoaded and isLoading flags are shared between the load callbacks and the public
 * methods, keeping one request running at a time. After an ad is dismissed the next one is loaded
 * automatically, and showAd falls back to loadAd when nothing is ready.
 */
package org.cocos2dx.javascript.admediator.admob;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.admediator.AdMediatorWrapper;

public class AdMobSDKInterstitial {
    private static final String TAG = "AdMobSDKInterstitial";
    private String unitId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

    private AppActivity appActivity;
    private boolean isLoaded = false;
    private boolean isLoading = false;

    public AdMobSDKInterstitial(AppActivity appActivity)
    {
        this.appActivity = appActivity;
    }

    private InterstitialAd mInterstitialAd;
    /**
     * Ready only when an ad object is held and isLoaded is set. Both are cleared once the ad is
     * shown.
     */
    public boolean hasAdLoaded ()
    {
        if ((mInterstitialAd == null))
        {
            return false;
        }
        return isLoaded;
    }

    public void initAd (){
        loadAd();
    }

    /**
     * Returns early while a request runs or an ad is already held, so repeated calls from showAd
     * or the dismiss callback start one load at a time. isLoading is set on the calling thread
     * before the request is posted to the UI thread, so a second call made meanwhile also returns
     * early.
     */
    public void loadAd()
    {
        if ((isLoading))
        {
            return;
        }
        if ((isLoaded))
        {
            return;
        }
        isLoading = true;
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(appActivity,unitId, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                // The mInterstitialAd reference will be null until
                                // an ad is loaded.
                                Log.d(TAG, "onAdLoaded");
                                mInterstitialAd = interstitialAd;
                                isLoaded = true;
                                isLoading = false;
                                // Callbacks are attached to each newly loaded ad, since every load
                                // produces a fresh InterstitialAd.
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        Log.d(TAG, "The ad was dismissed.");
                                        AdMediatorWrapper.onInterstitialAdClosed();
                                        // Dismissal is where the next interstitial is requested.
                                        // isLoaded was already cleared when the ad showed, so
                                        // loadAd does not return early here.
                                        loadAd();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        Log.d(TAG, "The ad failed to show.");
                                        // A show failure leaves mInterstitialAd and isLoaded as
                                        // they were, so the same ad stays ready for another showAd
                                        // call.
                                        AdMediatorWrapper.onInterstitialAdError();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        mInterstitialAd = null;
                                        isLoaded = false;
                                        Log.d(TAG, "The ad was shown.");
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Handle the error
                                Log.e(TAG, "onAdFailedToLoad error : " + loadAdError);
                                // Clears both flags so a later loadAd or showAd can start a new
                                // request. No automatic retry happens here.
                                mInterstitialAd = null;
                                isLoaded = false;
                                isLoading = false;
                                AdMediatorWrapper.onInterstitialAdError();
                            }
                        });
            }
        });
    }

    public void showAd()
    {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows only when an ad is held and flagged as loaded. Otherwise it starts a load,
                // which returns early if one is already running.
                if (isLoaded && mInterstitialAd != null)
                {
                    mInterstitialAd.show(appActivity);
                }
                else
                {
                    Log.d(TAG, "The interstitial wasn't loaded yet.");
                    loadAd();
                }
            }
        });
    }
}
