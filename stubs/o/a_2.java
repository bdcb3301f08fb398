// Stand-in for Google Play Billing's acknowledge-purchase params and their builder, in one:
// a_2.b().b(purchaseToken).a().
package o;

public final class a_2 {
    public String token;

    public static a_2 b() {
        return new a_2();
    }

    public a_2 b(String purchaseToken) {
        this.token = purchaseToken;
        return this;
    }

    public a_2 a() {
        return this;
    }
}
