// Stand-in for Google Play Billing's connection listener: told when connecting ends, and if the
// connection is lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
