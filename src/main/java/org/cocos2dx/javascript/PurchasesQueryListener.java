package org.cocos2dx.javascript;

import android.util.Log;

import app.async.TaskRunner;

import com.android.billingclient.api.d_2;

import java.util.List;

import p.n_2;

/**
 * Passes the owned purchases found by the query of TaskRunner kind 9 (its target is the
 * PurchaseHelper) to the PurchaseHelperListener.
 */
public final class PurchasesQueryListener implements p.a_2.PurchasesListener {
    public final TaskRunner runner;

    public PurchasesQueryListener(TaskRunner runner) {
        this.runner = runner;
    }

    @Override
    public void onQueryPurchasesResponse(d_2 billingResult, List<n_2> purchases) {
        PurchaseHelper helper = (PurchaseHelper) runner.target;
        Log.d(helper.TAG, "onQueryPurchasesResponse responseCode: " + billingResult.b());
        if (helper.purchaseHelperListener != null) {
            helper.purchaseHelperListener.onPurchasehistoryResponse(purchases);
        }
    }
}
