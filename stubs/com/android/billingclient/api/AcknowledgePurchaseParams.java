// Stand-in for Google Play Billing's acknowledge-purchase params and their builder: the purchase token.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return params;
        }
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
