/*
 * Passes banner-ad events from the Google Mobile Ads SDK to the handler of one of three holder
 * types. Each holder builds one listener with a fixed kind and gives it to its AdView. Every
 * callback first runs the base AdListener method, then calls the method of the same name on the
 * owner's handler. A failed load also takes the AdView back out of its container before the
 * failure is passed on.
 */
package ads.rewarded;

import android.view.ViewGroup;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import scarlegacy.BannerHolder;
import scarnative.NativeHolder;

public final class ScarAdListener extends AdListener {
    // Selects which owner type this listener forwards to.
    public final int kind;
    /**
     * Kind 0 needs a ScarBannerHolder, kind 1 a BannerHolder and any other value a NativeHolder.
     * The cast happens inside each event, so a mismatched owner fails with ClassCastException only
     * when the SDK first calls back, not when the listener is built.
     */
    public final Object owner;

    public ScarAdListener(Object owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onAdClicked() {
        // Every callback in this class uses the same three-way dispatch. The base method runs
        // before the handler is told, and each branch returns, so one event never reaches two
        // handlers.
        switch (this.kind) {
            case 0:
                super.onAdClicked();
                ((ScarBannerHolder) this.owner).handler.onAdClicked();
                return;
            case 1:
                super.onAdClicked();
                BannerHolder bannerHolder = (BannerHolder) this.owner;
                bannerHolder.handler.onAdClicked();
                return;
            default:
                super.onAdClicked();
                NativeHolder nativeHolder = (NativeHolder) this.owner;
                nativeHolder.handler.onAdClicked();
                return;
        }
    }

    @Override
    public final void onAdClosed() {
        switch (this.kind) {
            case 0:
                super.onAdClosed();
                ((ScarBannerHolder) this.owner).handler.onAdClosed();
                return;
            case 1:
                super.onAdClosed();
                BannerHolder bannerHolder = (BannerHolder) this.owner;
                bannerHolder.handler.onAdClosed();
                return;
            default:
                super.onAdClosed();
                NativeHolder nativeHolder = (NativeHolder) this.owner;
                nativeHolder.handler.onAdClosed();
                return;
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        switch (this.kind) {
            case 0:
                // The ad view is detached before the handler hears of the failure. For kind 0 this
                // undoes the addView done in ScarBannerLoader.loadWithRequest.
                super.onAdFailedToLoad(loadAdError);
                ScarBannerHolder scarBannerHolder = (ScarBannerHolder) this.owner;
                ViewGroup bannerContainer = scarBannerHolder.loader.container;
                // The container and the view may each be unset, and removal is skipped unless both
                // exist. The error is forwarded either way.
                if (bannerContainer != null) {
                    AdView adView = scarBannerHolder.loader.adView;
                    if (adView != null) {
                        bannerContainer.removeView(adView);
                    }
                }
                // Only the numeric code and the SDK message text go to the handler; the
                // LoadAdError object itself stays here.
                scarBannerHolder.handler.onAdFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
                return;
            case 1:
                super.onAdFailedToLoad(loadAdError);
                BannerHolder bannerHolder = (BannerHolder) this.owner;
                // BannerHolder keeps its container and view in its state object rather than in a
                // loader, but the detach rule is the same.
                ViewGroup legacyContainer = bannerHolder.state.container;
                if (legacyContainer != null) {
                    AdView legacyAdView = bannerHolder.state.adView;
                    if (legacyAdView != null) {
                        legacyContainer.removeView(legacyAdView);
                    }
                }
                bannerHolder.handler.onAdFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
                return;
            default:
                super.onAdFailedToLoad(loadAdError);
                NativeHolder nativeHolder = (NativeHolder) this.owner;
                ViewGroup nativeContainer = nativeHolder.state.container;
                if (nativeContainer != null) {
                    AdView nativeAdView = nativeHolder.state.adView;
                    if (nativeAdView != null) {
                        nativeContainer.removeView(nativeAdView);
                    }
                }
                nativeHolder.handler.onAdFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
                return;
        }
    }

    @Override
    public final void onAdImpression() {
        switch (this.kind) {
            case 0:
                super.onAdImpression();
                ((ScarBannerHolder) this.owner).handler.onAdImpression();
                return;
            case 1:
                super.onAdImpression();
                BannerHolder bannerHolder = (BannerHolder) this.owner;
                bannerHolder.handler.onAdImpression();
                return;
            default:
                super.onAdImpression();
                NativeHolder nativeHolder = (NativeHolder) this.owner;
                nativeHolder.handler.onAdImpression();
                return;
        }
    }

    @Override
    public final void onAdLoaded() {
        // A successful load is forwarded without touching the view, which stays in its container.
        switch (this.kind) {
            case 0:
                super.onAdLoaded();
                ((ScarBannerHolder) this.owner).handler.onAdLoaded();
                return;
            case 1:
                super.onAdLoaded();
                BannerHolder bannerHolder = (BannerHolder) this.owner;
                bannerHolder.handler.onAdLoaded();
                return;
            default:
                super.onAdLoaded();
                NativeHolder nativeHolder = (NativeHolder) this.owner;
                nativeHolder.handler.onAdLoaded();
                return;
        }
    }

    @Override
    public final void onAdOpened() {
        switch (this.kind) {
            case 0:
                super.onAdOpened();
                ((ScarBannerHolder) this.owner).handler.onAdOpened();
                return;
            case 1:
                super.onAdOpened();
                BannerHolder bannerHolder = (BannerHolder) this.owner;
                bannerHolder.handler.onAdOpened();
                return;
            default:
                super.onAdOpened();
                NativeHolder nativeHolder = (NativeHolder) this.owner;
                nativeHolder.handler.onAdOpened();
                return;
        }
    }
}
