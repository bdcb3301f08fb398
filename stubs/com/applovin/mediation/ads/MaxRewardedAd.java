// Stand-in for AppLovin MAX's MaxRewardedAd, one per ad unit. A load (answered on the main thread)
// keeps the next ad a test put in `available`, or fails with no fill; showing calls the listeners
// the caller set: displayed, revenue, the reward if the test gave the ad one, then hidden. The
// instances live as long as the process; a test may clear them.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class MaxRewardedAd {
    public static final Queue<MaxAd> available = new ArrayDeque<>();
    public static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad == null) ad = available.poll();
            if (ad == null) {
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No Fill"));
                return;
            }
            ad.adUnitId = adUnitId;
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        MaxAd shown = ad;
        ad = null;
        listener.onAdDisplayed(shown);
        revenueListener.onAdRevenuePaid(shown);
        if (shown.reward != null) listener.onUserRewarded(shown, shown.reward);
        listener.onAdHidden(shown);
    }
}
