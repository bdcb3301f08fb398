/*
 * Adapts a listener callback into a call on a RewardedAdEventListenerNotifications helper. Accept
 * casts the received value to EventListener, and kind picks which of six static helpers receives
 * the captured notifications object and that listener.
 */
package app.rewarded.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.rewarded.EventListener;
import com.smaato.sdk.rewarded.viewmodel.RewardedAdEventListenerNotifications;

// Passes a rewarded event listener to the notification step selected by kind.
public final class RewardedNotificationDispatcher implements Consumer {
    public final int kind;
    /**
     * Captured once and passed to every helper call, so instances built with different kinds can
     * share one notifications object.
     */
    public final RewardedAdEventListenerNotifications notifications;

    /**
     * Kind is not range-checked here; any unlisted value is handled by the default branch.
     */
    public RewardedNotificationDispatcher(RewardedAdEventListenerNotifications notifications, int kind) {
        this.kind = kind;
        this.notifications = notifications;
    }

    @Override public final void accept(Object value) {
        // The cast happens before the switch, so every branch needs a rewarded EventListener or
        // null.
        final EventListener listener = (EventListener) value;
        switch (this.kind) {
            case 0:
                RewardedAdEventListenerNotifications.g(this.notifications, listener);
                return;
            case 1:
                RewardedAdEventListenerNotifications.b(this.notifications, listener);
                return;
            case 2:
                RewardedAdEventListenerNotifications.e(this.notifications, listener);
                return;
            case 3:
                RewardedAdEventListenerNotifications.d(this.notifications, listener);
                return;
            case 4:
                RewardedAdEventListenerNotifications.h(this.notifications, listener);
                return;
            // Kind 5 shares the default branch, so any number above 4 or below 0 runs the same
            // helper as kind 5.
            case 5:
            default:
                RewardedAdEventListenerNotifications.a(this.notifications, listener);
                return;
        }
    }
}
