/*
 * Loads a banner in four steps: puts the AdView into its container, sizes it from width and
 * height, wires in the holder's listener, then starts the request.
 */
package ads.rewarded;

import scarapi.AdMetadata;
import android.content.Context;
import android.widget.RelativeLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.query.QueryInfo;

public final class ScarBannerLoader extends ScarAdLoader {
  public AdView adView;
  public RelativeLayout container;

  public int height;
  public int width;

  public ScarBannerLoader(
          Context context,
          AdMetadata adMetadata,
          QueryInfo queryInfo,
          com.unity3d.scar.adapter.common.c errorHandler) {
    super(context, adMetadata, queryInfo, errorHandler);
  }

  @Override
  public final void loadWithRequest(AdRequest adRequest) {
    AdView adView = this.adView;
    RelativeLayout rl = this.container;

    // Both the container and the view must be set beforehand. If either is null, nothing is added
    // or loaded, and no listener event follows.
    if (rl != null && adView != null) {
      rl.addView(adView);
      adView.setAdSize(new AdSize(this.width, this.height));
      adView.setAdUnitId(this.adRequestInfo.adUnitId);
      // The holder must be a ScarBannerHolder. Its listener removes this view again if the load
      // fails.
      adView.setAdListener(((ScarBannerHolder) this.holder).listener);
      adView.loadAd(adRequest);
    }
  }
}
