/*
 * Exposes a RewardedAdViewModel through the RewardedInterstitialAd API by reading ids, the
 * creative id and availability from the model, and hands showing off to a task posted to the UI
 * thread.
 */
package app.rewarded.callbacks;

import tasks.ShowAdTask;

import com.smaato.sdk.core.util.Threads;
import com.smaato.sdk.rewarded.RewardedInterstitialAd;
import com.smaato.sdk.rewarded.viewmodel.RewardedAdViewModel;

/**
 * Rewarded interstitial ad backed by a {@link RewardedAdViewModel}.
 */
public final class RewardedInterstitialAdImpl extends RewardedInterstitialAd {

    public final RewardedAdViewModel model;

    public RewardedInterstitialAdImpl(RewardedAdViewModel model) {
        this.model = model;
    }

    /**
     * A null ad space id from the model becomes an empty string, so this getter never returns
     * null.
     */
    @Override public final String getAdSpaceId() {
        String adSpaceId = this.model.getAdSpaceId();
        if (adSpaceId != null) {
            return adSpaceId;
        }
        return "";
    }

    /**
     * Follows the same null-to-empty rule as getAdSpaceId.
     */
    @Override public final String getSessionId() {
        String sessionId = this.model.getSessionId();
        if (sessionId != null) {
            return sessionId;
        }
        return "";
    }

    /**
     * Unlike the two ids, the creative id is returned as the model gives it, so a null from the
     * model reaches the caller.
     */
    @Override public final String getCreativeId() {
        return this.model.getCreativeId();
    }

    @Override public final boolean isAvailableForPresentation() {
        return this.model.isAvailableForPresentation();
    }

    /**
     * Runs the show task on the UI thread.
     */
    @Override public final void showAdInternal() {
        // The task receives this ad and the value 4; the showing itself happens inside ShowAdTask.
        Threads.runOnUi(new ShowAdTask(this, 4));
    }
}
