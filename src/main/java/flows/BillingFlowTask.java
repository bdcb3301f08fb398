package flows;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;

import org.cocos2dx.javascript.PurchaseHelper;

import java.util.List;

/**
 * Launches the purchase flow for a product whose details were queried before (a subscription with its
 * first offer); oldProductId is the subscription being replaced ("" when none), which is only logged.
 * The result goes to the purchases-updated listener.
 */
public final class BillingFlowTask implements Runnable {
    public final PurchaseHelper helper;
    public final String productType;
    public final String productId;
    public final String oldProductId;

    public BillingFlowTask(PurchaseHelper helper, String productType, String productId, String oldProductId) {
        this.helper = helper;
        this.productType = productType;
        this.productId = productId;
        this.oldProductId = oldProductId;
    }

    @Override
    public void run() {
        ProductDetails productDetails = helper.currentProductDetailList.get(productId);
        if (productDetails == null) {
            Log.e(helper.TAG, "launchBillingFlow no product details for " + productId);
            return;
        }
        Log.d(helper.TAG, "launchBillingFlow " + productId + " " + productType + " old: " + oldProductId);
        BillingFlowParams.ProductDetailsParams.Builder productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails);
        if (productDetails.getSubscriptionOfferDetails() != null) {
            productParams.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(List.of(productParams.build()))
                .build();
        helper.mBillingClient.launchBillingFlow((Activity) helper.context, params);
    }
}
