/*
 * Pairs a banner handler with its loader and owns the kind-0 ScarAdListener, which routes this
 * loader's AdView events back to that handler.
 */
package ads.rewarded;

import com.unity3d.services.ads.gmascar.handlers.ScarBannerAdHandler;

public final class ScarBannerHolder extends ScarHolder {
  public final ScarBannerAdHandler handler;

  public final ScarBannerLoader loader;
  public final ScarAdListener listener = new ScarAdListener(this, 0);

  public ScarBannerHolder(ScarBannerAdHandler scarBannerAdHandler, ScarBannerLoader scarBannerLoader) {
    this.handler = scarBannerAdHandler;
    this.loader = scarBannerLoader;
  }
}
