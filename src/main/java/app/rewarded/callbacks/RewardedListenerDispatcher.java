/*
 * Turns one rewarded ad event into a call on a fixed EventListener. The received value is cast to
 * RewardedInterstitialAd, and the kind fixed at construction picks which listener method receives
 * it.
 */
package app.rewarded.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.rewarded.EventListener;
import com.smaato.sdk.rewarded.RewardedInterstitialAd;

// Forwards a rewarded ad to the listener method selected by kind.
public final class RewardedListenerDispatcher implements Consumer {
    public final int kind;
    public final EventListener listener;

    /**
     * Takes the listener before kind, the reverse of the field order.
     */
    public RewardedListenerDispatcher(EventListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override public final void accept(Object value) {
        // The cast happens before the switch, so a value of another type fails for every kind.
        final RewardedInterstitialAd ad = (RewardedInterstitialAd) value;
        switch (this.kind) {
            case 0:
                this.listener.onAdClosed(ad);
                return;
            case 1:
                this.listener.onAdClicked(ad);
                return;
            case 2:
                this.listener.onAdTTLExpired(ad);
                return;
            case 3:
                this.listener.onAdReward(ad);
                return;
            case 4:
                this.listener.onAdStarted(ad);
                return;
            // Kind 5 and every unmatched number, negative ones included, report the ad as loaded.
            case 5:
            default:
                this.listener.onAdLoaded(ad);
                return;
        }
    }
}
