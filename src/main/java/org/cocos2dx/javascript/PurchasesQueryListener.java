/*
 * The helper is reached as runner.target cast to PurchaseHelper, so the runner must carry that
 * target or the cast throws ClassCastException.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import app.async.TaskRunner;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/**
 * Passes the owned purchases found by the query of TaskRunner kind 9 (its target is the
 * PurchaseHelper) to the PurchaseHelperListener.
 */
public final class PurchasesQueryListener implements PurchasesResponseListener {
    public final TaskRunner runner;

    public PurchasesQueryListener(TaskRunner runner) {
        this.runner = runner;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        PurchaseHelper helper = (PurchaseHelper) runner.target;
        Log.d(helper.TAG, "onQueryPurchasesResponse responseCode: " + billingResult.getResponseCode());
        // The response code is only logged; the purchase list goes to onPurchasehistoryResponse
        // whatever the code is, and it is dropped when no listener is set.
        if (helper.purchaseHelperListener != null) {
            helper.purchaseHelperListener.onPurchasehistoryResponse(purchases);
        }
    }
}
