// Stand-in for Google Play Billing's one-time purchase offer: a is the formatted price.
package p;

public final class h_2 {
    public final String a;

    public h_2(String formattedPrice) {
        this.a = formattedPrice;
    }
}
