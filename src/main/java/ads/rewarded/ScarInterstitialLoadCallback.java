/*
 * Receives the result of an interstitial load and spreads it to whoever asked. Kinds 0 to 2 notify
 * the holder's handler on a load. They then attach the holder's show callback to the ad, store the
 * ad in the holder's loader and finally tell any AdCallback recorded by loadAd. The remaining kind
 * updates the fields of the AdMobHolder's interstitial and, on failure, notifies
 * AdMediatorWrapper.
 */
package ads.rewarded;

import scarapi.AdCallback;
import android.util.Log;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import scarlegacy.InterstitialHolder;
import scarnative.NativeInterstitialHolder;
import admobads.AdMobHolder;
import org.cocos2dx.javascript.admediator.AdMediatorWrapper;
import org.cocos2dx.javascript.admediator.admob.AdMobSDKInterstitial;

public final class ScarInterstitialLoadCallback extends InterstitialAdLoadCallback {
    // Selects which owner type this callback forwards to.
    public final int kind;
    /**
     * Kind 0 needs a ScarInterstitialHolder, 1 an InterstitialHolder, 2 a NativeInterstitialHolder
     * and any other value an AdMobHolder. A mismatch shows up as ClassCastException at the first
     * callback.
     */
    public final Object owner;

    public ScarInterstitialLoadCallback(Object owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // Load failures pass the numeric code and the error's toString text, not just its message,
        // to the handler.
        switch (this.kind) {
            case 0:
                super.onAdFailedToLoad(loadAdError);
                ((ScarInterstitialHolder) this.owner).handler.onAdFailedToLoad(loadAdError.getCode(), loadAdError.toString());
                return;
            case 1:
                super.onAdFailedToLoad(loadAdError);
                InterstitialHolder legacyHolder = (InterstitialHolder) this.owner;
                legacyHolder.handler.onAdFailedToLoad(loadAdError.getCode(), loadAdError.toString());
                return;
            case 2:
                super.onAdFailedToLoad(loadAdError);
                NativeInterstitialHolder nativeHolder = (NativeInterstitialHolder) this.owner;
                nativeHolder.handler.onAdFailedToLoad(loadAdError.getCode(), loadAdError.toString());
                return;
            default:
                // On failure the interstitial drops any stored ad and clears both isLoaded and
                // isLoading, so its state reads as idle with no ad.
                Log.e("AdMobSDKInterstitial", "onAdFailedToLoad error : " + loadAdError);
                AdMobSDKInterstitial adMobInterstitial = ((AdMobHolder) this.owner).interstitial;
                adMobInterstitial.mInterstitialAd = null;
                adMobInterstitial.isLoaded = false;
                adMobInterstitial.isLoading = false;
                AdMediatorWrapper.onInterstitialAdError();
                return;
        }
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        switch (this.kind) {
            case 0:
                // The ad is stored in the loader before the AdCallback is told. A show call made
                // from that callback therefore finds the ad rather than hitting the not-loaded
                // error path.
                super.onAdLoaded(interstitialAd);
                ScarInterstitialHolder scarInterstitialHolder = (ScarInterstitialHolder) this.owner;
                scarInterstitialHolder.handler.onAdLoaded();
                ScarFullScreenCallback scarFullScreenCallback = scarInterstitialHolder.showCallback;
                // With the show callback attached, later show events on this ad reach the same
                // holder's handler.
                interstitialAd.setFullScreenContentCallback(scarFullScreenCallback);
                scarInterstitialHolder.loader.callback = interstitialAd;
                AdCallback adCallback = (AdCallback) scarInterstitialHolder.callback;
                if (adCallback != null) {
                    adCallback.onAdLoaded();
                    return;
                }
                return;
            case 1:
                super.onAdLoaded(interstitialAd);
                InterstitialHolder legacyHolder = (InterstitialHolder) this.owner;
                legacyHolder.handler.onAdLoaded();
                FullScreenContentCallback legacyShowCallback = legacyHolder.showCallback;
                interstitialAd.setFullScreenContentCallback(legacyShowCallback);
                // Legacy and native loaders keep the ad in their own ad field rather than in
                // callback.
                legacyHolder.loader.ad = interstitialAd;
                AdCallback legacyCallback = (AdCallback) legacyHolder.callback;
                if (legacyCallback != null) {
                    legacyCallback.onAdLoaded();
                    return;
                }
                return;
            case 2:
                super.onAdLoaded(interstitialAd);
                NativeInterstitialHolder nativeHolder = (NativeInterstitialHolder) this.owner;
                nativeHolder.handler.onAdLoaded();
                ScarFullScreenCallback nativeShowCallback = nativeHolder.showCallback;
                interstitialAd.setFullScreenContentCallback(nativeShowCallback);
                nativeHolder.loader.ad = interstitialAd;
                AdCallback nativeCallback = (AdCallback) nativeHolder.callback;
                if (nativeCallback != null) {
                    nativeCallback.onAdLoaded();
                    return;
                }
                return;
            default:
                Log.d("AdMobSDKInterstitial", "onAdLoaded");
                // The ad is kept on the interstitial, marked loaded and no longer loading. Its
                // show events go to a kind-7 ScarFullScreenCallback that wraps this callback, and
                // that callback reaches the AdMobHolder through this object's owner field.
                AdMobSDKInterstitial adMobInterstitial = ((AdMobHolder) this.owner).interstitial;
                adMobInterstitial.mInterstitialAd = interstitialAd;
                adMobInterstitial.isLoaded = true;
                adMobInterstitial.isLoading = false;
                adMobInterstitial.mInterstitialAd.setFullScreenContentCallback(new ScarFullScreenCallback(this, 7));
                return;
        }
    }
}
