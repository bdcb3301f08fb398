// Stand-in for Google Play Billing's working client. It answers unpaid: connecting succeeds, told
// later on the main looper as the service does; the rest answers at once on the caller's thread: it
// knows only the products in `products`, owns only what is in `ownedPurchases` (by product type), and
// a purchase flow ends with `flowResponseCode` (1, cancelled) unless a test put purchases in
// `purchasesToDeliver` (the next flow then ends OK with them). Tests fill these.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClientImpl extends BillingClient {
    public static final List<ProductDetails> products = new ArrayList<>();
    public static final Map<String, List<Purchase>> ownedPurchases = new HashMap<>();
    public static List<Purchase> purchasesToDeliver;
    public static int flowResponseCode = 1;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    BillingClientImpl(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(result(0));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        listener.onConsumeResponse(result(0), params.getPurchaseToken());
    }

    @Override
    public void endConnection() {
        ready = false;
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            for (ProductDetails details : products) {
                if (details.getProductId().equals(product.productId) && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        listener.onProductDetailsResponse(result(0), found);
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(0));
        });
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = ownedPurchases.get(params.productType);
        listener.onQueryPurchasesResponse(result(0), owned == null ? new ArrayList<>() : new ArrayList<>(owned));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> delivered = purchasesToDeliver;
        purchasesToDeliver = null;
        BillingResult result = result(delivered == null ? flowResponseCode : 0);
        purchasesUpdatedListener.onPurchasesUpdated(result, delivered);
        return result;
    }
}
