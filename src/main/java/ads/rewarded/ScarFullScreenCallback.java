/*
 * Turns full-screen ad lifecycle events (shown, dismissed, failed to show, impression, clicked)
 * into calls on the owner's handler or on app-level ad state. Kinds 0 to 5 forward to a handler:
 * being shown becomes onAdOpened and being dismissed becomes onAdClosed. Kind 6 drives a
 * rewarded-ad flow on an AdMobSDK object and AdMediatorWrapper. Any other kind drives an
 * interstitial flow on an AdMobHolder. Those two flows also keep the loaded flags and the next
 * load in step, so a fresh ad is requested after each one is used.
 */
package ads.rewarded;

import android.util.Log;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import scarlegacy.InterstitialHolder;
import scarlegacy.RewardedHolder;
import scarnative.NativeInterstitialHolder;
import scarnative.NativeRewardedHolder;
import admobads.AdMobHolder;
import org.cocos2dx.javascript.admediator.AdMediatorWrapper;
import org.cocos2dx.javascript.admediator.admob.AdMobSDK;
import org.cocos2dx.javascript.utils.LogUtil;

public final class ScarFullScreenCallback extends FullScreenContentCallback {
    // Selects which owner type this callback forwards to.
    public final int kind;
    /**
     * Kind 0 needs a ScarInterstitialHolder, 1 a ScarRewardedAdapter, 2 an InterstitialHolder, 3 a
     * RewardedHolder, 4 a NativeInterstitialHolder and 5 a NativeRewardedHolder. Kind 6 needs a
     * RewardedLoadCallback whose target is an AdMobSDK. Any other kind needs a
     * ScarInterstitialLoadCallback whose owner is an AdMobHolder; ScarInterstitialLoadCallback
     * builds that one with kind 7.
     */
    public final Object owner;

