/*
 * Produces SCAR signals by asking the Google Mobile Ads SDK for query info. g wires the caller's
 * SignalCallback, the signal store and the ComponentHub into a listener, then starts asynchronous
 * generation. The result comes back through a QueryInfoCallback. h rejects requests without a
 * placement id at once.
 */
package ads.signal;

import signalstore.SignalStore;

import scar.AdType;

import android.content.Context;

import app.internal.ComponentHub;

import com.facebook.appevents.j_2;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import signals.SignalCallback;

final public class ScarSignalProvider extends j_2 {

    public SignalStore signalFactory;

    @Override
    public void g(Context context, String placementId, AdType adFormat, SignalCallback callback, ComponentHub componentHub) {
        AdRequest adRequest = new AdRequest.Builder().build();
        com.smaato.sdk.core.remoteconfig.publisher.b signalListener = new com.smaato.sdk.core.remoteconfig.publisher.b(callback, signalFactory, componentHub, 9);
        // Type 0 and the two fields set below must be in place before generate runs, since success
        // and failure both come back through this object.
        QueryInfoCallback queryInfoCallback = new QueryInfoCallback(0);
        queryInfoCallback.adUnitId = placementId;
        queryInfoCallback.signalListener = signalListener;
        AdFormat gamAdFormat;
        // The mapping goes by ordinal, so AdType declaration order matters: ordinal 0 gives
        // INTERSTITIAL, 1 gives REWARDED and 2 gives BANNER.
        switch (adFormat.ordinal()) {
            case 0:
                gamAdFormat = AdFormat.INTERSTITIAL;
                break;
            case 1:
                gamAdFormat = AdFormat.REWARDED;
                break;
            case 2:
                gamAdFormat = AdFormat.BANNER;
                break;
            default:
                // Any other format falls back to banner.
                gamAdFormat = AdFormat.BANNER;
                break;
        }
        QueryInfo.generate(context, gamAdFormat, adRequest, queryInfoCallback);
    }

    @Override
    public void h(Context context, AdType adFormat, SignalCallback callback, ComponentHub componentHub) {
        // No query is generated here; the request fails synchronously, with the message stored on
        // componentHub before finish is called.
        componentHub.errorMessage = "Operation Not supported: GMA v2000 - SCAR signal retrieval without a placementId not relevant.";
        callback.finish();
    }

}
