// Stand-in for Google Play Billing's billing result as app.jsbridge.CallbackHub reads it: code and message.
package support;

public final class PurchaseInfo {
    public int code;
    public String message;
}
