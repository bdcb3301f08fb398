package flows;

import android.app.Activity;
import android.util.Log;

import org.cocos2dx.javascript.PurchaseHelper;

import p.k_2;

/**
 * Launches the purchase flow for a product whose details were queried before; oldProductId is the
 * subscription being replaced ("" when none). The result goes to the purchases-updated listener.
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
        k_2 productDetails = helper.currentProductDetailList.get(productId);
        if (productDetails == null) {
            Log.e(helper.TAG, "launchBillingFlow no product details for " + productId);
            return;
        }
        Log.d(helper.TAG, "launchBillingFlow " + productId + " " + productType + " old: " + oldProductId);
        helper.mBillingClient.launchBillingFlow((Activity) helper.context, productDetails, productType,
                oldProductId == null || oldProductId.isEmpty() ? null : oldProductId);
    }
}
