// Stand-in for Google Play Billing's product details (ProductDetails), made by tests: c the product
// id, d the product type ("inapp" or "subs"), h the subscription offers (null for one-time products),
// a() the one-time offer (null for subscriptions).
package p;

import java.util.ArrayList;

public final class k_2 {
    public final String c;
    public final String d;
    public final ArrayList<j_2> h;
    private final h_2 oneTimeOffer;

    public k_2(String productId, String productType, h_2 oneTimeOffer, ArrayList<j_2> subscriptionOffers) {
        this.c = productId;
        this.d = productType;
        this.oneTimeOffer = oneTimeOffer;
        this.h = subscriptionOffers;
    }

    public h_2 a() {
        return oneTimeOffer;
    }
}
