/*
 * Pairs a ScarRewardedAdHandler with a ScarFullScreenLoader and builds its load, paid-event and
 * full-screen callbacks bound to itself. The load callback uses type 0, so RewardedLoadCallback
 * casts its target back to this class.
 */
package ads.rewarded;

import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;

import callbacks.ListenerDispatcher;

public final class ScarRewardedAdapter extends AdListenerBase
{

    public final ScarFullScreenLoader wrapper;

    public final ScarRewardedAdHandler handler;

    /**
     * Field initializers run before the constructor body, so these callbacks exist while handler
     * and wrapper are still null until construction finishes.
     */
    public final RewardedLoadCallback loadCallback = new RewardedLoadCallback(this, 0);

    public final ListenerDispatcher paidEventListener = new ListenerDispatcher(this, 20);

    public final ScarFullScreenCallback fullScreenCallback = new ScarFullScreenCallback(this, 1);

    public ScarRewardedAdapter(ScarRewardedAdHandler handler, ScarFullScreenLoader wrapper) {
        this.handler = handler;
        this.wrapper = wrapper;
    }
}
