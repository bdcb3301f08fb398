// Stand-in for Google Play Billing's acknowledge-purchase params and their builder: the purchase
// token, which the stand-in's acknowledgement does not read.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
