// Stand-in for Google Play Billing's owned-purchases query params: the product type asked for.
package params;

public final class QueryParams {
    public final String productType;

    public QueryParams(String productType) {
        this.productType = productType;
    }
}