    public ScarFullScreenCallback(Object owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAdClicked() {
        // Only kinds 2 to 5 pass clicks on. Kinds 0, 1, 6 and the rest run just the base method.
        switch (this.kind) {
            case 2:
                super.onAdClicked();
                InterstitialHolder interstitialHolder = (InterstitialHolder) this.owner;
                interstitialHolder.handler.onAdClicked();
                return;
            case 3:
                super.onAdClicked();
                RewardedHolder rewardedHolder = (RewardedHolder) this.owner;
                rewardedHolder.handler.onAdClicked();
                return;
            case 4:
                super.onAdClicked();
                NativeInterstitialHolder nativeInterstitialHolder = (NativeInterstitialHolder) this.owner;
                nativeInterstitialHolder.handler.onAdClicked();
                return;
            case 5:
                super.onAdClicked();
                NativeRewardedHolder nativeRewardedHolder = (NativeRewardedHolder) this.owner;
                nativeRewardedHolder.handler.onAdClicked();
                return;
            default:
                super.onAdClicked();
                return;
        }
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        // The SDK's dismiss event reaches handlers as onAdClosed.
        switch (this.kind) {
            case 0:
                super.onAdDismissedFullScreenContent();
                ScarInterstitialHolder scarInterstitialHolder = (ScarInterstitialHolder) this.owner;
                scarInterstitialHolder.handler.onAdClosed();
                return;
            case 1:
                super.onAdDismissedFullScreenContent();
                ScarRewardedAdapter rewardedAdapter = (ScarRewardedAdapter) this.owner;
                rewardedAdapter.handler.onAdClosed();
                return;
            case 2:
                super.onAdDismissedFullScreenContent();
                InterstitialHolder interstitialHolder = (InterstitialHolder) this.owner;
                interstitialHolder.handler.onAdClosed();
                return;
            case 3:
                super.onAdDismissedFullScreenContent();
                RewardedHolder rewardedHolder = (RewardedHolder) this.owner;
                rewardedHolder.handler.onAdClosed();
                return;
            case 4:
                super.onAdDismissedFullScreenContent();
                NativeInterstitialHolder nativeInterstitialHolder = (NativeInterstitialHolder) this.owner;
                nativeInterstitialHolder.handler.onAdClosed();
                return;
            case 5:
                super.onAdDismissedFullScreenContent();
                NativeRewardedHolder nativeRewardedHolder = (NativeRewardedHolder) this.owner;
                nativeRewardedHolder.handler.onAdClosed();
                return;
            case 6:
                // Rewarded dismissal drops the head of the rewarded-ad list, then tells
                // AdMediatorWrapper the ad closed.
                LogUtil.d("AdMobSDK", "onRewardedAdClosed");
                AdMobSDK adMobSDK = (AdMobSDK) ((RewardedLoadCallback) this.owner).target;
                // Only null is guarded against. remove(0) needs at least one entry in the list
                // when this event fires.
                if (adMobSDK.rewardedAdList != null) {
                    adMobSDK.rewardedAdList.remove(0);
                }
                AdMediatorWrapper.onADClosed();
                return;
            default:
                // Interstitial dismissal notifies the mediator and only then asks the interstitial
                // to load its next ad. The showed branch below has already cleared the old ad by
                // this point.
                Log.d("AdMobSDKInterstitial", "The ad was dismissed.");
                AdMediatorWrapper.onInterstitialAdClosed();
                AdMobHolder adMobHolder = (AdMobHolder) ((ScarInterstitialLoadCallback) this.owner).owner;
                adMobHolder.interstitial.loadAd();
                return;
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        // Show failures pass the numeric code and the error's toString text to onAdFailedToShow.
        switch (this.kind) {
            case 0:
                super.onAdFailedToShowFullScreenContent(adError);
                ScarInterstitialHolder scarInterstitialHolder = (ScarInterstitialHolder) this.owner;
                scarInterstitialHolder.handler.onAdFailedToShow(adError.getCode(), adError.toString());
                return;
            case 1:
                super.onAdFailedToShowFullScreenContent(adError);
                ScarRewardedAdapter rewardedAdapter = (ScarRewardedAdapter) this.owner;
                rewardedAdapter.handler.onAdFailedToShow(adError.getCode(), adError.toString());
                return;
            case 2:
                super.onAdFailedToShowFullScreenContent(adError);
                InterstitialHolder interstitialHolder = (InterstitialHolder) this.owner;
                interstitialHolder.handler.onAdFailedToShow(adError.getCode(), adError.toString());
                return;
            case 3:
                super.onAdFailedToShowFullScreenContent(adError);
                RewardedHolder rewardedHolder = (RewardedHolder) this.owner;
                rewardedHolder.handler.onAdFailedToShow(adError.getCode(), adError.toString());
                return;
            case 4:
                super.onAdFailedToShowFullScreenContent(adError);
                NativeInterstitialHolder nativeInterstitialHolder = (NativeInterstitialHolder) this.owner;
                nativeInterstitialHolder.handler.onAdFailedToShow(adError.getCode(), adError.toString());
                return;
            case 5:
                super.onAdFailedToShowFullScreenContent(adError);
                NativeRewardedHolder nativeRewardedHolder = (NativeRewardedHolder) this.owner;
                nativeRewardedHolder.handler.onAdFailedToShow(adError.getCode(), adError.toString());
                return;
            case 6:
                // A rewarded show failure also drops the head of the list, but unlike dismissal it
                // sends no AdMediatorWrapper notice and starts no new load here.
                LogUtil.d("AdMobSDK", "onRewardedAdFailedToShow error : " + adError);
                AdMobSDK adMobSDK = (AdMobSDK) ((RewardedLoadCallback) this.owner).target;
                if (adMobSDK.rewardedAdList != null) {
                    adMobSDK.rewardedAdList.remove(0);
                    return;
                }
                return;
            default:
                // For an interstitial, a show failure only logs and notifies the mediator. Nothing
                // here clears the stored ad or requests another.
                Log.d("AdMobSDKInterstitial", "The ad failed to show.");
                AdMediatorWrapper.onInterstitialAdError();
                return;
        }
    }

    @Override
    public void onAdImpression() {
        // Impressions are forwarded for kinds 0 to 5. Kind 6 and the rest run just the base
        // method.
        switch (this.kind) {
            case 0:
                super.onAdImpression();
                ((ScarInterstitialHolder) this.owner).handler.onAdImpression();
                return;
            case 1:
                super.onAdImpression();
                ((ScarRewardedAdapter) this.owner).handler.onAdImpression();
                return;
            case 2:
                super.onAdImpression();
                InterstitialHolder interstitialHolder = (InterstitialHolder) this.owner;
                interstitialHolder.handler.onAdImpression();
                return;
            case 3:
                super.onAdImpression();
                RewardedHolder rewardedHolder = (RewardedHolder) this.owner;
                rewardedHolder.handler.onAdImpression();
                return;
            case 4:
                super.onAdImpression();
                NativeInterstitialHolder nativeInterstitialHolder = (NativeInterstitialHolder) this.owner;
                nativeInterstitialHolder.handler.onAdImpression();
                return;
            case 5:
                super.onAdImpression();
                NativeRewardedHolder nativeRewardedHolder = (NativeRewardedHolder) this.owner;
                nativeRewardedHolder.handler.onAdImpression();
                return;
            default:
                super.onAdImpression();
                return;
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        // The SDK's shown event reaches handlers as onAdOpened.
        switch (this.kind) {
            case 0:
                super.onAdShowedFullScreenContent();
                ScarInterstitialHolder scarInterstitialHolder = (ScarInterstitialHolder) this.owner;
                scarInterstitialHolder.handler.onAdOpened();
                return;
            case 1:
                super.onAdShowedFullScreenContent();
                ScarRewardedAdapter rewardedAdapter = (ScarRewardedAdapter) this.owner;
                rewardedAdapter.handler.onAdOpened();
                return;
            case 2:
                super.onAdShowedFullScreenContent();
                InterstitialHolder interstitialHolder = (InterstitialHolder) this.owner;
                interstitialHolder.handler.onAdOpened();
                return;
            case 3:
                super.onAdShowedFullScreenContent();
                RewardedHolder rewardedHolder = (RewardedHolder) this.owner;
                rewardedHolder.handler.onAdOpened();
                return;
            case 4:
                super.onAdShowedFullScreenContent();
                NativeInterstitialHolder nativeInterstitialHolder = (NativeInterstitialHolder) this.owner;
                nativeInterstitialHolder.handler.onAdOpened();
                return;
            case 5:
                super.onAdShowedFullScreenContent();
                NativeRewardedHolder nativeRewardedHolder = (NativeRewardedHolder) this.owner;
                nativeRewardedHolder.handler.onAdOpened();
                return;
            case 6:
                // A rewarded ad is marked not loaded and the next one is requested as soon as this
                // one appears, before the mediator is told it showed.
                AdMobSDK adMobSDK = (AdMobSDK) ((RewardedLoadCallback) this.owner).target;
                adMobSDK.isLoaded = false;
                LogUtil.d("AdMobSDK", "The ad was shown.");
                adMobSDK.loadRewardedAd();
                AdMediatorWrapper.onADShow();
                return;
            default:
                // An interstitial being shown clears the stored ad and its loaded flag, so it
                // cannot be shown twice. Its replacement is requested on dismissal, not here.
                ScarInterstitialLoadCallback scarInterstitialLoadCallback = (ScarInterstitialLoadCallback) this.owner;
                AdMobHolder adMobHolder = (AdMobHolder) scarInterstitialLoadCallback.owner;
                adMobHolder.interstitial.mInterstitialAd = null;
                adMobHolder.interstitial.isLoaded = false;
                Log.d("AdMobSDKInterstitial", "The ad was shown.");
                return;
        }
    }
}
