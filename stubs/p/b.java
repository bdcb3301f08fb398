// Stand-in for Google Play Billing's working client (BillingClientImpl). It answers unpaid: connecting
// succeeds, told later on the main looper as the service does; the rest answers at once on the
// caller's thread: it knows only the products in `products`, owns only what is in `ownedPurchases`
// (by product type), and a purchase flow ends with `flowResponseCode` (1, cancelled) unless a test put
// purchases in `purchasesToDeliver` (the next flow then ends OK with them). Tests fill these.
package p;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.d_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import params.QueryParams;

public class b extends a_2 {
    public static final List<k_2> products = new ArrayList<>();
    public static final Map<String, List<n_2>> ownedPurchases = new HashMap<>();
    public static List<n_2> purchasesToDeliver;
    public static int flowResponseCode = 1;

    private final p_2 purchasesUpdatedListener;
    private boolean ready;

    public b(p_2 purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    // is the client connected
    public boolean I() {
        return ready;
    }

    @Override
    public void a(o.a_2 params, o.b_2 listener) {
        listener.a(new d_2(0, ""));
    }

    @Override
    public void b(o.j_2 params, o.k_2 listener) {
        listener.a(new d_2(0, ""), params.token);
    }

    @Override
    public void c() {
        ready = false;
    }

    @Override
    public void e(m1.c params, ProductDetailsListener listener) {
        List<k_2> found = new ArrayList<>();
        for (I0.c product : params.products) {
            for (k_2 details : products) {
                if (details.c.equals(product.a) && details.d.equals(product.b)) {
                    found.add(details);
                }
            }
        }
        listener.onProductDetailsResponse(new d_2(0, ""), found);
    }

    @Override
    public void g(SetupListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new d_2(0, ""));
        });
    }

    @Override
    public void queryPurchasesAsync(QueryParams params, PurchasesListener listener) {
        List<n_2> owned = ownedPurchases.get(params.productType);
        listener.onQueryPurchasesResponse(new d_2(0, ""), owned == null ? new ArrayList<>() : new ArrayList<>(owned));
    }

    @Override
    public d_2 launchBillingFlow(Activity activity, k_2 productDetails, String productType, String oldProductId) {
        Log.d("BillingClient", "launchBillingFlow " + productDetails.c + " " + productType + " old: " + oldProductId);
        List<n_2> delivered = purchasesToDeliver;
        purchasesToDeliver = null;
        d_2 result = delivered == null ? new d_2(flowResponseCode, "") : new d_2(0, "");
        purchasesUpdatedListener.onPurchasesUpdated(result, delivered);
        return result;
    }
}
