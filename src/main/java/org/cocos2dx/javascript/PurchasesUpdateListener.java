/*
 * Hands each purchase-flow result to the helper's listener as the bare response code plus the
 * purchase list; the debug message is left out.
 */
package org.cocos2dx.javascript;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Passes the result of a purchase flow to the PurchaseHelperListener.
 */
public final class PurchasesUpdateListener implements PurchasesUpdatedListener {
    public final PurchaseHelper helper;

    public PurchasesUpdateListener(PurchaseHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // With no listener set, the result is dropped; nothing here keeps it for later.
        if (helper.purchaseHelperListener != null) {
            helper.purchaseHelperListener.onPurchasesUpdated(billingResult.getResponseCode(), purchases);
        }
    }
}
