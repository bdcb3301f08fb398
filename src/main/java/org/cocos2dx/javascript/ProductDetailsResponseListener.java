/*
 * Details are stored in currentProductDetailList by product id, the map BillingFlowTask reads
 * before a purchase; the constructor's ids travel along unchanged, so the listener gets both what
 * was asked for and what came back.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Keeps the queried product details (for the purchase flow) and passes them, with the ids asked
 * for, to the PurchaseHelperListener.
 */
public final class ProductDetailsResponseListener implements com.android.billingclient.api.ProductDetailsResponseListener {
    public final PurchaseHelper helper;
    public final List<String> productIds;

    public ProductDetailsResponseListener(PurchaseHelper helper, List<String> productIds) {
        this.helper = helper;
        this.productIds = productIds;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // The response code is only logged: whatever it is, the returned list is stored and
        // forwarded.
        Log.d(helper.TAG, "onProductDetailsResponse responseCode: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        for (ProductDetails productDetails : productDetailsList) {
            helper.currentProductDetailList.put(productDetails.getProductId(), productDetails);
        }
        // Storing comes first, so even with no listener set, a later purchase flow still finds the
        // details.
        if (helper.purchaseHelperListener != null) {
            helper.purchaseHelperListener.onProductQueryResponse(productDetailsList, productIds);
        }
    }
}
