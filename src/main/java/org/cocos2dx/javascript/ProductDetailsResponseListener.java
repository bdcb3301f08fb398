package org.cocos2dx.javascript;

import android.util.Log;

import com.android.billingclient.api.d_2;

import java.util.List;

import p.k_2;

/**
 * Keeps the queried product details (for the purchase flow) and passes them, with the ids asked
 * for, to the PurchaseHelperListener.
 */
public final class ProductDetailsResponseListener implements p.a_2.ProductDetailsListener {
    public final PurchaseHelper helper;
    public final List<String> productIds;

    public ProductDetailsResponseListener(PurchaseHelper helper, List<String> productIds) {
        this.helper = helper;
        this.productIds = productIds;
    }

    @Override
    public void onProductDetailsResponse(d_2 billingResult, List<k_2> productDetailsList) {
        Log.d(helper.TAG, "onProductDetailsResponse responseCode: " + billingResult.b() + " " + billingResult.a());
        for (k_2 productDetails : productDetailsList) {
            helper.currentProductDetailList.put(productDetails.c, productDetails);
        }
        if (helper.purchaseHelperListener != null) {
            helper.purchaseHelperListener.onProductQueryResponse(productDetailsList, productIds);
        }
    }
}
