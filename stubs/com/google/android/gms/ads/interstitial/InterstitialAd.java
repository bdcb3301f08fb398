// Stand-in for Google Mobile Ads' InterstitialAd. A load hands out the next ad a test put in
// `available` (on the main thread), or fails with no fill; showing calls the caller's shown and
// dismissed callbacks.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayDeque;
import java.util.Queue;

public class InterstitialAd {
    public static final Queue<InterstitialAd> available = new ArrayDeque<>();
    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            InterstitialAd ad = available.poll();
            if (ad == null) {
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                return;
            }
            callback.onAdLoaded(ad);
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        fullScreenContentCallback.onAdShowedFullScreenContent();
        fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
