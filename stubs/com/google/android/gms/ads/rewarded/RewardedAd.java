// Stand-in for Google Mobile Ads' RewardedAd. A load hands out the next ad a test put in
// `available` (on the main thread, like the network answer), or fails with no fill. Showing calls
// the callbacks the caller set: shown, the paid event and the reward if the test gave the ad any,
// then dismissed; or only failed-to-show if the test gave the ad a `showError`.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.ArrayDeque;
import java.util.Queue;

public class RewardedAd {
    public static final Queue<RewardedAd> available = new ArrayDeque<>();
    public final ResponseInfo responseInfo = new ResponseInfo();
    public RewardItem reward;
    public AdValue paidValue;
    public AdError showError;
    private String adUnitId;
    private OnPaidEventListener onPaidEventListener;
    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            RewardedAd ad = available.poll();
            if (ad == null) {
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                return;
            }
            ad.adUnitId = adUnitId;
            callback.onAdLoaded(ad);
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (showError != null) {
            fullScreenContentCallback.onAdFailedToShowFullScreenContent(showError);
            return;
        }
        fullScreenContentCallback.onAdShowedFullScreenContent();
        if (paidValue != null) onPaidEventListener.onPaidEvent(paidValue);
        if (reward != null) listener.onUserEarnedReward(reward);
        fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
