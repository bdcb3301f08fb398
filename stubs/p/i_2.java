// Stand-in for Google Play Billing's pricing phase: a the currency code, b the price in micros,
// c the billing period (ISO 8601, e.g. "P7D").
package p;

public final class i_2 {
    public final String a;
    public final long b;
    public final String c;

    public i_2(String currencyCode, long priceAmountMicros, String billingPeriod) {
        this.a = currencyCode;
        this.b = priceAmountMicros;
        this.c = billingPeriod;
    }
}
