// Stand-in for Google Play Billing's consume params and their builder, in one:
// j_2.b().b(purchaseToken).a().
package o;

public final class j_2 {
    public String token;

    public static j_2 b() {
        return new j_2();
    }

    public j_2 b(String purchaseToken) {
        this.token = purchaseToken;
        return this;
    }

    public j_2 a() {
        return this;
    }
}
