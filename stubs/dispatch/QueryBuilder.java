// Stand-in for Google Play Billing's owned-purchases query params builder: productType, build().
package dispatch;

import params.QueryParams;

public final class QueryBuilder {
    public String productType;

    public QueryBuilder(int kind) {
    }

    public QueryParams build() {
        return new QueryParams(productType);
    }
}
