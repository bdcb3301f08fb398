/*
 * Loads and shows full-screen ads through the static InterstitialAd.load and RewardedAd.load
 * calls. loadWithRequest gives the SDK the holder's load callback. That callback later stores the
 * ad in the inherited callback field, which show reads. Calling show before that has happened
 * reports an error instead of showing.
 */
package ads.rewarded;

import scarapi.AdMetadata;
import scarapi.AdShowable;
import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class ScarFullScreenLoader extends ScarAdLoader implements AdShowable {
    // 0 loads interstitial ads, any other value rewarded ads.
    public final int kind;

    public ScarFullScreenLoader(Context context, AdMetadata adMetadata, QueryInfo queryInfo, com.unity3d.scar.adapter.common.c errorHandler, int kind) {
        super(context, adMetadata, queryInfo, errorHandler);
        this.kind = kind;
    }

    @Override
    public final void loadWithRequest(AdRequest adRequest) {
        AdMetadata adMetadata;

        switch (this.kind) {
            case 0:
                // Kind 0 needs a ScarInterstitialHolder, whose kind-0 load callback receives the
                // InterstitialAd.
                adMetadata = this.adRequestInfo;
                String interstitialUnitId = adMetadata.adUnitId;
                ScarInterstitialLoadCallback scarInterstitialLoadCallback = ((ScarInterstitialHolder) this.holder).loadCallback;
                InterstitialAd.load(this.context, interstitialUnitId, adRequest, scarInterstitialLoadCallback);
                return;
            default:
                // Every other kind needs a ScarRewardedAdapter and loads a RewardedAd into its
                // loadCallback.
                adMetadata = this.adRequestInfo;
                String rewardedUnitId = adMetadata.adUnitId;
                RewardedLoadCallback rewardedLoadCallback = ((ScarRewardedAdapter) this.holder).loadCallback;
                RewardedAd.load(this.context, rewardedUnitId, adRequest, rewardedLoadCallback);
                return;
        }
    }

    @Override
    public final void show(Activity activity) {
        switch (this.kind) {
            case 0:
                // callback stays null until the load callback stores the loaded ad. Until then
                // show builds an error from this loader's metadata and hands it to the error
                // handler.
                if (this.callback != null) {
                    InterstitialAd interstitialAd = (InterstitialAd) this.callback;
                    interstitialAd.show(activity);
                    return;
                } else {
                    AdMetadata adMetadata = this.adRequestInfo;
                    com.unity3d.scar.adapter.common.a_2 error = com.unity3d.scar.adapter.common.a_2.a(adMetadata);
                    this.errorHandler.handleError(error);
                    return;
                }
            default:
                if (this.callback != null) {
                    RewardedAd rewardedAd = (RewardedAd) this.callback;
                    // The holder's paidEventListener is passed as the second argument of
                    // RewardedAd.show, which the SDK calls when the user earns the reward.
                    rewardedAd.show(activity, ((ScarRewardedAdapter) this.holder).paidEventListener);
                    return;
                } else {
                    AdMetadata adMetadata = this.adRequestInfo;
                    com.unity3d.scar.adapter.common.a_2 error = com.unity3d.scar.adapter.common.a_2.a(adMetadata);
                    this.errorHandler.handleError(error);
                    return;
                }
        }
    }
}
