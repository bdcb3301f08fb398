/*
 * Pairs an interstitial handler with its full-screen loader, and owns kind-0 load and show
 * callbacks bound to itself. Those callbacks read handler only when events arrive, so creating
 * them in field initializers, before handler is assigned, does not matter.
 */
package ads.rewarded;

import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;

public final class ScarInterstitialHolder extends ScarHolder {
  public final ScarInterstitialAdHandler handler;

  public final ScarFullScreenLoader loader;

  public final ScarInterstitialLoadCallback loadCallback = new ScarInterstitialLoadCallback(this, 0);

  public final ScarFullScreenCallback showCallback = new ScarFullScreenCallback(this, 0);

  public ScarInterstitialHolder(
      ScarInterstitialAdHandler scarInterstitialAdHandler, ScarFullScreenLoader scarFullScreenLoader) {
    this.handler = scarInterstitialAdHandler;
    this.loader = scarFullScreenLoader;
  }
}
