// Stand-in for Google Play Billing's client type (BillingClient); the working client is p.b.
package p;

import android.app.Activity;

import com.android.billingclient.api.d_2;

import java.util.List;

import params.QueryParams;

public abstract class a_2 {
    // Told when connecting ends, and if the connection is lost.
    public interface SetupListener {
        void onBillingSetupFinished(d_2 result);

        void onBillingServiceDisconnected();
    }

    public interface ProductDetailsListener {
        void onProductDetailsResponse(d_2 result, List<k_2> productDetailsList);
    }

    public interface PurchasesListener {
        void onQueryPurchasesResponse(d_2 result, List<n_2> purchases);
    }

    // acknowledge a purchase
    public abstract void a(o.a_2 params, o.b_2 listener);

    // consume a purchase
    public abstract void b(o.j_2 params, o.k_2 listener);

    // end the connection
    public abstract void c();

    // query product details
    public abstract void e(m1.c params, ProductDetailsListener listener);

    // connect
    public abstract void g(SetupListener listener);

    public abstract void queryPurchasesAsync(QueryParams params, PurchasesListener listener);

    // the result of the flow goes to the purchases-updated listener the client was built with
    public abstract d_2 launchBillingFlow(Activity activity, k_2 productDetails, String productType, String oldProductId);
}
