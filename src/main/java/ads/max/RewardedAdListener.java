/*
 * Receives rewarded-ad events from the AppLovin MAX SDK, logs each one, and relays displays,
 * closes, loads and rewards to AdMediatorWrapper. It shares retry state with the MaxSdk it holds.
 * A failed load raises retryAttempt and posts a TaskRunner after a backoff delay, and a successful
 * load resets the count to zero. When an ad is hidden or fails to display, another rewarded ad is
 * requested at once, so a new one starts loading for the next show.
 */
package ads.max;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.admediator.AdMediatorWrapper;
import org.cocos2dx.javascript.admediator.max.MaxSdk;
import org.cocos2dx.javascript.utils.LogUtil;

import tasks.TaskRunner;

public final class RewardedAdListener implements MaxRewardedAdListener {
    public final MaxSdk sdk;

    public RewardedAdListener(MaxSdk maxSdk) {
        this.sdk = maxSdk;
    }

    @Override
    public final void onAdClicked(MaxAd maxAd) {
        LogUtil.d("MaxSdk", "onAdClicked");
    }

    @Override
    public final void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        LogUtil.d("MaxSdk", "onAdDisplayFailed err:" + maxError);
        this.sdk.rewardedAd.loadAd();
    }

    @Override
    public final void onAdDisplayed(MaxAd maxAd) {
        LogUtil.d("MaxSdk", "onAdDisplayed");
        AdMediatorWrapper.onADShow();
    }

    @Override
    public final void onAdHidden(MaxAd maxAd) {
        LogUtil.d("MaxSdk", "onAdHidden");
        this.sdk.rewardedAd.loadAd();
        AdMediatorWrapper.onADClosed();
    }

    @Override
    public final void onAdLoadFailed(String adUnitId, MaxError error) {
        LogUtil.d("MaxSdk", "onAdLoadFailed s:" + adUnitId + ", err:" + error);
        this.sdk.retryAttempt++;
        // Exponential backoff, capped at 2^6 seconds
        long delaySeconds = (long) Math.pow(2.0d, Math.min(6, this.sdk.retryAttempt));
        // The no-argument Handler binds to the calling thread's Looper, so this callback must run
        // on a thread that has one.
        new Handler().postDelayed(new TaskRunner(this, 14), TimeUnit.SECONDS.toMillis(delaySeconds));
    }

    @Override
    public final void onAdLoaded(MaxAd maxAd) {
        LogUtil.d("MaxSdk", "onAdLoaded");
        // Resetting here makes the next failure start again from the 2 second delay.
        this.sdk.retryAttempt = 0;
        AdMediatorWrapper.onADLoad();
    }

    @Override
    public final void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        LogUtil.d("MaxSdk", "onUserRewarded");
        AdMediatorWrapper.onReward();
    }
}
