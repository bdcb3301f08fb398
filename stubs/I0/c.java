// Stand-in for Google Play Billing's product-query entry and its builder, in one: a the product id,
// b the product type; a() builds it.
package I0;

public final class c {
    public String a;
    public String b;

    public c a() {
        return this;
    }
}
