// Stand-in for Google Play Billing's billing result and its builder: a response code (0 = OK,
// 1 = cancelled by the user) and an empty debug message.
package com.android.billingclient.api;

public final class BillingResult {
    private int responseCode;
    private final String debugMessage = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return result;
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
