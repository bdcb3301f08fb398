/*
 * Base for loaders that turn stored ad metadata and query info into an AdRequest and start a load.
 * loadAd builds the request, records the caller's AdCallback on the holder, then hands the actual
 * SDK call to the subclass's loadWithRequest. Without query info it reports a
 * QUERY_NOT_FOUND_ERROR to the error handler and loads nothing.
 */
package ads.rewarded;

import scarapi.AdCallback;
import scarapi.AdMetadata;
import android.content.Context;
import text.ConcatUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.google.android.gms.ads.query.QueryInfo;

public abstract class ScarAdLoader {
  public final AdMetadata adRequestInfo;

  // Holds the loaded ad once it is available.
  public Object callback;

  public final Context context;

  public final com.unity3d.scar.adapter.common.c errorHandler;

  /**
   * Must be assigned before loadAd is called with a non-null callback, because loadAd writes into
   * it. Subclasses also cast it to their own holder type.
   */
  public ScarHolder holder;

  public final QueryInfo queryInfo;

  public ScarAdLoader(
          Context context,
          AdMetadata adMetadata,
          QueryInfo queryInfo,
          com.unity3d.scar.adapter.common.c errorHandler) {
    this.context = context;
    this.adRequestInfo = adMetadata;
    this.queryInfo = queryInfo;
    this.errorHandler = errorHandler;
  }

  public abstract void loadWithRequest(AdRequest adRequest);

  public final void loadAd(AdCallback adCallback) {
    AdMetadata metadata = this.adRequestInfo;
    QueryInfo queryInfo = this.queryInfo;
    if (queryInfo != null) {
      AdInfo adInfo = new AdInfo(queryInfo, metadata.adString);
      AdRequest adRequest = new AdRequest.Builder().setAdInfo(adInfo).build();
      if (adCallback != null) {
        // The load callbacks read this back from the holder and call its onAdLoaded once the ad
        // arrives.
        this.holder.callback = adCallback;
      }
      this.loadWithRequest(adRequest);
      return;
    }

    String message = ConcatUtil.concat("Missing queryInfoMetadata for ad ", metadata.adId);
    Object[] args = new Object[]{metadata.adId, metadata.format, message};

    com.unity3d.scar.adapter.common.b errorType = com.unity3d.scar.adapter.common.b.QUERY_NOT_FOUND_ERROR;
    com.unity3d.scar.adapter.common.a_2 adapterError = new com.unity3d.scar.adapter.common.a_2(errorType, message, args);
    this.errorHandler.handleError(adapterError);
  }
}
